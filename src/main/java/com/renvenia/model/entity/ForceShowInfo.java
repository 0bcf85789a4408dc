/*
 * Serializable bundle of pop-up and hint settings: top-level confirm, type and isShow, bottom
 * guide entries for four tabs, a spread alert, a version update with its log lines, and a guide
 * video with url and size.
 */
package com.renvenia.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

//全局UI显示数据
public class ForceShowInfo implements Serializable {
    public boolean confirm;//是否立即弹出
    public String type; //是否联网请求的弹窗：1是做题的弹窗，其他值为普通课程首页初始化的弹窗
    public boolean isShow;//是否显示

    /**
     * Live, Answering, My and Course share the same isShow and title shape but are separate types.
     */
    public class BottomGuide implements Serializable {
        /**
         * These nested classes are non-static, so serializing one also writes its enclosing
         * BottomGuide and ForceShowInfo through the hidden outer reference.
         */
        public class Live implements Serializable{
            public boolean isShow;
            public String title;
        }
        public class Answering implements Serializable{
            public boolean isShow;
            public String title;
        }
        public class My implements Serializable{
            public boolean isShow;
            public String title;
        }

        public class Course implements Serializable{
            public boolean isShow;
            public String title;
        }

        public Live live;
        public My my;
        public Course course;
        public Answering answering;
    }

    //首页底部提示
    public BottomGuide bottomGuide;

    public class SpreadAlert implements Serializable {
        public boolean isShow;//是否显示
        public boolean confirm;//是否立即弹出
        public String uri;//图片链接
        public String img;//图片地址
        public String tips;//标语
    }

    public SpreadAlert spreadAlert;//分享遮罩层

    /**
     * Carries both versionNum and version strings alongside status; versionLog is an ArrayList, so
     * it serializes with the rest.
     */
    public class VersionUpdate implements Serializable {
        public boolean isShow;//是否显示
        public String uri;
        public String img;
        public ArrayList<String> versionLog;//升级日志
        public String versionNum;
        public String desc;//描述
        public String status;

        public String version;

        public boolean confirm;//是否立即弹出
    }

    public VersionUpdate versionUpdate;//版本更新

    public class GuideVideo implements Serializable {
        public boolean isShow;
        public String videoUrl;
        public String videoSize;
    }

    public GuideVideo guideVideo;

}
