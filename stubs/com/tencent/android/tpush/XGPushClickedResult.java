// Stand-in for Tencent XG push's XGPushClickedResult: a notification that was clicked.
package com.tencent.android.tpush;

/**
 * Unlike the XG SDK class, this one has no getters, so only toString exposes its fields.
 */
public class XGPushClickedResult {
    private final long msgId;
    private final String title, content, customContent;

    XGPushClickedResult(long msgId, String title, String content, String customContent) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult{msgId=" + msgId + ", title=" + title + ", content=" + content + ", customContent=" + customContent + "}";
    }
}
