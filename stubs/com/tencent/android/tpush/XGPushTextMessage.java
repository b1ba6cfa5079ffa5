// Stand-in for Tencent XG push's XGPushTextMessage: a pass-through text message.
package com.tencent.android.tpush;

/**
 * Only getContent is offered here, while the XG SDK class also has getTitle and getCustomContent.
 */
public class XGPushTextMessage {
    private final String title, content, customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage{title=" + title + ", content=" + content + ", customContent=" + customContent + "}";
    }
}
