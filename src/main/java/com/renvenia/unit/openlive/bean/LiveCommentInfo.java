/*
 * Wraps a list of MessageBean.MsgContent entries in one data field.
 */
package com.renvenia.unit.openlive.bean;

import java.util.ArrayList;

public class LiveCommentInfo {

    public ArrayList<MessageBean.MsgContent> data;
}
