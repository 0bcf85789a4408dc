package com.renvenia.model.entity;

public class VideoListInfo{
    public Count count;
    public String id;//课程节点
    public String vid;//课程编号
    public String cid;//课程id
    public String kid;//课程编号
    public String title;
    public String videos_url;//视频网址
    public String videos_cover;//视频封面

    /**
     * The opposite sense to is_buy: here "0" means allowed.
     */
    public String audition;//是否可试看 0:可 1:无
    public String is_buy;//是否已购买 0:否 1:是
    public String videos_number;

    public class Count{
        public String watch;
        public String comment;
        public String bug;
    }
}
