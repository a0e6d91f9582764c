// Stand-in for the Xiaomi push SDK (no push service here): one pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String messageId;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", content=" + content + "}";
    }
}
