package com.renvenia.model.entity;

public class KinShipTypeInfo {

    public String type="";//海报类型
    public String name="";//海报标题
    public String status="";// ‘0’表示用户自己手动选择获得的海报， ‘1’表示达到海报标准获得的海报
    /**
     * The count is a string that defaults to empty, not zero.
     */
    public String num="";//用户得到海报的数量（有些海报可以得到多张）

}
