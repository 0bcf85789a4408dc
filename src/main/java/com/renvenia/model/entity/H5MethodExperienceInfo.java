package com.renvenia.model.entity;

//给H5页面传送的数据值
public class H5MethodExperienceInfo {
    //调用H5方法sentWordWithGrade的H5对应的参数
    //grade: 默认给入的年级，业务强制小学
    //word：点击的中文内容
    //classtype：业务固定值expworditem，默认跳转的课程tab标签
    public String classtype;
    /**
     * Nothing here presets classtype or grade, so the caller must set those fixed values.
     */
    public String grade;
    public String word;
}
