package com.renvenia.model.entity;

//课程（首页和我的课程）
public class CourseNewInfo {
    /**
     * This is a flat holder in which every field, including price and counts, is a String.
     */
    public String courseId;//课程id
    public String countNum;//子课程的数目(新)
    public String countNumLabel;
    public String coverDetailCourse;//详情页面的课程封面（新）
    public String coverMyCourse;//我的课程详情页封面(新)
    public String ctime;
    public String desc;//课程描述（新）
    public String did;//真实的课程类型
    public String didLabel;
    public String orderId;//订单ID(新)
    public String price;
    public String sid;//subject ID
    public String title;
    public String version;
}
