package com.cydelio.shoes.utils.timer;

public interface ITimerCallBack {
    /**
     * Called once a second on the main thread with the whole seconds left.
     */
    void timerFireCallBack(int secondsLeft);

    void timerFinishCallBack();
}
