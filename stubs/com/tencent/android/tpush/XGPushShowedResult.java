// Stand-in for Tencent XG push's XGPushShowedResult: a notification that was shown.
package com.tencent.android.tpush;

/**
 * Unlike the XG SDK class, this one has no getters, so only toString exposes its fields.
 */
public class XGPushShowedResult {
    private final long msgId;
    private final String title, content, customContent;

    XGPushShowedResult(long msgId, String title, String content, String customContent) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult{msgId=" + msgId + ", title=" + title + ", content=" + content + ", customContent=" + customContent + "}";
    }
}
