/*
 * Builds every gateway endpoint URL from one base address chosen when the class loads. The system
 * property gateway.url wins over the built-in choice between the release and test servers made by
 * Constants.isRelease.
 */
package com.syleno.youedu.control.http;

import com.syleno.youedu.control.Constants;

public class HttpUrl {
    /**
     * Being static final, the value is fixed when the class first loads, so setting gateway.url
     * after that has no effect on any URL below.
     */
    private static final String SERVER_URL = System.getProperty("gateway.url", Constants.isRelease ? "http://server.example/" : "http://203.0.113.10:8012/");
    /**
     * The base must end with '/', because the path is joined to it directly. For example, a base
     * of X/ gives X/api/gateway/, and USER_LOGIN_ACTION then becomes X/api/gateway/login.
     */
    private static final String HOST = SERVER_URL + "api/gateway/";

    //初始化
    public static final String USER_INIT_ACTION = HOST + "Init";
    //发送登录验证码
    public static final String USER_OBTAIN_LOGIN_CODE_ACTION = HOST + "sendLoginCode";
    //登陆
    public static final String USER_LOGIN_ACTION = HOST + "login";
    //获取商户列表
    public static final String MERCHANT_GET_MERCHANT_LIST_ACTION = HOST + "getMerchantList";
    //获取商户详细信息
    public static final String MERCHANT_INFO_DITAIL_ACTION = HOST + "getMerchant";
    //获取信用额度
    public static final String USER_GETUSERCREDENTIALS_POST_ACTION = HOST + "getUserCredentials";
    //提交用户信息
    public static final String USER_SET_USERCREDENTIALS_POST_ACTION = HOST + "setUserCredentials";
    //申请贷款
    public static final String USER_APPLYLOAN_POST_ACTION = HOST + "applyLoan";
    //查看申请记录
    public static final String USER_GETLOANRECORDS_POST_ACTION = HOST + "getLoanRecords";
    //获取申请记录详情
    public static final String USER_OBTAIN_LOANRECORDS_POST_ACTION = HOST + "getLoanDetial";
    //修改贷款申请记录
    public static final String USER_UPDATE_APPLYFORM_POST_ACTION = HOST + "handleApplyForm";
    //获取消息列表
    public static final String USER_GETMESSAGE_LIST_POST_ACTION = HOST + "getMessageList";
    //获取系统信息
    public static final String USER_GETSETTING_INFO_POST_ACTION = HOST + "getSetting";
    //获取用户中心的用户信息
    public static final String USER_OBTAIN_USER_INFO_POST_ACTION = HOST + "getUserInfo";
    //获取新闻列表
    public static final String USER_GETNEWS_LIST_POST_ACTION = HOST + "getNewsList";
}
