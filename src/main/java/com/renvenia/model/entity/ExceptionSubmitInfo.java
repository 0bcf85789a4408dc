/*
 * Serializable problem report: selectable reasons with content and key, a cid, a scene tag, and
 * wechat and isShow strings that start empty rather than null.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExceptionSubmitInfo implements Serializable {
    public class Reason implements Serializable {
        public String content;
        public String key;

        //本地需要字段，方便逻辑处理
        public boolean isSelect = false;
    }

    public ArrayList<Reason> reason;
    public String wechat = "";
    public String cid;

    //app标识
    public String scene;

    //是否显示申请退财产品
    public String isShow = "";
}
