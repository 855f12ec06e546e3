/*
 * Holds the application's shared constants. These are numeric request codes for the HTTP calls,
 * key names used to build request headers and parameters, the preferences file name, phone
 * validation messages, and codes for handlers, dialogs and icon positions. isRelease is the only
 * field that is not final, so it can be changed at run time.
 */
package com.syleno.youedu.control;

public class Constants {
    //发布状态
    public static boolean isRelease = true;

    /**
     * Request codes run 1 through 15 with no gaps. Written in hex up to 9, then in decimal from
     * 10, the sequence simply continues, so a new code must avoid every value already in use.
     */
    public static final int HTTP_POST_INIT_DATA = 0x01;                 //初始化
    public static final int HTTP_POST_OBTAIN_VERIFICATION_CODE = 0x02;  //获取验证码
    public static final int HTTP_POST_LOGIN_ACTION = 0x03;              //点登录
    public static final int HTTP_POST_OBTAIN_USER_INFO = 0x04;          //获取用户信息
    public static final int HTTP_POST_SETUP_DATA = 0x05;                //点进设置
    public static final int HTTP_POST_MERCHANT_DETAIL_DATA = 0x06;      //获取负责人资料
    public static final int HTTP_POST_OBTAIN_MSG_DATA = 0x07;           //获取负责人消息
    public static final int HTTP_POST_OBTAIN_MERCHANDISELIST_DATA = 0x08;//商品清单
    public static final int HTTP_POST_OBTAIN_LOAN_RECORD_DATA = 0x09;   //获取借款记录
    public static final int HTTP_POST_COMMIT_PERSONAL_INFO = 10;      //提交个人信息
    public static final int HTTP_POST_OBTAIN_PERSONAL_INFO = 11;      //获取个人信息
    public static final int HTTP_POST_APPLY_LOAN_DATA = 12;           //申请借款
    public static final int HTTP_POST_OBTAIN_LOAN_RECORD_MORE_DATA = 13;//获取更多数据
    /**
     * Codes 14 and 15 report the outcome of an application; the success and failure updates each
     * have their own code.
     */
    public static final int HTTP_POST_COMMIT_APPLY_SUCCESS_STATUS_DATA = 14;//		更新借款状态（成功）
    public static final int HTTP_POST_COMMIT_APPLY_FAIL_STATUS_DATA = 15;//		更新借款状态（失败）


    //签名
    public static final String Signed = "Signed";
    //设备类型
    public static final String TerminalType = "TerminalType";
    /**
     * The value sent with the TerminalType key; its meaning is set by the server.
     */
    public static final String TerminalType_value = "0";
    //时间戳
    public static final String Timestamp = "Timestamp";
    //版本号
    public static final String Version = "Version";
    //拼接位置标识
    public static final String PAGE = "page";
    /**
     * PAGE and ROWS name the paging parameters: PAGE selects which page and ROWS sets how many
     * records each page holds.
     */
    public static final String ROWS = "rows";
    public static final String phone = "phone";
    public static final String verificationCode = "verificationCode";

    public static final String body = "body";                 //请求实体JSON格式{}
    //请求头
    public static final String header = "header";
    //请求参数
    public static final String Params = "params";

    //登录
    public static final String cellNumber = "cellNumber";


    public static final String key = "<SECRET_KEY>";

    /**
     * Name of the SharedPreferences file the app reads and writes.
     */
    public static final String SPF_NAME = "loanEdition_spf_name";
    /**
     * The first message is shown when the phone field is empty; the second when the number fails
     * validation.
     */
    public static final String phone_without_null = "请填写您的手机号码";
    public static final String phone_without_error = "请填写正确的手机号码";

    //handler what
    public static final int HANDLER_TOAST = 1000; //提示

    /**
     * Tags that tell the loading dialog apart from the update dialog.
     */
    public static final int DIALOG_LOADING_TAG = 1;
    public static final int DIALOG_UPDATA_TAG = 2;

    /**
     * Icon slots indexed from 0; ICON_FIRST is the one pinned to the top, and ICON_DIALOG is slot
     * 3.
     */
    public static final int ICON_FIRST = 0; //第一个置顶
    public static final int ICON_SECOND = 1;
    public static final int ICON_THIRD = 2;
    public static final int ICON_DIALOG = 3;


}
