package com.renvenia.common.net;

/**
 * Plain holder for device and app details. Every field is null until it is assigned.
 */
public class MobileInfo {
    public String Ip;//ip地址:
    public String vcode;// 版本号
    public String androidId;// androidId:
    public String mac;// mac地址
    public String imei;// imei:
    public String manufacturer;// 手机制造厂品牌
    public String android_version;// Android版本
    public String net;// 网络类型
    public String model;// 手机型号
    public String channel;// 渠道号
    public String dpi;
    public String ver;// 版本号
    public String install;

}
