// Stand-in for MobTech's SMSSDK EventHandler: receives each request's result.
package cn.smssdk;

public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
