/*
 * Relative server paths for each request the doctor app makes, extending the base path constants.
 * Every value starts with "/" and carries no scheme or host, and most field names repeat the
 * request id names in ConstantValues.
 */
package com.torlato.health4doctor.finals;

import com.torlato.HealthBase.finals.UrlsBase;

public class Urls extends UrlsBase{
	/**
	 * 注册登录模块
	 */
	public final static String api_updateurl = "/hightversion/commonparams/getConstants";
	/**
	 * Values are sent as written, version segments such as V22, V30 and v1.2 included, so a change
	 * here changes which server endpoint is hit.
	 */
	public final static String doc_login="/doc/login";
	public final static String doc_registBase="/doc/registBase";
	public final static String doc_forgetPwd="/doc/forgetPwd";
	public final static String doc_modifyPwd="/doc/modifyPwd";
	/**
	 * Has no /doc prefix, unlike the other login-module paths.
	 */
	public final static String selectAllHospital = "/selectAllHospital";
	/**
	 * 个人信息模块
	 */
	public final static String doc_getCalendarDetail = "/doc/getCalendarDetail";
	/*完善个人信息*/
	public final static String doc_getJobtitles = "/doc/getJobtitles";
	public final static String doc_getAcdetitles = "/doc/getAcdetitles";
	/**
	 * Despite the patient_ prefix, the collection paths sit under /pages rather than /patient.
	 */
	public final static String patient_getCollections = "/pages/getStoreList";
	public final static String doc_delCollection = "/doc/delCollection";
	public final static String patient_isCollected = "/pages/praiseOrStoreStatus";
	public final static String patient_collectArticle = "/pages/setStore";
	public final static String articlesindex = "/pages/getRecommendArticle";
	public final static String articleContent = "/pages/getArticleContent";
	public static final String setGreetingsMessage = "/hightversion/doctor/updateDocDefaultMsgInfo";
	/**
	 * 开通服务模块
	 */
	public final static String uploadCertificated = "/uploadCertificated";   //上传证书
	public final static String  doc_modify="/doc/modify";   //修改医生信息
	public final static String  doc_applyApproved="/hightversion/doctor/V22/applyApproved"; 
	/**
	 * Paths without a module prefix, like this one and uploadCertificated, sit directly under the
	 * root.
	 */
	public final static String getSettingContent = "/getSettingContent";     //获取设置文档内容
	public final static String doc_getDocDetail = "/doc/getDocDetail";
	/**
	 * Named patient_ here while the matching request id in ConstantValues is getRegistAgreement.
	 */
	public final static String patient_getRegistAgreement = "/patient/getRegistAgreement";
	/**
	 * getSubjectNews has no request id of the same name in ConstantValues.
	 */
	public final static String getSubjectNews = "/pages/getSpecialArticle";
	/*
	 * 日历预约
	 */
	public final static String doc_getAppointmentTimes = "/doc/getAppointmentTimes";
	public final static String doc_modifyMyCalendar = "/doc/modifyMyCalendar";
	public final static String doc_getMyTimes = "/doc/getMyTimes";
	public final static String doc_delMyTime = "/doc/delMyTime";
	public final static String doc_addMyTime = "/doc/addMyTime";
	public final static String doc_getDefultRemind = "/doc/getDefultRemind";
	
	/**
	 * 医生日历模块
	 */
	public final static String doc_getMyCalendar = "/doc/getMyCalendar";
	public final static String doc_addMyCalendar = "/doc/addMyCalendar";
	public final static String doc_delMyCalendar = "/doc/delMyCalendar";
	public final static String doc_getIndexData = "/doc/getIndexData";
	
	/***
	 * 医生自定义服务价格模块
	 */
	public final static String doc_getServicePrice = "/doc/V30/getServicePrice";
	public final static String doc_agreePatientAdd = "/doc/agreePatientAdd";
	public final static String doc_modifyRecommend = "/doc/modifyRecommend";
	public final static String doc_modifyServicePrice = "/doc/modifyServicePrice";
	/*
	 * 医生患者模块
	 */
	public final static String doc_getMyPatients = "/doc/getMyPatients";
	public final static String doc_getMyPatient = "/doc/getMyPatient";
	
	public final static String doc_getPatientCases = "/doc/getPatientCases";
	/**
	 * Uses a lower-case, dotted version segment unlike the V-numbered paths.
	 */
	public final static String doc_getPatientOrders="/doc/v1.2/getPatientOrders";
	/*
	 * 收入管理
	 */
	public final static String doc_getIncome = "/doc/getIncome";
	public final static String doc_withdrawals = "/doc/withdrawals";
	/**
	 * No request id in ConstantValues matches this name.
	 */
	public final static String doc_getPresentRecord = "/hightversion/doctor/getPresentRecord";
	
	/*
	 * 订单管理
	 */
	
	public final static String clickParise = "/pages/setpraise";
	
	/**
	 * Order list and detail paths live under /hightversion/doctor, while status change and return
	 * stay under /patient and /doc.
	 */
	public final static String doc_getMyOrders = "/hightversion/doctor/getMyOrders";
	public final static String doc_getMyOrdersDetail="/hightversion/doctor/getMyOrdersDetail";
	public final static String patient_modifyOrderStatus = "/patient/modifyOrderStatus";
	public final static String doc_backOrder = "/doc/backOrder";
	public final static String patient_getCaseDetail = "/patient/getCaseDetail";
	/**
	 * An .html page path rather than a data call like the others.
	 */
	public static final String barcodeNew_html = "/html/barcodeNew/barcodeNew.html";//扫描验证二维码页面
	/*
	 * 获取是否需要验证个人信息
	 */
	public final static String addcheck_url = "/hightversion/doctor/getDocNeedCheckInfo";
	/*
	 * 更新是否需要验证个人信息
	 */
	public final static String setaddcheck_url = "/hightversion/doctor/updateDocNeedCheckInfo";
	
	/**
	 * Share and bank-card paths follow; the bank ones carry an _Info suffix absent from their
	 * request ids doc_getBankList and doc_getMybankCard.
	 */
	public final static String successShare = "/pages/setShare";
	public final static String doc_getBankList_Info = "/hightversion/bankcardinfo/getbank"; // 获取银行列表 
	public final static String doc_getMybankCard_Info = "/hightversion/bankcardinfo/get"; // 获取我的银行卡 
	public final static String doc_insertOrmodifyBank = "/hightversion/bankcardinfo/insert"; // 插入或者修改银行卡信息 
	public final static String doc_getDocPayInfo = "/doc/getDocPayInfo"; // 获取推荐别人的价格 
	public final static String doc_getDocI = "/doc/getDocI"; // 获取服务类型 
	/**
	 * The literal path reads getSeviceAgreement, so the field name cannot be used to rebuild it.
	 */
	public final static String doc_getServiceAgreement = "/doc/getSeviceAgreement"; //获取服务条约  
	public final static String doc_sendMsg_ToPatient = "/hightversion/doctor/sendMsgToPatient"; //发送信息给患者
	/**
	 * Pairs with setGreetingsMessage near the top, matching ids 74 and 75 in ConstantValues.
	 */
	public final static String getGreetingsMessage = "/hightversion/doctor/getDocDefaultMsgInfo";
}
