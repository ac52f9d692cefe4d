/*
 * Base addresses and relative action paths; each path starts with "/" and is appended directly to
 * a base address with no separator added.
 */
package com.torlato.HealthBase.finals;

/**
 * HealthBase
 */
public class UrlsBase {

    /**
     * NetTool4Volley keeps its own HTTP_URL with the same address and does not read this field, so
     * changing one leaves the other as it is.
     */
    public static final String HTTP_URL = "https://api.healthsite.example";// 接口

    public static final String WEB_URL = "https://admin.healthsite.example";// web
    
    /**
     * Not final: HttpTools reads it on each upload, so reassigning it redirects later uploads.
     */
    public static String IMG_URL = "https://picture.healthsite.example";// IMG

    public static final String newBanners = "/pages/getBanners";// 首页和我要咨询页轮播图

    // 登陆注册
    public static final String getValideCode = "/getValideCode";// 获取验证码
    public static final String getVioceValideCode = "/getVioceValideCode";// 获取语音验证码

    // 健康咨询
    public static final String getHealthNews = "/pages/getIndex";// 健康资讯,专题库

    // 省市县
    public static final String getProvince = "/getProvince";// 得到省

    public static final String getCities = "/getCities";// 得到市

    // 我要咨询
    public static final String getDepars = "/getDepars";// 得到科室分类
    public static final String feedback = "/patient/feedback";// 设置--意见反馈
    public static final String getClosedOrder = "/patient/getClosedOrder";// 获得报告
    public static final String doc_updateChannleID = "/doc/updateChannleID";// 更新医生的channleID
    public static final String uploadPhoto = "/uploadPhoto"; // 上传头像

    public static final String patient_share = "/patient/share";// 患者分享

    public static final String getBanners = "/getBanners";// 轮播图
}
