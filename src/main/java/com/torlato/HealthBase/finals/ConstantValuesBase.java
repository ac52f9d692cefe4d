/*
 * Shared constants for the client: numeric order, payment and refund status codes, and string
 * codes that tell the server which client side, settings page, article or banner list, payment
 * method, sex or upload kind a request means, plus paging defaults. The patient and doctor codes
 * are not uniform across groups: RolePatient is "1" while BackOrderPatient, FeedbackPatient and
 * SharePatient are "0", so always use the named constant of the group in question.
 */
package com.torlato.HealthBase.finals;

/**
 * HealthBase
 */
public class ConstantValuesBase {
	public static final String sp_isBind = "IsBind";

    /**
     * Order, payment and refund codes share one interface but form separate groups whose values
     * overlap, for example OrderNotPaid0 and BackAudit0 are both 0, so a number means something
     * only next to the field it came from.
     */
    public interface OrderStatus {
        // 0:未完成(未支付，即未下单)
        int OrderNotPaid0 = 0;
        // 1:待确认
        int OrderToBeConfirmed1 = 1;
        // 2:待会诊
        int OrderWaitingForMeetingToBegin2 = 2;
        // 3:待患者确认
        int OrderWaitForPatientsToConfirm3 = 3;
        // 4:已完成
        int OrderCompleted4 = 4;
        // 5:已取消(预约失败)
        int OrderCancelAnAppointment5 = 5;
        // 6:已取消订单
        int OrderCancelled6 = 6;
        // 7:已开始
        int OrderStarted7 = 7;
        // 8:已结束
        int OrderFinished8 = 8;

        // 支付 1:已支付
        int PayPaid1 = 1;

        // 退单 0:待审核
        int BackAudit0 = 0;
        // 退单 1:退款中
        int BackRefunding1 = 1;
        // 退单 2:已退款
        int BackRefunded2 = 2;
        // 退单 3:未申请
        int BackNoApplication3 = 3;
        // 退单 4:已拒绝退款
        int BackRejected4 = 4;
    }

    public static final String OrderUnFinish = "0";// 0:未完成
    public static final String OrderEnd = "1";// 1:完成


    public static final String BackOrderPatient = "0";// 患者端
    public static final String BackOrderDoctor = "1";// 医生

    /**
     * Verification-code type values match the role codes in RolePatient and RoleDoctor, unlike the
     * back-order, feedback and share codes.
     */
    public static final String TypeValidePat = "1";// 患者验证码类型 0-医生，1-患者
    public static final String TypeValideDoc = "0";// 医生验证码类型 0-医生，1-患者
    public static final int getVioceValideCode = 66;

    public static final String FeedbackPatient = "0";// 0-患者
    public static final String FeedbackDoctor = "1";// 1-医生

    public static final String ShareDoctor = "1";// 1-医生端
    public static final String SharePatient = "0";// 0-患者端

    // 设置页面链接类型
    public static final String SettingRegisterAgreement = "0";// 注册协议
    public static final String SettingPurchaseAgreement = "1";// 购买流程
    public static final String SettingHelp = "2";// 帮助
    public static final String SettingAppInfo = "3";// app介绍
    public static final String SettingCurrencyInfo = "4";// Currency介绍

    // 患者端
    public static final String Patient_RegisterAgreement = "5";// 注册协议
    public static final String Patient_SettingHelp = "7";// 帮助
    public static final String Patient_SettingAppInfo = "8";// app介绍

    // 医生端
    public static final String Doctor_EarningsExplain = "9";// 收益说明

    public static final String Recommend = "1";// 积分推荐
    public static final String RecommendAll = "0";// 所有
    public static final String RecommendNon = "2";// 未推荐

    /**
     * Paging starts at page 1, not 0.
     */
    public static final int PAGE_START = 1; // 分页
    public static final int PAGE_NUM = 10;

    public static final String DeviceType = "2"; // 1-苹果，2-安卓

    /**
     * The success code is a String, so compare it with equals against string status fields rather
     * than with an int.
     */
    public static final String SUCCESS = "200";
    public static final String RolePatient = "1";// 1:患者
    public static final String RoleDoctor = "0";// 0:医生
    public static final String ArticleAll = "0";// 0:所有
    public static final String ArticleHealth = "1";// 1:健康圈
    public static final String ArticleSubject = "2";// 2:专题库
    public static final String ArticlesDoctor = "1";// 1:医生端文章
    public static final String ArticlesPatient = "2";// 2:患者端文章
    public static final String BannersHome = "0";// 0:首页
    public static final String BannersHealthConsultation = "1";// 1:公共端首页
    public static final String BannersConsultation = "2";// 2:我要咨询

    /**
     * Payment method codes and payment result codes reuse "0" and "1", so PayWechat equals PayFail
     * by value; keep them in separate fields.
     */
    public static final String PayWechat = "0";
    public static final String PayZhifubao = "1";
    public static final String PayYinhangka = "2";
    public static final String PayFail = "0";// 付款失败
    public static final String PaySuccess = "1";// 付款成功

    public static final String SexMale = "1";
    public static final String SexFemale = "2";
    public static final String TypeChannleIdPat = "1";
    public static final String TypeChannleIdDoc = "0";
    public static final String PhotoUploadTypePatient = "0";
    public static final String PhotoUploadTypeDoctor = "1";

    public static final int SHOW_DAY = 1;
    public static final int SHOW_NODAY = 2;

}
