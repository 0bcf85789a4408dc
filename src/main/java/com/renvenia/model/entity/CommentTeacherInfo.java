/*
 * Turns a comment-options JSON payload into a selectable form: init parses it with Gson into the
 * nested CommentInfo shape, where labels are plain strings, then wraps each label in a Label with
 * isSelect false and copies the three Consume strings. Malformed JSON yields an empty instance
 * instead of an exception.
 */
package com.renvenia.model.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class CommentTeacherInfo {

    public class Label {
        public String content;
        public boolean isSelect;
    }

    public class Consume {
        public String time;
        public String tips;
        public String expire;
    }

    public ArrayList<Label> label;
    public Consume consume;

    /**
     * Creates the label list and Consume up front so init can add to and assign into them
     * directly, and the fallback instance has no null list or Consume.
     */
    public CommentTeacherInfo() {
        this.label = new ArrayList<>();
        this.consume = new Consume();
    }

    public class CommentInfo {
        public ArrayList<String> label;
        public Consume consume;

        public class Consume {
            public String time;
            public String tips;
            public String expire;
        }
    }

    public static CommentTeacherInfo init(String json) {
        Gson gson = new Gson();
        try {
            CommentInfo commentInfo = gson.fromJson(json, CommentInfo.class);
            CommentTeacherInfo info = new CommentTeacherInfo();
            for (String start : commentInfo.label) {
                CommentTeacherInfo.Label label = info.new Label();
                label.content = start;
                info.label.add(label);
            }
            info.consume.tips = commentInfo.consume.tips;
            info.consume.time = commentInfo.consume.time;
            info.consume.expire = commentInfo.consume.expire;
            return info;
        } catch (JsonSyntaxException e) {
            return new CommentTeacherInfo();
        }
    }
}
