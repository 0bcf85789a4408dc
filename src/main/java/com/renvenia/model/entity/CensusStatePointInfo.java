/*
 * Builds one event record, stamps otime with the current time in yyyy:MM:dd HH:mm:ss form, and
 * turns the record into JSON with Gson.
 */
package com.renvenia.model.entity;

import com.google.gson.Gson;

import app.api.AccountHelper;
import app.util.AppUtils;

public class CensusStatePointInfo {

    public String uid;
    public String cid;
    public String tid;
    public int opt;
    public String otime;

    /**
     * Leaves uid and tid null; Gson's default settings omit null fields, so toJson then writes
     * only opt, cid and otime.
     */
    public CensusStatePointInfo(int opt, String cid) {
        this.opt = opt;
        this.cid = cid;
        this.otime = AppUtils.formatTimestamp(System.currentTimeMillis() + "", "yyyy:MM:dd HH:mm:ss");
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public CensusStatePointInfo(int opt, QuestionInfo info) {
        this.opt = opt;
        this.cid = info.cid;
        this.uid = AccountHelper.getInstance().getCurrentUser().uid;
        this.tid = info.tid;
        this.otime = AppUtils.formatTimestamp(System.currentTimeMillis() + "", "yyyy:MM:dd HH:mm:ss");
    }
}
