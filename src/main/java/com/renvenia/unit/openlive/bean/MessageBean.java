package com.renvenia.unit.openlive.bean;

/**
 * One message of the live room's RTM channel, sent as JSON: a type (AppConstants.ChannelEvent)
 * and its content. Chat history from the server comes as a list of contents.
 */
public class MessageBean {
    public String type;
    public MsgContent data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MsgContent getData() {
        return data;
    }

    public void setData(MsgContent data) {
        this.data = data;
    }

    public static class MsgContent {
        public String uid;
        public String name;
        public String content;
        public String tips;
        public long sendTime;
        /** The whiteboard room, in the teacher's class-begin message. */
        public White white;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTips() {
            return tips;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public White getWhite() {
            return white;
        }
    }

    public static class White {
        public String uuid;
        public String roomToken;

        public String getUuid() {
            return uuid;
        }

        public String getRoomToken() {
            return roomToken;
        }
    }
}
