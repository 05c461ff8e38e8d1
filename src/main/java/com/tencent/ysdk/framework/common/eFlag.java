/*
 * Defines the integer result codes passed to SDK callbacks, grouped by numeric range: 0 success,
 * -1 generic error, 1000s QQ login, 2000s WX, 3000s guest, token, relation and wakeup, 4000s
 * payment, 5000s sandbox, 6000s certification, 7001 deprecation, 8000s cloud play, 9000s phone
 * login and 10000s other login flows. Most constants carry a @YSDKDescription string giving the
 * meaning and the suggested handling; some also carry @YSDKSupportVersion. Every value in the
 * class is distinct, so a received flag maps back to exactly one constant.
 */
package com.tencent.ysdk.framework.common;

import com.tencent.ysdk.framework.verification.YSDKDescription;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;

/**
 * YSDK 接口回调类型
 */
public class eFlag {
    // 操作成功
    public static final int Succ = 0;
    /**
     * Generic failure; it has no description annotation, unlike most codes.
     */
    public static final int Error = -1;

    // 登陆相关
    @YSDKDescription("手Q返回用户取消 引导用户重新授权或者分享")
    public static final int QQ_UserCancel = 1001;
    @YSDKDescription("手Q返回登陆失败 引导用户重新授权")
    public static final int QQ_LoginFail = 1002;
    @YSDKDescription("手Q提示登录时网路异常 引导用户检查网络后重试")
    public static final int QQ_NetworkErr = 1003;
    @YSDKDescription("用户手机没有安装手Q 引导用户安装手Q后重试")
    public static final int QQ_NotInstall = 1004;
    @YSDKDescription("用户手机手Q版本太低 引导用户升级手Q后重试")
    public static final int QQ_NotSupportApi = 1005;

    @YSDKDescription("用户手机没有安装微信 引导用户安装微信后重试")
    public static final int WX_NotInstall = 2000;
    @YSDKDescription("用户手机微信版本太低 引导用户升级微信后重试")
    public static final int WX_NotSupportApi = 2001;
    @YSDKDescription("用户取消授权 引导用户重新授权或者分享")
    public static final int WX_UserCancel = 2002;
    @YSDKDescription("用户拒绝授权 引导用户重新授权")
    public static final int WX_UserDeny = 2003;
    @YSDKDescription("微信返回登陆失败 引导用户重新授权")
    public static final int WX_LoginFail = 2004;

    @YSDKDescription("单机账号登录失败 引导用户再次尝试")
    @YSDKSupportVersion("1.2.3")
    public static final int GUEST_LoginFail = 3000;

    @YSDKDescription("本地票据不可用 引导用户重新授权")
    public static final int Login_TokenInvalid = 3100;
    @YSDKDescription("用户账号没有实名认证 引导用户重新授权并认证权")
    public static final int Login_NotRegisterRealName = 3101;
    /**
     * Unlike the other 31xx codes, this one is to be treated like a success.
     */
    @YSDKDescription("YSDK 自动登录中 无需关注,可以按照成功处理")
    public static final int Login_CheckingToken = 3102;
    @YSDKDescription("用户需要实名认证，游戏方取消超时验证逻辑，无需通知用户")
    public static final int Login_NeedRegisterRealName = 3103;
    @YSDKDescription("YSDK 免登录信息校验失败 ")
    public static final int Login_Free_Login_Auth_Failed = 3104;
    @YSDKDescription("用户退出登录")
    public static final int Login_User_Logout = 3105;


    @YSDKDescription("没有查询到信息 再次调用接口重试")
    public static final int Relation_RelationNoPerson = 3201;

    @YSDKDescription("应用被拉起时无登陆态 显示登录按钮,引导用户授权")
    public static final int Wakeup_NeedUserLogin = 3301;
    @YSDKDescription("YSDK自动登录中 游戏无需关注（登陆结束结果会通过LoginNotify回调）")
    public static final int Wakeup_YSDKLogining = 3302;
    @YSDKDescription("拉起游戏时存在异账号 游戏需要弹框让用户选择登入游戏的账号")
    public static final int Wakeup_NeedUserSelectAccount = 3303;

    @YSDKDescription("没有获取到应用宝登录态")
    public static final int Sandbox_User_No_Login = 5001;
    @YSDKDescription("暂不支持的登录类型")
    public static final int Sandbox_User_No_Support = 5002;

    /**
     * Declared out of numeric order (4002 before 4001), so compare against the constants and not
     * their position in the file.
     */
    @YSDKDescription("支付参数错误  检查参数以后.引导用户重试")
    public static final int Pay_Param_Error = 4002;
    @YSDKDescription("用户取消支付 引导用户重试")
    public static final int Pay_User_Cancle = 4001;
    @YSDKDescription("交易状态未知，建议查询余额")
    public static final int Pay_Status_Unknown = 4003;

    @YSDKDescription("没有查询到信息 再次调用接口重试")
    public static final int Certification_No_Found_Error = 6001;

    @YSDKDescription("方法已经废弃")
    public static final int METHOD_DEPRECATED = 7001;

    @YSDKDescription("即玩不支持当前的登录平台")
    public static final int Jw_Not_Support_Login_Platform = 10001;
    /**
     * These two codes have only trailing comments and no description annotation.
     */
    public static final int Login_Ui_Close = 10002;   //登录界面关闭
    public static final int Game_Login_Fail = 10003; //调用登录

    /**
     * 手机号登录处理返回flag
     */
    @YSDKDescription("手机号登录失败")
    public static final int Phone_Login_Error = 9000;
    /**
     * Only Phone_Login_Error carries a description; 9001 to 9005 have none.
     */
    public static final int Phone_Login_Cancel = 9001;
    public static final int Phone_Login_Switch = 9002;
    public static final int Phone_Anti_addiction = 9003;
    public static final int Phone_Oauth_Login_Back = 9004;
    public static final int Phone_Login_Ui_Close = 9005; //手机号登录界面关闭

    /**
     * The cloud-play codes here run from 8002 to 8005.
     */
    @YSDKDescription("云游不支持该登录平台")
    public static final int Cg_Login_Platform_Not_Support = 8002;
    @YSDKDescription("云游微信的授权码为空")
    public static final int Cg_Login_Platform_Wx_Code_Empty = 8003;
    @YSDKDescription("云游该登录平台没找到")
    public static final int Cg_Platform_Not_Found = 8004;
    @YSDKDescription("云游戏应用宝返回授权登录失败或者取消")
    public static final int Cg_Yyb_Return_Auth_Login_Result = 8005;
}
