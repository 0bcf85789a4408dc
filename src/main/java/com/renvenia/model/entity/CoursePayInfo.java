/*
 * Data for one payment page: a type string plus separate sections for a live class, a knowledge
 * item, a vip offer, a course list, the teacher's TeacherInfo, subject details and a coupon. Every
 * value is a string or a nested object, and the class holds no logic about which sections are set.
 */
package com.renvenia.model.entity;

import java.util.ArrayList;

public class CoursePayInfo {
    /**
     * Live class details, including start and end, person count and status, the paired jurl and
     * xurl, jstatus and xstatus, jname and xname strings, plus price and limitPrice.
     */
    public class Live {
        public String id;
        public String tid;
        public String detail;
        public String title;
        public String jurl;
        public String xurl;
        public String time;
        public String start;
        public String end;
        public String person;
        public String status;//1,未开课  2，立即进入
        public String jstatus;
        public String xstatus;
        public String jname;
        public String xname;
        public String ctime;
        public String utime;
        public String sid;
        public String did;
        public String order;
        public String price;
        public String limitPrice;
    }

    public class Knowledge {
        public String id;
        public String title;
        public String num;
        public String price;
    }

    public class Course {
        public String id;
        public String title;
        public String desc;
        public String number;
        public String price;
    }

    public class Vip {
        public String degree;
        public String tips;
        public String oid;
        public String uid;
        public String price;
    }
    public class SubjectInfo {
        public String id;
        public String sid;
        public String name;
        public String icon;
        public String order;
        public String type;
        public String status;
        public String ctime;
        public String mtime;
    }
    /**
     * Coupon attached to the order: id, title, description, cover and price.
     */
    public class OrderCouponInfo{
        public String id;
        public String title;
        public String desc;
        public String cover;
        public String price;
    }
    public String type;
    public Live live;
    public Knowledge knowledge;
    public Vip vip;
    public ArrayList<Course> course;
    public TeacherInfo teacher_info;
    public SubjectInfo subject_info;
    public OrderCouponInfo couponInfo;
}
