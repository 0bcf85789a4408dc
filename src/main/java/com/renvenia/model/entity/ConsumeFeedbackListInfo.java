/*
 * Turns a feedback-options JSON payload into three selectable lists, before, connection and start.
 * init parses the payload with Gson into ConsumeFeedback, whose lists hold plain strings, then
 * wraps each string in the matching BeforeInfo, ConnectionInfo or StartInfo, keeping their order.
 * Malformed JSON yields an instance with three empty lists.
 */
package com.renvenia.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsumeFeedbackListInfo implements Serializable {
    /**
     * Shared item shape; init fills only content, so cid stays null and isSelect stays false for
     * parsed items.
     */
    public class BaseFeedbackListInfo implements Serializable {
        public String cid;
        public String content;

        //本地字段方便数据处理
        public boolean isSelect = false;
    }

    /**
     * BeforeInfo, ConnectionInfo and StartInfo add no fields; their private constructors mean only
     * code inside ConsumeFeedbackListInfo can create them.
     */
    public class BeforeInfo extends BaseFeedbackListInfo {
        private BeforeInfo() {
            super();
        }
    }

    public class StartInfo extends BaseFeedbackListInfo {
        private StartInfo() {
            super();
        }
    }

    public class ConnectionInfo extends BaseFeedbackListInfo {
        private ConnectionInfo() {
            super();
        }
    }

    public ArrayList<BaseFeedbackListInfo> before;
    public ArrayList<BaseFeedbackListInfo> connection;
    public ArrayList<BaseFeedbackListInfo> start;

    public ConsumeFeedbackListInfo() {
        this.before = new ArrayList<>();
        this.connection = new ArrayList<>();
        this.start = new ArrayList<>();
    }

    public class ConsumeFeedback {
        public ArrayList<String> before;
        public ArrayList<String> connection;
        public ArrayList<String> start;
    }

    public static ConsumeFeedbackListInfo init(String json) {
        Gson gson = new Gson();
        try {
            ConsumeFeedback feedbackInfo = gson.fromJson(json, ConsumeFeedback.class);
            ConsumeFeedbackListInfo info = new ConsumeFeedbackListInfo();
            // For example, {"before":["a","b"],"connection":[],"start":["c"]} gives two BeforeInfo
            // items with content a then b, no ConnectionInfo, and one StartInfo with content c.
            for (String start : feedbackInfo.before) {
                BeforeInfo beforeInfo = info.new BeforeInfo();
                beforeInfo.content = start;
                info.before.add(beforeInfo);
            }
            for (String start : feedbackInfo.connection) {
                ConnectionInfo beforeInfo = info.new ConnectionInfo();
                beforeInfo.content = start;
                info.connection.add(beforeInfo);
            }
            for (String start : feedbackInfo.start) {
                StartInfo beforeInfo = info.new StartInfo();
                beforeInfo.content = start;
                info.start.add(beforeInfo);
            }
            return info;
        } catch (JsonSyntaxException e) {
            return new ConsumeFeedbackListInfo();
        }
    }
}
