package com.renvenia.model.entity;

/**
 * orderInfo uses the package-level PayPageInfo and stays null unless set.
 */
public class H5MethodNameInfo {
    //回调函数标记，内容是官网方法名和参数名
    public String fnCallBack;
    //下面参数只有当orderType 本身有值的时候，才有效
    //订单id，用来区分是哪个订单
    public String orderId;
    //订单类型，用来区分哪个handle
    public String orderType;
    //订单信息类
    public PayPageInfo orderInfo;
}
