/*
 * Invite history: invitee entries with reward, nickname, mobile and creation time, plus title and
 * value pairs for tips.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class InviteLogInfo {
    public class InviteList {
        public String id;
        public String uid;
        public String reward;
        public String nickname;
        public String mobile;
        public String ctime;
    }

    public class InviteTips {
        public String title;
        public String value;
    }

    public ArrayList<InviteList> list;
    public ArrayList<InviteTips> tips;
}
