package com.renvenia.model.entity;

/**
 * One chat message, sent between peers as JSON and kept in the Msg table (see ChatMsgDao).
 */
public class ChatMsgInfo {
    /**
     * Sender details shown beside the message.
     */
    public static class Info {
        public String name;
        public String icon;
        public String did;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setDid(String did) {
            this.did = did;
        }
    }

    public String chatId;
    public String fromId;
    public String toId;
    public String type; // "text", "normalText", "normalImg" ...
    public String msg; // the text, or the image location for "normalImg"
    public String ctime; // seconds since the epoch
    public String isread = "0"; // "1" unread, "0" read
    public String sendSuccess = "0"; // "1" failed, "2" sent
    public Info info = new Info();
    /**
     * Set by the chat screen, not sent or stored.
     */
    public transient boolean isShowTime;

    /**
     * A new message of the given type, stamped with the current time.
     */
    public ChatMsgInfo(String type) {
        this.type = type;
        this.ctime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * For Gson, so a received message missing a key keeps the defaults above.
     */
    private ChatMsgInfo() {
        this(null);
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getTo() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Info getInfo() {
        return info;
    }
}
