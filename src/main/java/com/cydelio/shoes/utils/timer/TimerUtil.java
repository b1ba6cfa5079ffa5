package com.cydelio.shoes.utils.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown of whole seconds on the main thread.
 */
public class TimerUtil {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ITimerCallBack callBack;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft <= 0) {
                callBack.timerFinishCallBack();
                return;
            }
            callBack.timerFireCallBack(secondsLeft--);
            handler.postDelayed(this, 1000);
        }
    };

    public TimerUtil(ITimerCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Reports seconds, seconds - 1, ... 1 a second apart, then finishes. A running countdown
     * starts over.
     */
    public void start(int seconds) {
        handler.removeCallbacks(tick);
        secondsLeft = seconds;
        tick.run();
    }

    /**
     * Ends a running countdown without a finish report.
     */
    public void stop() {
        handler.removeCallbacks(tick);
    }
}
