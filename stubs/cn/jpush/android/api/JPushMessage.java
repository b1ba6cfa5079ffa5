// Stand-in for JPush's JPushMessage: the result of a tag, alias or mobile number operation.
package cn.jpush.android.api;

public class JPushMessage {
    public int sequence;
    public int errorCode;
    public String alias;
    public String tags;
    public String mobileNumber;

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias=" + alias + ", tags=" + tags
                + ", mobileNumber=" + mobileNumber + "}";
    }
}
