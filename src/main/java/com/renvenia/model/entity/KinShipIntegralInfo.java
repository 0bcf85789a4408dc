package com.renvenia.model.entity;

import java.io.Serializable;

public class KinShipIntegralInfo implements Serializable {
    /**
     * Every field defaults to an empty string, so none starts null.
     */
    public String id="";//记录ID
    public String kid="";//海报ID
    public String label="";//文本名称（前端展示 文本名称）
    public String ctime="";//海报创建时间
    public String status="";//状态
    public String type="";//海报类型
    public String img="";//缩略图URL
    public String uid="";//海报所属用户ID
    public String mobile="";//用户手机号

}
