/*
 * Four plain string fields, title, id, cover and uri, with no behaviour.
 */
package com.renvenia.model.entity;

//首页轮播图数据
public class BannerInfo {
    public String title;
    public String id;
    public String cover;
    public String uri;
}
