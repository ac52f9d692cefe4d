/*
 * Shared constants for the doctor app, extending the base constants: integer ids that tag each
 * server request, broadcast action strings, stored-setting key names, status codes kept as strings
 * or ints, and the AlarmType enum of reminder lead times. Many request ids share a field name with
 * a path constant in Urls.
 */
package com.torlato.health4doctor.finals;

import android.os.Build;

import com.torlato.HealthBase.finals.ConstantValuesBase;

public class ConstantValues extends ConstantValuesBase{
	public static final String file_user = "UserInfo";
	public final static String EXTRA_IS_REFRESH = "IsRefresh";
	/*返回数据*/
	public final static int CODE_REFRESH = 1111;
	/**
	 * ----------------------------请求标识-------------------------
	 */
	public static final int api_update = 0;
	/**
	 * Request ids must stay distinct from one another; they are not assigned in order, and 47, 56
	 * to 63 and 78 are not taken in this class.
	 */
	public static final int doc_login = 1;   //登录
	public static final int doc_registBase = 2;  //点击注册按钮
	public static final int getValideCode = 3;  //获取验证码
	public static final int getRegistAgreement = 4;  //获取注册协议
	public static final int getProvince = 5;  //获取省份列表
	public static final int getCities = 6;  //获取城市列表
	public static final int gethospitals = 7;  //获取医院列表
	public static final int doc_modify = 8;   //修改医生信息
	public static final int getBanners = 9;   //首页轮播图
	public static final int getHealthNews = 10;    //首页健康资讯数据
	public static final int getDepars = 11;        //获取科室信息
	public static final int doc_applyApproved = 12;   //完善个人信息里面点击保存按钮
	public static final int doc_forgetPwd = 13;  //重设密码，未登录时修改密码返回到登录界面
	public static final int uploadCertificated = 14;  //上传证书
    public static final int getClosedOrder = 15;     //进入我的订单获取结束的订单数据 
    public static final int feedback = 16; //意见反馈
    public static final int doc_modifyPwd =17; //修改密码
    public static final int getSettingContent =18; //APP通用界面存的文档内容
    public static final int patient_getCollections = 19; //用户收藏的文章列表
    public static final int doc_delCollection = 20; //删除收藏的文章
    public static final int doc_isCollected = 21; //文章是否已收藏
    public static final int doc_collectArticle = 22; //收藏文章
    /**
     * Its value 53 sits out of order among the lower ids.
     */
    public static final int doc_delMyCalendar = 53; //删除日历
	public static final int doc_getJobtitles = 23; //用户完善真实信息获取职称列表
	public static final int doc_getAcdetitles = 24; //获取学位列表
	public static final int doc_getIncome = 25; //获取总收益
	public static final int doc_getIncomeDetail = 26; //获取收入详情
	public static final int doc_withdrawals = 27; //提款操作
	public static final int doc_getMyOrders = 28; //获取我的订单
	/**
	 * This id and doc_getMyPatient share their names with path constants in Urls.
	 */
	public static final int doc_getMyPatients = 29;
	public static final int doc_getMyPatient = 30;
	public static final int doc_getPatientCases = 31; //获取患者病历列表
	public static final int doc_getPatientOrders = 32; 
	public static final int doc_agreePatientAdd = 33;
	public static final int doc_modifyRecommend = 34; //修改开通推荐功能
	public static final int doc_getServicePrice = 35; //获取自定义服务价格
	public static final int doc_modifyServicePrice = 36; //修改自定义服务价格
	public static final int doc_getMyOrdersDetail = 37;
	public static final int patient_modifyOrderStatus = 38;
	public static final int doc_backOrder = 39; //推荐中订单发起退回按钮
	public static final int patient_getCaseDetail = 40;
	public static final int doc_getMyCalendar = 41;// 医生日历
	public static final int doc_addMyCalendar = 42; //增加医生日历
	public static final int doc_getAppointmentTimes = 43;//患者列表获取预约时间
	public static final int doc_getIndexData = 44;//获取首页数据
	public static final int doc_modifyMyCalendar = 45;//修改我的日历
	public static final int doc_getMyTimes = 46;//获取我的提醒
	public static final int doc_addMyTime = 48;//添加提醒
	public static final int doc_delMyTime = 49;//删除提醒
	public static final int doc_getDocDetail = 50;//获取医生详情
	public static final int selectAllHospital = 51;//获取所有医院
	public static final int doc_getDefultRemind = 52;//获取默认提醒提前时间
	
	public static final int doc_getCalendarDetail = 55;//获取日历详情
	/**
	 * patient_share has no path of the same name in Urls.
	 */
	public static final int patient_share = 54;
	public static final int articlesindex = 76;//文章列表
	 /**
	  * 73 is the id for updating the check setting and 72 for reading it, pairing with
	  * setaddcheck_url and addcheck_url in Urls.
	  */
	 public static final int setaddcheck_id = 73;//是否验证个人信息
	 public static final int addcheck_id = 72;//是否打开了验证个人信息
	 public static final int patient_isCollected = 77;//文章是否已点赞、收藏
	 public static final int successShare = 80;//每次分享成功后更新分享统计
	 public static final int articleContent = 79;
	 public static final int patient_collectArticle = 81;//收藏文章
	 public static final int clickParise = 82;//点赞
	 /**
	  * This id and doc_getMybankCard pair with the _Info-suffixed bank paths in Urls rather than a
	  * field of the same name.
	  */
	 public static final int doc_getBankList = 70; //获取银行列表
	 public static final int doc_getMybankCard = 69; //获取我的银行卡
	 public static final int doc_getDocPayInfo = 67; //获取推荐价格
	 public static final int doc_getDocI = 66; //获取自定义服务信息
	 public static final int doc_sendMsg_ToPatient = 68; //发送信息给患者
	 public static final int doc_insertOrmodifyBank = 71; //插入或者修改银行卡信息
	 public static final int getGreetingsMessage = 74; //获取默认问候语
	 public static final int setGreetingsMessage = 75; //修改默认问候语
	 public static final int doc_updateChannleID = 65; //更新CHANNLEID
	 public static final int doc_getServiceAgreement = 64; //获取服务协议
	/**
	 * Broadcast actions all start with the app package; send and register with these constants
	 * rather than retyped text, since some values, like the bank one, are spelled differently from
	 * their field names.
	 */
	public static final String action_ChooseCity = "com.torlato.health4doctor.ChooseCity"; //城市
	public static final String action_ChooseHospitalReceiver = "com.torlato.health4doctor.ChooseHospitalReceiver"; //医院
	public static final String action_ChooseDepartmentReceiver = "com.torlato.health4doctor.ChooseDepartmentReceiver"; //科室
	public static final String action_ChooseBankReceiver = "com.torlato.health4doctor.ChooseBankRecevier"; //开户行
	public static final String action_ApplyingReceiver = "com.torlato.health4doctor.ApplyingReceiver"; //申请中
	public static final String action_RegisterSuccessReceiver = "com.torlato.health4doctor.RegisterSuccessRecevier"; //注册结束
	public static final String action_CollectionRefreshReceiver = "com.torlato.health4doctor.CollectionRefreshReceiver"; //刷新收藏界面所需的广播
	 public static final String action_ReminderTimeReceiver = "com.torlato.health4doctor.ReminderTimeReceiver"; //刷新提醒时间的广播
	 public static final String action_UserInfoUpdateReceiver = "com.torlato.health4doctor.UserInfoUpdateReceiver"; //用户信息发生改变后的广播
	 public static final String action_IsPushReceiver = "com.torlato.health4doctor.IsPushRecevier"; //是否接受推送的广播
	 public static final String action_UnReadMsgRefreshReceiver = "com.torlato.health4doctor.UnReadMsgRefreshReceiver"; //刷新未读消息数
	 public static final String action_OnBaiduPushBind = "com.torlato.health4doctor.OnBaiduPushBind"; //百度推送绑定后的广播
	 
	/**
	 * Read once when the class is first loaded.
	 */
	public static final String phonemodel = Build.MODEL;  //手机型号
	public static final String sp_mobile = "Mobile"; //用户手机号
	public static final String sp_pwd = "Password"; //密码
	public static final String sp_channelId = "ChannelId";
	public static final String sp_isfirst = "isfirst";//是否第一次进入应用
	
	public static final String sp_isPush = "IsPush"; //是否接受系统推送
	public static final String sp_isControlPush = "isControlPush";
	
	/**
	 * Application statuses are strings "0" to "3", so compare them with equals, not as numbers.
	 */
	public static final String applyNotApply="0";//未申请
	public static final String applyAuditing="1";//申请中
	public static final String applyPass="2";//申请通过
	public static final String applyNotBy="3";//申请不通过
	
	/*日历与预约状态*/
	public static final int CalendarNon = 0;
	public static final int CalendarMake = 1;
	public static final int CalendarHaven = 2;
	public static final int FrequencyNon = 0;
	public static final int FrequencyCustom =1;
	/**
	 * Schedule values are numbered differently from the calendar ones: 0 is closed to booking and
	 * 1 and 2 follow, so the two sets must not be swapped.
	 */
	public static final int ScheduleNon=1;
	public static final int ScheduleHaven=2;
	public static final int ScheduleClose = 0;//不允许预约
	
	/**
	 * Service switch values are strings "1" and "0", not booleans.
	 */
	public static final String ServiceEnable = "1";//开通服务
	public static final String ServiceDisable = "0";//不开通服务
	
	//病历同步修改预约的type，0为修改当前预约病历，1为修改未来预约病历
	public static final int modifyTypeCurrent = 0;
	public static final int modifyTypeFuture = 1;
	
	public static final String patientAgree = "1";  //用户同意后状态
	public static final String patientUnagree = "0";  //用户未同意的状态
	/**
	 * Like the other status codes these are strings, so "2" must be compared as text.
	 */
	public static final String patientWait = "2";   //医生端患者列表的状态
	
	public static final String unread = "unread"; //未读消息
	/**
	 * Package-prefixed like the action strings above.
	 */
	public static final String unreadfilter = "com.torlato.health4doctor.unread";
	
	/**
	 * 闹钟提醒类型
	 */
	    public static enum AlarmType {
	    	/**
	    	 * type holds the position 0 to 6, equal to the ordinal, and addMillisecond the lead
	    	 * time; the products are int products that fit in an int, the largest being
	    	 * 2*24*60*60*1000 = 172,800,000, before widening to long.
	    	 */
	    	type5Min(0,5*60*1000,"提前5分钟"),
	    	type15Min(1,15*60*1000,"提前15分钟"),
	    	type30Min(2,30*60*1000,"提前30分钟"),
	    	type1Hour(3,60*60*1000,"提前1小时"),
	    	type2Hour(4,2*60*60*1000,"提前2小时"),
	    	/**
	    	 * One day is 24*60*60*1000 = 86,400,000 ms.
	    	 */
	    	type1Day(5,24*60*60*1000,"提前1天"),
	    	type2Day(6,2*24*60*60*1000,"提前2天");
	    	
	    	private int type;
	    	
	    	private long addMillisecond;//闹钟提前的毫秒数
	    	
	    	private String name;

			/**
			 * Goes through the setters for two fields but writes type directly; the result is the
			 * same.
			 */
			AlarmType(int type, long addMillisecond, String name) {
				this.type = type;
				this.setAddMillisecond(addMillisecond);
				this.setName(name);
			}

			public int getType() {
				return type;
			}

			/**
			 * Enum constants are single shared instances, so this and the other setters change the
			 * value for every user of that constant in the process.
			 */
			public void setType(int type) {
				this.type = type;
			}

			public long getAddMillisecond() {
				return addMillisecond;
			}

			public void setAddMillisecond(long addMillisecond) {
				this.addMillisecond = addMillisecond;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}
	    }
}
