/*
 * Serializable key and value pair for one combined system message.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

//一些能够处理的组合系统消息
public class IMTipsInfo implements Serializable {
    //key有 "status_change"//状态,"cid_change"//课程ID改变,"uid_change"//几号屏变化，以及其他透传消息
    public String key;
    public String value;
}
