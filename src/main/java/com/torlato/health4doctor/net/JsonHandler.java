/*
 * Turns JSON responses from the server into TypeMaps and beans for the rest of the app. Most
 * public parsers follow one path. getStatus copies status and msg into a fresh TypeMap, the
 * null-tolerant getters at the bottom pull fields out of the "data" object or array, beans are
 * filled, and the map is wrapped in a one-element list. When a step throws, most parsers log
 * through Donothing and return an empty list, so an empty list, not a status value, marks a parse
 * failure. addImgUrl and addWebUrl turn relative paths into absolute addresses. A few parsers
 * return a bean or banner map directly.
 */
package com.torlato.health4doctor.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.LogTool;
import com.torlato.health4doctor.base.AddCheck;
import com.torlato.health4doctor.bean.AccountBean;
import com.torlato.health4doctor.bean.BankBean;
import com.torlato.health4doctor.bean.BannerBean;
import com.torlato.health4doctor.bean.CalendarOrderBean;
import com.torlato.health4doctor.bean.CasesBean;
import com.torlato.health4doctor.bean.CasesDetailBean;
import com.torlato.health4doctor.bean.CasesDetailImgBean;
import com.torlato.health4doctor.bean.CityBean;
import com.torlato.health4doctor.bean.CloseOrderBean;
import com.torlato.health4doctor.bean.CollectionBean;
import com.torlato.health4doctor.bean.ConfigBean;
import com.torlato.health4doctor.bean.DepartmentBean;
import com.torlato.health4doctor.bean.DocTitleBean;
import com.torlato.health4doctor.bean.GreetingsMessage;
import com.torlato.health4doctor.bean.HealthNewsBean;
import com.torlato.health4doctor.bean.HospitalBean;
import com.torlato.health4doctor.bean.IncomeBean;
import com.torlato.health4doctor.bean.IncomeDetailBean;
import com.torlato.health4doctor.bean.OrderBean;
import com.torlato.health4doctor.bean.OrderDetailBean;
import com.torlato.health4doctor.bean.PatientBean;
import com.torlato.health4doctor.bean.PatientDetailBean;
import com.torlato.health4doctor.bean.ProvinceBean;
import com.torlato.health4doctor.bean.SelectionTimeBean;
import com.torlato.health4doctor.bean.ServiceBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.bean.WebViewBean;
import com.torlato.health4doctor.bean.WithdrawDetailBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.widget.calendarlistview.StatuMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every parser is static and allocates a new list and TypeMap on each call, so this class keeps no
 * parsed result between calls; getJson_doc_getMyCalendar instead writes into the StatuMap
 * singleton.
 */
public class JsonHandler {

	/**
	 * Logger used only by Donothing to record which parser could not read its response.
	 */
	private static LogTool log = new LogTool(JsonHandler.class);
	/**
	 * The class's simple name, put in front of every Donothing message so those lines can be found
	 * together in the debug log.
	 */
	private static final String DEBUG_TAG = JsonHandler.class.getSimpleName();

	/**
	 * Input stream held per instance, set through the one-argument constructor or setInput; the
	 * static parse methods take their JSON as an argument instead of reading it.
	 */
	private InputStream input;

	public JsonHandler() {

	}

	public JsonHandler(InputStream input) {
		this.input = input;
	}

	public void setInput(InputStream input) {
		this.input = input;
	}

	/**
	 * Copies the envelope's status and msg into the map under the same keys, before any data field
	 * is read, so the SUCCESS checks in the parsers can branch on it. With a null jsonObj or
	 * missing keys both values are null, because getString returns null instead of throwing.
	 */
	private static void getStatus(JSONObject jsonObj, TypeMap<String, Object> map) throws JSONException {
		String status = getString(jsonObj, "status");
		String msg = getString(jsonObj, "msg");
		map.put("status", status);
		map.put("msg", msg);
	}

	/**
	 * Reads data only when status equals ConstantValues.SUCCESS, so a failed request still yields
	 * one map holding just status and msg. On success valideCode is added, and it is null when the
	 * data object or the key is absent.
	 */
	public static List<TypeMap<String, Object>> getJson_getValideCode(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = map.getString("status");
			// Calling equals on the constant rather than on status keeps a null status from
			// throwing; null simply counts as not successful.
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONObject data = getObject(jsonObj, "data");
				String valideCode = getString(data, "valideCode");
				map.put("valideCode", valideCode);
			}
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_getValideCode", jsonObj.toString());
			} else {
				Donothing("getJson_getValideCode", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Builds a UserBean from data only on success. Photo and image2D are turned into absolute
	 * addresses by addImgUrl, while halfPhotoPath keeps the raw photo path and the ali fields and
	 * hx fields are stored exactly as received.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_login(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = (String) map.get("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONObject data = getObject(jsonObj, "data");
				String deparId = getString(data, "deparId");
				String acdetitleId = getString(data, "acdetitleId");
				String hospitalId = getString(data, "hospitalId");
				String jobtitleId = getString(data, "jobtitleId");
				String photo = getString(data, "photo");
				String depar = getString(data, "depar");
				String meetUrl = getString(data, "meetUrl");
				String id = getString(data, "id");
				String jobtitle = getString(data, "jobtitle");
				String certificate = getString(data, "certificate");
				String name = getString(data, "name");
				String age = getString(data, "age");
				String gender = getString(data, "gender");
				String isApproved = getString(data, "isApproved");
				String image2D = getString(data, "image2D");
				String introduction = getString(data, "introduction");
				String hospital = getString(data, "hospital");
				String acdetitle = getString(data, "acdetitle");
				String mobile = getString(data, "mobile");
				String exchAccount = getString(data, "exchAccount");
				String exchType = getString(data, "exchType");
				String hxstatus = getString(data, "hxstatus");
				String hxuser = getString(data, "hxuser");
				String hxpwd = getString(data, "hxpwd");
				String aliPhoto = getString(data, "aliPhoto");
				String aliCertificate = getString(data, "aliCertificate");
				String aliImage2D = getString(data, "aliImage2D");

				UserBean userBean = new UserBean();
				userBean.setDeparId(deparId);
				userBean.setAcdetitleId(acdetitleId);
				userBean.setHospitalId(hospitalId);
				userBean.setJobtitleId(jobtitleId);
				// Both setters take the same source value: photo passes through addImgUrl, so
				// "/u/1.jpg" becomes the image host prefix plus "/u/1.jpg", while halfPhotoPath
				// keeps "/u/1.jpg" unchanged.
				userBean.setPhoto(addImgUrl(photo));
				userBean.setHalfPhotoPath(photo);
				userBean.setDepar(depar);
				userBean.setMeetUrl(meetUrl);
				userBean.setId(id);
				userBean.setJobtitle(jobtitle);
				userBean.setName(name);
				userBean.setAge(age);
				userBean.setGender(gender);
				userBean.setIsApproved(isApproved);
				userBean.setImage2D(addImgUrl(image2D));
				userBean.setIntroduction(introduction);
				userBean.setHospital(hospital);
				userBean.setAcdetitle(acdetitle);
				userBean.setMobile(mobile);
				userBean.setExchAccount(exchAccount);
				userBean.setExchType(exchType);
				userBean.setHxpwd(hxpwd);
				userBean.setHxuser(hxuser);
				userBean.setHxstatus(hxstatus);
				userBean.setAliPhoto(aliPhoto);
				userBean.setAliImage2D(aliImage2D);
				// A non-empty aliCertificate wins and is stored as is; only the fallback
				// certificate path gets the prefix. Example: aliCertificate "" with certificate
				// "/c.png" gives the image host prefix plus "/c.png".
				if (TextUtils.isEmpty(aliCertificate)) {
					userBean.setCertificate(addImgUrl(certificate));
				} else {
					userBean.setCertificate(aliCertificate);
				}

				// The bean is put only inside the SUCCESS branch, so after a failed login the map
				// has no "bean" entry, only status and msg.
				map.put("bean", userBean);
			}
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_patient_login", jsonObj.toString());
			} else {
				Donothing("getJson_patient_login", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Reads data.url without checking status and stores it exactly as returned, without addImgUrl.
	 * If data is missing, getObject gives null and getString on a null object returns null, so the
	 * map still holds a null url.
	 */
	public static List<TypeMap<String, Object>> getJson_uploadPhoto(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject data = getObject(jsonObj, "data");
			String imgUrl = getString(data, "url");
			map.put("url", imgUrl);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_uploadPhoto", jsonObj.toString());
			} else {
				Donothing("getJson_uploadPhoto", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Maps each element of the data array to a ProvinceBean with id and name, keeping server
	 * order. A missing data array makes getArray return null and the length call throw, which
	 * lands in the catch and yields an empty list.
	 */
	public static List<TypeMap<String, Object>> getJson_getProvince(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<ProvinceBean> provinceBeans = new ArrayList<ProvinceBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				// A JSON null element comes back as null here; getString accepts a null object, so
				// that entry becomes a bean with null id and name rather than an error.
				JSONObject listObj = getObject(jsonArr, i);
				ProvinceBean bean = new ProvinceBean();

				String id = getString(listObj, "id");
				String name = getString(listObj, "name");
				bean.setId(id);
				bean.setName(name);
				provinceBeans.add(bean);
			}
			map.put("list", provinceBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_getProvince", jsonObj.toString());
			} else {
				Donothing("getJson_getProvince", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Same shape as the province parser, producing CityBean entries under "list" with id and name.
	 */
	public static List<TypeMap<String, Object>> getJson_getCities(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<CityBean> cityBeans = new ArrayList<CityBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject listObj = getObject(jsonArr, i);
				CityBean bean = new CityBean();

				String id = getString(listObj, "id");
				String name = getString(listObj, "name");
				bean.setId(id);
				bean.setName(name);
				cityBeans.add(bean);
			}
			map.put("list", cityBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_getProvince", jsonObj.toString());
			} else {
				Donothing("getJson_getProvince", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Builds BannerBeans from the data array, normalising imgUrl with addImgUrl and webUrl with
	 * addWebUrl and storing title as the bean's text. Status is not checked, so a response with no
	 * data array ends in the catch and an empty list.
	 */
	public static List<TypeMap<String, Object>> getJson_getBanners(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject listObj = getObject(jsonArr, i);
				String imgUrl = getString(listObj, "imgUrl");
				String webUrl = getString(listObj, "webUrl");
				String title = getString(listObj, "title");

				BannerBean bean = new BannerBean();
				// An empty imgUrl becomes "" while an empty webUrl becomes the bare admin prefix,
				// because the two helpers treat empty input differently.
				imgUrl = addImgUrl(imgUrl);
				bean.setImgUrl(imgUrl);
				webUrl = addWebUrl(webUrl);
				bean.setWebUrl(webUrl);
				bean.setText(title);

				bannerBeans.add(bean);
			}
			map.put("list", bannerBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_getBanners", jsonObj.toString());
			} else {
				Donothing("getJson_getBanners", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Returns three banner lists keyed zixunlist, homelist and slidelist instead of the usual list
	 * wrapper, and never calls Donothing. On a non-success status all three keys map to null; a
	 * thrown exception leaves only the keys already filled.
	 */
	public static TypeMap<String, ArrayList<BannerBean>> getAppBanners(JSONObject jsonObj) {
		TypeMap<String, ArrayList<BannerBean>> map = new TypeMap<String, ArrayList<BannerBean>>();
		try {
			TypeMap<String, Object> map1 = new TypeMap<String, Object>();
			getStatus(jsonObj, map1);
			String status = (String) map1.get("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONObject object = getObject(jsonObj, "data");
				// These use JSONObject.getJSONArray directly, and all three run before any list is
				// parsed, so one missing list throws and leaves the map empty.
				JSONArray array = object.getJSONArray("homePageBannerList");
				JSONArray array1 = object.getJSONArray("topBigBannerList");
				JSONArray array2 = object.getJSONArray("midSmallBannerList");
				// Map keys do not follow the JSON names: homePageBannerList feeds zixunlist,
				// topBigBannerList feeds homelist and midSmallBannerList feeds slidelist.
				parseBannersArray(array, "zixunlist", map);
				parseBannersArray(array1, "homelist", map);
				parseBannersArray(array2, "slidelist", map);
			} else {
				map.put("zixunlist", null);
				map.put("homelist", null);
				map.put("slidelist", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Writes one entry into the caller's map: null for a null or empty array, otherwise a list of
	 * beans in array order. imgPath, title and webUrl use JSONObject.getString, which throws on a
	 * missing key; that JSONException is caught here, so the key is left unset rather than half
	 * filled. Only summary uses the tolerant getter and may be null.
	 */
	public static void parseBannersArray(JSONArray array, String name, TypeMap<String, ArrayList<BannerBean>> map) {
		try {
			if (array == null || array.length() <= 0) {
				map.put(name, null);
			} else {
				ArrayList<BannerBean> list1 = new ArrayList<BannerBean>();
				for (int i = 0; i < array.length(); i++) {
					BannerBean bean = new BannerBean();
					// The cast needs every element to be an object; any other element raises
					// ClassCastException, which this JSONException catch does not handle, so it
					// propagates to the catch in getAppBanners.
					JSONObject oj = (JSONObject) array.get(i);
					// Image paths go into the bean as sent, with no addImgUrl prefix, unlike in
					// getJson_getBanners.
					bean.setImgUrl(oj.getString("imgPath"));
					bean.setText(oj.getString("title"));
					bean.setWebUrl(oj.getString("webUrl"));
					bean.setSummary(getString(oj, "summary"));
					list1.add(bean);
				}
				map.put(name, list1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success stores the new id and the mobile number. The id is read with getInt, so it is an
	 * Integer in the map rather than a String, and it is 0 when the key is absent.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_registBase(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = map.getString("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONObject data = getObject(jsonObj, "data");
				int id = getInt(data, "id");
				String mobile = getString(data, "mobile");
				map.put("id", id);
				map.put("mobile", mobile);
			}
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_patient_registBase", jsonObj.toString());
			} else {
				Donothing("getJson_patient_registBase", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Reads data.content regardless of status; when data is absent the getters return null, so a
	 * failed call still yields one map with a null content.
	 */
	public static List<TypeMap<String, Object>> getJson_patient_getRegistAgreement(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject object = getObject(jsonObj, "data");
			String content = getString(object, "content");
			map.put("content", content);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_patient_getRegistAgreement", jsonObj.toString());
			} else {
				Donothing("getJson_patient_getRegistAgreement", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Id and name only; getJson_selectAllHospital fills the same HospitalBean with city and
	 * province fields as well.
	 */
	public static List<TypeMap<String, Object>> getJson_gethospitals(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<HospitalBean> hospitalBeans = new ArrayList<HospitalBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject listObj = getObject(jsonArr, i);
				HospitalBean bean = new HospitalBean();

				String id = getString(listObj, "id");
				String name = getString(listObj, "name");
				bean.setId(id);
				bean.setName(name);
				hospitalBeans.add(bean);
			}
			map.put("list", hospitalBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_gethospitals", jsonObj.toString());
			} else {
				Donothing("getJson_gethospitals", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Each array element is handed to Gson, which fills HealthNewsBean by matching field names, so
	 * only fields the bean declares are kept.
	 */
	public static List<TypeMap<String, Object>> getJson_getHealthNews(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<HealthNewsBean> healthNewsBeans = new ArrayList<HealthNewsBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject dataObj = getObject(jsonArr, i);
				// A new Gson is built for every element; a JSON null element makes dataObj null,
				// toString throws, and the whole news list is lost to the catch.
				HealthNewsBean bean = new Gson().fromJson((dataObj.toString()),
						HealthNewsBean.class);
				healthNewsBeans.add(bean);
			}
			map.put("list", healthNewsBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_getArticles", jsonObj.toString());
			} else {
				Donothing("getJson_getArticles", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * DepartmentBean list with id and name in server order; a JSON null element becomes a bean
	 * with null fields.
	 */
	public static List<TypeMap<String, Object>> getJson_getDepars(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<DepartmentBean> departmentBeans = new ArrayList<DepartmentBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject listObj = getObject(jsonArr, i);
				DepartmentBean bean = new DepartmentBean();

				String id = getString(listObj, "id");
				String name = getString(listObj, "name");
				bean.setId(id);
				bean.setName(name);
				departmentBeans.add(bean);
			}
			map.put("list", departmentBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_getDepars", jsonObj.toString());
			} else {
				Donothing("getJson_getDepars", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Only status and msg are returned; success or failure is left to the caller to judge from
	 * status.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_applyApproved(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_applyApproved", jsonObj.toString());
			} else {
				Donothing("getJson_doc_applyApproved", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status-only result: no data is read, so the map holds just status and msg, both null if
	 * jsonObj itself is null.
	 */
	public static List<TypeMap<String, Object>> getJson_patient_findPassword(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_patient_findPassword", jsonObj.toString());
			} else {
				Donothing("getJson_patient_findPassword", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Copies the order's time window and identifiers into a CloseOrderBean without a status check.
	 * With no data object every field comes back null and the bean is still returned.
	 */
	public static List<TypeMap<String, Object>> getJson_getClosedOrder(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject data = getObject(jsonObj, "data");

			CloseOrderBean closeOrderBean = new CloseOrderBean();

			// The JSON keys differ from the setters: lower-case starttime feeds startTime and
			// docValidCode feeds validCode.
			String startTime = getString(data, "starttime");
			String endtime = getString(data, "endtime");
			String id = getString(data, "id");
			String meetUrl = getString(data, "meetUrl");
			String validCode = getString(data, "docValidCode");
			String patientId = getString(data, "patientId");
			String now = getString(data, "now");

			closeOrderBean.setNow(now);
			closeOrderBean.setStartTime(startTime);
			closeOrderBean.setEndtime(endtime);
			closeOrderBean.setId(id);
			closeOrderBean.setMeetUrl(meetUrl);
			closeOrderBean.setValidCode(validCode);
			closeOrderBean.setPatientId(patientId);

			map.put("bean", closeOrderBean);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_getClosedOrder", jsonObj.toString());
			} else {
				Donothing("getJson_getClosedOrder", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Feedback outcome reduced to status and msg; there is no SUCCESS check because nothing beyond
	 * the envelope is read.
	 */
	public static List<TypeMap<String, Object>> getJson_feedback(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_feedback", jsonObj.toString());
			} else {
				Donothing("getJson_feedback", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status-only like the others; the getters here do not throw for a null or missing field, so a
	 * one-element list comes back even for an empty response.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_modifyPwd(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_patient_modifyPwd", jsonObj.toString());
			} else {
				Donothing("getJson_patient_modifyPwd", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Same shape as the registration agreement parser: content is read from data with no status
	 * check and is null when absent.
	 */
	public static List<TypeMap<String, Object>> getJson_getSettingContent(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject object = getObject(jsonObj, "data");
			String content = getString(object, "content");
			map.put("content", content);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_getSettingContent", jsonObj.toString());
			} else {
				Donothing("getJson_getSettingContent", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only; whether the collection was removed is judged from status.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_delCollection(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);

			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_delCollection", jsonObj.toString());
			} else {
				Donothing("getJson_doc_delCollection", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * getBoolean returns false when data or the key is absent, so a missing flag reads as not
	 * collected; the value is stored boxed as a Boolean.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_isCollected(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject data = getObject(jsonObj, "data");
			boolean isCollected = getBoolean(data, "isCollected");
			map.put("isCollected", isCollected);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_isCollected", jsonObj.toString());
			} else {
				Donothing("getJson_doc_isCollected", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only; no collection count or flag is read from this response.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_collectArticle(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_collectArticle", jsonObj.toString());
			} else {
				Donothing("getJson_doc_collectArticle", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Reads id and title from each element into DocTitleBean; getJson_doc_getAcdetitles uses the
	 * same bean and keys.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getJobtitles(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<DocTitleBean> jobtitleBeans = new ArrayList<DocTitleBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject listObj = getObject(jsonArr, i);
				DocTitleBean jobtitleBean = new DocTitleBean();

				String id = getString(listObj, "id");
				String title = getString(listObj, "title");
				jobtitleBean.setId(id);
				jobtitleBean.setTitle(title);
				jobtitleBeans.add(jobtitleBean);
			}
			map.put("list", jobtitleBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getJobtitles", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getJobtitles", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Parsing identical to getJson_doc_getJobtitles; the two differ only in their log labels.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getAcdetitles(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<DocTitleBean> acdetitleBeans = new ArrayList<DocTitleBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject listObj = getObject(jsonArr, i);
				DocTitleBean acdetitleBean = new DocTitleBean();

				String id = getString(listObj, "id");
				String title = getString(listObj, "title");
				acdetitleBean.setId(id);
				acdetitleBean.setTitle(title);
				acdetitleBeans.add(acdetitleBean);
			}
			map.put("list", acdetitleBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getAcdetitles", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getAcdetitles", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Reads inCome and totalInCome as strings without a status check; absent values are null, not
	 * "0".
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getIncome(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject datObj = getObject(jsonObj, "data");

			String inCome = getString(datObj, "inCome");
			String totalInCome = getString(datObj, "totalInCome");

			map.put("inCome", inCome);
			map.put("totalInCome", totalInCome);

			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getIncome", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getIncome", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Groups money records by month. Each data element gives one IncomeBean whose account list
	 * holds that month's withdrawal records first and its income records after, with the two
	 * counts stored separately. The lint suppression covers String.format below, which formats
	 * with the default locale.
	 */
	@SuppressLint("DefaultLocale")
	public static List<TypeMap<String, Object>> getJson_doc_v1_2_getPresentRecord(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<IncomeBean> incomeBeans = new ArrayList<IncomeBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject dataObj = getObject(jsonArr, i);
				IncomeBean incomeBean = new IncomeBean();

				String month = getString(dataObj, "month");
				incomeBean.setMonth(month);

				List<AccountBean> accountBeans = new ArrayList<AccountBean>();

				// has() guards each array, so a month with only incomes or only withdrawals is
				// accepted and simply leaves the other count unset; without it getArray would
				// return null and the length call would throw.
				if (dataObj.has("present")) {
					JSONArray presentArr = getArray(dataObj, "present");
					int withdrawSize = presentArr.length();
					incomeBean.setWithDrawSize(withdrawSize);
					for (int j = 0; j < withdrawSize; j++) {
						JSONObject presentObj = getObject(presentArr, j);
						WithdrawDetailBean withdrawDetailBean = new WithdrawDetailBean();

						String amounts = getString(presentObj, "amounts");
						String status = getString(presentObj, "status");
						String payType = getString(presentObj, "payType");
						String payAccount = getString(presentObj, "payAccount");
						String createDate = getString(presentObj, "createDate");
						String withdrawStatusMsg = getString(presentObj, "withdrawStatusMsg");
						String bankName = getString(presentObj, "bankName");
						String accountName = getString(presentObj, "accountName");

						withdrawDetailBean.setAmounts(amounts);
						withdrawDetailBean.setStatus(status);
						withdrawDetailBean.setPayType(payType);
						withdrawDetailBean.setPayAccount(payAccount);
						withdrawDetailBean.setCreateDate(createDate);
						withdrawDetailBean.setWithdrawStatusMsg(withdrawStatusMsg);
						withdrawDetailBean.setAccountName(accountName);
						withdrawDetailBean.setBankName(bankName);
						// Withdrawal and income records share one List<AccountBean>, so both bean
						// types are AccountBean subtypes and an entry's runtime type is what tells
						// the two kinds apart.
						accountBeans.add(withdrawDetailBean);
					}
				}

				if (dataObj.has("income")) {
					JSONArray incomeArr = getArray(dataObj, "income");
					int incomeSize = incomeArr.length();
					incomeBean.setIncomeSize(incomeSize);
					for (int j = 0; j < incomeSize; j++) {
						JSONObject incomeObj = getObject(incomeArr, j);
						IncomeDetailBean incomeDetailBean = new IncomeDetailBean();

						String price = getString(incomeObj, "price");
						// Price defaults to "0.00"; a non-empty price is formatted to two
						// decimals, so "12.5" gives "12.50" and "3.456" gives "3.46", using the
						// default locale's decimal separator. A price that fails to parse keeps
						// "0.00" because the inner catch handles it without dropping the month.
						String inCome = "0.00";
						if (!TextUtils.isEmpty(price)) {
							try {
								inCome = String.format("%.2f", Double.parseDouble(price));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						String name = getString(incomeObj, "name");
						String orderNum = getString(incomeObj, "orderNum");
						String createDate = getString(incomeObj, "createDate");

						incomeDetailBean.setName(name);
						incomeDetailBean.setPrice(inCome);
						incomeDetailBean.setOrderNum(orderNum);
						incomeDetailBean.setCreateDate(createDate);
						accountBeans.add(incomeDetailBean);
					}
				}
				incomeBean.setAccountBeanList(accountBeans);
				incomeBeans.add(incomeBean);
			}
			map.put("list", incomeBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_v1_2_getPresentRecord", jsonObj.toString());
			} else {
				Donothing("getJson_doc_v1_2_getPresentRecord", "jsonObj == null");
			}
		}
		return list;
	}


	/**
	 * On success returns the new withdrawal's id, payAccount and payType as strings; a failure
	 * status returns only status and msg.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_withdrawals(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = map.getString("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONObject data = getObject(jsonObj, "data");
				String id = getString(data, "id");
				String payAccount = getString(data, "payAccount");
				String payType = getString(data, "payType");
				map.put("id", id);
				map.put("payAccount", payAccount);
				map.put("payType", payType);
			}
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_withdrawals", jsonObj.toString());
			} else {
				Donothing("getJson_doc_withdrawals", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Builds PatientBeans in server order; photo is prefixed by addImgUrl, so an empty photo
	 * becomes "", while aliPhoto is kept as sent.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getMyPatients(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<PatientBean> patientBeans = new ArrayList<PatientBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject dataObj = getObject(jsonArr, i);
				PatientBean patientBean = new PatientBean();

				String patientId = getString(dataObj, "patientId");
				String patientName = getString(dataObj, "patientName");
				String recommend = getString(dataObj, "recommend");
				String photo = getString(dataObj, "photo");
				String aliPhoto = getString(dataObj, "aliPhoto");

				patientBean.setPatientId(patientId);
				patientBean.setPatientName(patientName);
				patientBean.setRecommend(recommend);
				photo = addImgUrl(photo);
				patientBean.setPhoto(photo);
				patientBean.setAliPhoto(aliPhoto);

				patientBeans.add(patientBean);
			}
			map.put("list", patientBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getMyPatients", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getMyPatients", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Single-patient form of the list parser, also without a status check: absent data gives a
	 * bean with null fields and an empty photo string, since addImgUrl maps null to "".
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getMyPatient(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject dataObj = getObject(jsonObj, "data");
			PatientDetailBean patientDetailBean = new PatientDetailBean();

			String id = getString(dataObj, "id");
			String age = getString(dataObj, "age");
			String name = getString(dataObj, "name");
			String gender = getString(dataObj, "gender");
			String photo = getString(dataObj, "photo");
			String recommend = getString(dataObj, "recommend");
			String aliPhoto = getString(dataObj, "aliPhoto");

			patientDetailBean.setId(id);
			patientDetailBean.setAge(age);
			patientDetailBean.setName(name);
			patientDetailBean.setGender(gender);
			patientDetailBean.setPhoto(addImgUrl(photo));
			patientDetailBean.setRecommend(recommend);
			patientDetailBean.setAliPhoto(aliPhoto);

			map.put("bean", patientDetailBean);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getMyPatient", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getMyPatient", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Case summaries with id, title and caseDisc only; the images of a case are read by
	 * getJson_patient_getCaseDetail.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getPatientCases(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<CasesBean> casesBeans = new ArrayList<CasesBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject dataObj = getObject(jsonArr, i);
				CasesBean casesBean = new CasesBean();

				String id = getString(dataObj, "id");
				String title = getString(dataObj, "title");
				String caseDisc = getString(dataObj, "caseDisc");

				casesBean.setId(id);
				casesBean.setTitle(title);
				casesBean.setCaseDisc(caseDisc);

				casesBeans.add(casesBean);
			}
			map.put("list", casesBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getPatientCases", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getPatientCases", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Order rows for one patient as ServiceBeans; payStatus, backOrderStatus and orderStatus are
	 * kept as separate raw strings with no interpretation here.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getPatientOrders(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<ServiceBean> serviceBeans = new ArrayList<ServiceBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject dataObj = getObject(jsonArr, i);
				ServiceBean serviceBean = new ServiceBean();

				String id = getString(dataObj, "id");
				String patientName = getString(dataObj, "patientName");
				String serviceDate = getString(dataObj, "serviceDate");
				String payStatus = getString(dataObj, "payStatus");
				String backOrderStatus = getString(dataObj, "backOrderStatus");
				String orderStatus = getString(dataObj, "orderStatus");

				serviceBean.setId(id);
				serviceBean.setPatientName(patientName);
				serviceBean.setPayStatus(payStatus);
				serviceBean.setBackOrderStatus(backOrderStatus);
				serviceBean.setOrderStatus(orderStatus);
				serviceBean.setServiceDate(serviceDate);

				serviceBeans.add(serviceBean);
			}
			map.put("list", serviceBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getPatientOrders", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getPatientOrders", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only; the caller learns from status whether the add request was accepted.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_agreePatientAdd(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_agreePatientAdd", jsonObj.toString());
			} else {
				Donothing("getJson_doc_agreePatientAdd", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only; no updated text is read back from data.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_modifyRecommend(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_modifyRecommend", jsonObj.toString());
			} else {
				Donothing("getJson_doc_modifyRecommend", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Reads the service price settings from data without a status check; every value, including
	 * the price bounds, stays a string.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getServicePrice(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject dataObj = getObject(jsonObj, "data");

			String price = getString(dataObj, "price");
			String serviceId = getString(dataObj, "serviceId");
			// The price's own status goes under auditStatus because "status" in this same map
			// already holds the response status from getStatus, and putting it there would
			// overwrite it.
			String auditStatus = getString(dataObj, "status");
			String updatePrice = getString(dataObj, "updatePrice");
			String defualtPrice = getString(dataObj, "defualtPrice");
			String maxPrice = getString(dataObj, "maxPrice");
			String minPrice = getString(dataObj, "minPrice");

			map.put("price", price);
			map.put("serviceId", serviceId);
			map.put("auditStatus", auditStatus);
			map.put("updatePrice", updatePrice);
			map.put("defualtPrice", defualtPrice);
			map.put("maxPrice", maxPrice);
			map.put("minPrice", minPrice);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getServicePrice", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getServicePrice", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only; the new price is not echoed back into the map.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_modifyServicePrice(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_modifyServicePrice", jsonObj.toString());
			} else {
				Donothing("getJson_doc_modifyServicePrice", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Builds OrderBeans in server order; each keeps its three status strings and the patient's id
	 * and name.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getMyOrders(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<OrderBean> orderBeans = new ArrayList<OrderBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject listObj = getObject(jsonArr, i);
				OrderBean orderBean = new OrderBean();

				String id = getString(listObj, "id");
				String patientName = getString(listObj, "patientName");
				String serviceDate = getString(listObj, "serviceDate");
				String payStatus = getString(listObj, "payStatus");
				String backOrderStatus = getString(listObj, "backOrderStatus");
				String orderStatus = getString(listObj, "orderStatus");
				// The photo comes from the JSON key patientPhoto and is prefixed into the bean's
				// photo, while aliPhoto is stored raw.
				String photo = getString(listObj, "patientPhoto");
				String patientId = getString(listObj, "patientId");
				String aliPhoto = getString(listObj, "aliPhoto");

				orderBean.setId(id);
				orderBean.setPatientName(patientName);
				orderBean.setServiceDate(serviceDate);
				orderBean.setPayStatus(payStatus);
				orderBean.setBackOrderStatus(backOrderStatus);
				orderBean.setOrderStatus(orderStatus);
				orderBean.setPhoto(addImgUrl(photo));
				orderBean.setPatientId(patientId);
				orderBean.setAliPhoto(aliPhoto);

				orderBeans.add(orderBean);
			}
			map.put("list", orderBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getMyOrders", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getMyOrders", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Reads the full order record into one OrderDetailBean without checking status. Only photo
	 * passes through addImgUrl; every other value, including meetUrl and price, is stored as the
	 * raw string, null when absent.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getMyOrdersDetail(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject dataObj = getObject(jsonObj, "data");
			OrderDetailBean orderDetailBean = new OrderDetailBean();

			String serviceDate = getString(dataObj, "serviceDate");
			String caseTitle = getString(dataObj, "caseTitle");
			String backOrderStatus = getString(dataObj, "backOrderStatus");
			String orderStatus = getString(dataObj, "orderStatus");
			String photo = getString(dataObj, "photo");
			String id = getString(dataObj, "id");
			String patientId = getString(dataObj, "patientId");

			String closedServiceDate = getString(dataObj, "closedServiceDate");
			String patientName = getString(dataObj, "patientName");
			String caseDisc = getString(dataObj, "caseDisc");
			String payStatus = getString(dataObj, "payStatus");
			String caseId = getString(dataObj, "caseId");
			String orderDisc = getString(dataObj, "orderDisc");
			String age = getString(dataObj, "age");
			String gender = getString(dataObj, "gender");
			String dateId = getString(dataObj, "dateId");
			String mobile = getString(dataObj, "mobile");
			String orderNum = getString(dataObj, "orderNum");
			String docValidCode = getString(dataObj, "docValidCode");

			String meetUrl = getString(dataObj, "meetUrl");
			String price = getString(dataObj, "price");
			String serviceStartDate = getString(dataObj, "serviceStartDate");
			String aliPhoto = getString(dataObj, "aliPhoto");

			orderDetailBean.setServiceDate(serviceDate);
			orderDetailBean.setCaseTitle(caseTitle);
			orderDetailBean.setBackOrderStatus(backOrderStatus);
			orderDetailBean.setOrderStatus(orderStatus);
			orderDetailBean.setId(id);
			orderDetailBean.setClosedServiceDate(closedServiceDate);
			orderDetailBean.setPatientName(patientName);
			orderDetailBean.setCaseDisc(caseDisc);
			orderDetailBean.setPayStatus(payStatus);
			orderDetailBean.setCaseId(caseId);
			orderDetailBean.setOrderDisc(orderDisc);
			orderDetailBean.setAge(age);
			orderDetailBean.setGender(gender);
			orderDetailBean.setMobile(mobile);
			orderDetailBean.setPhoto(addImgUrl(photo));
			orderDetailBean.setDateId(dateId);
			orderDetailBean.setPatientId(patientId);
			orderDetailBean.setOrderNum(orderNum);
			orderDetailBean.setDocValidCode(docValidCode);
			orderDetailBean.setMeetUrl(meetUrl);
			orderDetailBean.setPrice(price);
			orderDetailBean.setServiceStartDate(serviceStartDate);
			orderDetailBean.setAliPhoto(aliPhoto);

			map.put("bean", orderDetailBean);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getMyOrdersDetail", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getMyOrdersDetail", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only; the new order status is not read back.
	 */
	public static List<TypeMap<String, Object>> getJson_modifyOrderStatus(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_modifyOrderStatus", jsonObj.toString());
			} else {
				Donothing("getJson_modifyOrderStatus", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only, like the other order-changing parsers.
	 */
	public static List<TypeMap<String, Object>> getJson_backOrder(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_backOrder", jsonObj.toString());
			} else {
				Donothing("getJson_backOrder", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Builds a CasesDetailBean with the case's id, title, text and its list of images, without a
	 * status check.
	 */
	public static List<TypeMap<String, Object>> getJson_patient_getCaseDetail(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject dataObj = getObject(jsonObj, "data");
			CasesDetailBean casesDetailBean = new CasesDetailBean();

			String id = getString(dataObj, "id");
			String title = getString(dataObj, "title");
			// The JSON key is spelled discription and feeds the bean's caseDisc.
			String caseDisc = getString(dataObj, "discription");

			// caseImgs must be present: a missing array makes getArray return null and the loop
			// throw, which sends the whole result to the catch. Each image's filePath is prefixed
			// while aliFilePath is kept raw.
			JSONArray caseImgsArr = getArray(dataObj, "caseImgs");
			List<CasesDetailImgBean> imgList = new ArrayList<CasesDetailImgBean>();
			for (int i = 0; i < caseImgsArr.length(); i++) {
				JSONObject imgObj = getObject(caseImgsArr, i);
				CasesDetailImgBean detailImgBean = new CasesDetailImgBean();

				String imgUrl = getString(imgObj, "filePath");
				String imgId = getString(imgObj, "id");
				String caseImgDisc = getString(imgObj, "caseImgDisc");
				String aliFilePath = getString(imgObj, "aliFilePath");

				detailImgBean.setImgUrl(addImgUrl(imgUrl));
				detailImgBean.setId(imgId);
				detailImgBean.setCaseImgDisc(caseImgDisc);
				detailImgBean.setAliFilePath(aliFilePath);
				imgList.add(detailImgBean);
			}
			casesDetailBean.setId(id);
			casesDetailBean.setTitle(title);
			casesDetailBean.setCaseDisc(caseDisc);
			casesDetailBean.setImgs(imgList);

			map.put("bean", casesDetailBean);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_patient_getCaseDetail", jsonObj.toString());
			} else {
				Donothing("getJson_patient_getCaseDetail", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Same UserBean mapping as getJson_doc_login, reading only on success, but the exchange
	 * account fields and hx fields are not read here.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_modify(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = (String) map.get("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONObject data = getObject(jsonObj, "data");
				String deparId = getString(data, "deparId");
				String acdetitleId = getString(data, "acdetitleId");
				String hospitalId = getString(data, "hospitalId");
				String jobtitleId = getString(data, "jobtitleId");
				String photo = getString(data, "photo");
				String depar = getString(data, "depar");
				String meetUrl = getString(data, "meetUrl");
				String id = getString(data, "id");
				String jobtitle = getString(data, "jobtitle");
				String certificate = getString(data, "certificate");
				String name = getString(data, "name");
				String age = getString(data, "age");
				String gender = getString(data, "gender");
				String isApproved = getString(data, "isApproved");
				String image2D = getString(data, "image2D");
				String introduction = getString(data, "introduction");
				String hospital = getString(data, "hospital");
				String acdetitle = getString(data, "acdetitle");
				String mobile = getString(data, "mobile");
				String aliPhoto = getString(data, "aliPhoto");
				String aliCertificate = getString(data, "aliCertificate");
				String aliImage2D = getString(data, "aliImage2D");

				UserBean userBean = new UserBean();
				userBean.setDeparId(deparId);
				userBean.setAcdetitleId(acdetitleId);
				userBean.setHospitalId(hospitalId);
				userBean.setJobtitleId(jobtitleId);
				userBean.setPhoto(addImgUrl(photo));
				userBean.setHalfPhotoPath(photo);
				userBean.setDepar(depar);
				userBean.setMeetUrl(meetUrl);
				userBean.setId(id);
				userBean.setJobtitle(jobtitle);
				userBean.setName(name);
				userBean.setAge(age);
				userBean.setGender(gender);
				userBean.setIsApproved(isApproved);
				userBean.setImage2D(addImgUrl(image2D));
				userBean.setIntroduction(introduction);
				userBean.setHospital(hospital);
				userBean.setAcdetitle(acdetitle);
				userBean.setMobile(mobile);
				userBean.setAliPhoto(aliPhoto);
				userBean.setAliImage2D(aliImage2D);
				if (TextUtils.isEmpty(aliCertificate)) {
					userBean.setCertificate(addImgUrl(certificate));
				} else {
					userBean.setCertificate(aliCertificate);
				}

				map.put("bean", userBean);
			}
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_modify", jsonObj.toString());
			} else {
				Donothing("getJson_doc_modify", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Fills the StatuMap singleton with one status per year, month and date instead of returning
	 * the entries; the returned map carries only status and msg, so callers read the calendar from
	 * StatuMap.
	 */
	@SuppressLint("UseSparseArrays")
	public static List<TypeMap<String, Object>> getJson_doc_getMyCalendar(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			StatuMap calendarStatuBeans = StatuMap.getInstance();
			// Clearing first keeps days from an earlier response from lingering; if parsing throws
			// midway, the entries already written stay in the singleton.
			calendarStatuBeans.clear();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject dataObj = getObject(jsonArr, i);

				// getInt yields 0 for a missing field, so an element lacking a date is still
				// passed to putStatu, with 0 as that value.
				Integer year = getInt(dataObj, "year");
				Integer month = getInt(dataObj, "month");
				Integer date = getInt(dataObj, "date");
				Integer status = getInt(dataObj, "status");
				calendarStatuBeans.putStatu(year, month, date, status);
			}

			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getMyCalendar", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getMyCalendar", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Builds one CalendarOrderBean per slot plus a list of the slot times, in the same order,
	 * stored under SelectionTimesList. One Gson instance serves every slot.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getAppointmentTimes(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			Gson gson = new Gson();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<CalendarOrderBean> calendarOrderBeans = new ArrayList<CalendarOrderBean>();
			ArrayList<String> selectionTimesList = new ArrayList<String>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject dataObj = getObject(jsonArr, i);
				CalendarOrderBean calendarOrderBean = new CalendarOrderBean();

				String id = getString(dataObj, "id");
				String time = getString(dataObj, "time");
				int status = getInt(dataObj, "status");
				String recommend = getString(dataObj, "recommend");
				String remindType = getString(dataObj, "remindType");
				String weeks = getString(dataObj, "weeks");
				ArrayList<String> remindTimesList;
				ArrayList<String> weeksList;

				// Only slots whose status equals ConstantValues.ScheduleHaven get an order; for
				// them a missing order object leaves the order's fields null and its photo "".
				if (status == ConstantValues.ScheduleHaven) {
					JSONObject orderObj = getObject(dataObj, "order");
					CalendarOrderBean.Order order = calendarOrderBean.new Order();
					String orderId = getString(orderObj, "id");
					String orderStatus = getString(orderObj, "status");
					String orderName = getString(orderObj, "name");
					String orderPhoto = getString(orderObj, "photo");

					order.setId(orderId);
					order.setStatus(orderStatus);
					order.setName(orderName);
					order.setPhoto(addImgUrl(orderPhoto));
					calendarOrderBean.setOrder(order);
				}
				calendarOrderBean.setId(id);
				calendarOrderBean.setTime(time);
				calendarOrderBean.setStatus(status);
				calendarOrderBean.setRecommend(recommend);

				// remindType and weeks hold text that is a JSON array of strings, such as
				// ["1","3"], which Gson turns into an ArrayList; empty text leaves the bean's list
				// unset, and malformed text makes Gson throw so the whole response becomes an
				// empty list.
				if (!TextUtils.isEmpty(remindType)) {
					remindTimesList = gson.fromJson(remindType, new TypeToken<ArrayList<String>>() {
					}.getType());
					calendarOrderBean.setRemindTypeList(remindTimesList);
				}
				if (!TextUtils.isEmpty(weeks)) {
					weeksList = gson.fromJson(weeks, new TypeToken<ArrayList<String>>() {
					}.getType());
					calendarOrderBean.setWeeksList(weeksList);
				}

				calendarOrderBeans.add(calendarOrderBean);
				// A null time is still added, keeping this list index-aligned with
				// calendarOrderBeans.
				selectionTimesList.add(time);
			}
			map.put("list", calendarOrderBeans);
			map.put("SelectionTimesList", selectionTimesList);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getAppointmentTimes", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getAppointmentTimes", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * The three counts are kept as strings, not numbers; a missing count is null.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getIndexData(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject dataObj = getObject(jsonObj, "data");

			String newPatientCount = getString(dataObj, "newPatientCount");
			String newOrderCount = getString(dataObj, "newOrderCount");
			String patientCount = getString(dataObj, "patientCount");
			map.put("newPatientCount", newPatientCount);
			map.put("newOrderCount", newOrderCount);
			map.put("patientCount", patientCount);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getIndexData", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getIndexData", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only, like the other calendar-changing parsers.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_modifyMyCalendar(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_modifyMyCalendar", jsonObj.toString());
			} else {
				Donothing("getJson_doc_modifyMyCalendar", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * SelectionTimeBeans with id and time in server order, without a status check.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getMyTimes(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<SelectionTimeBean> selectionTimeBeans = new ArrayList<SelectionTimeBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject dataObj = getObject(jsonArr, i);
				SelectionTimeBean selectionTimeBean = new SelectionTimeBean();

				String id = getString(dataObj, "id");
				String time = getString(dataObj, "time");

				selectionTimeBean.setId(id);
				selectionTimeBean.setTime(time);

				selectionTimeBeans.add(selectionTimeBean);
			}
			map.put("list", selectionTimeBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getMyTimes", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getMyTimes", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only; the id of the added time is not read.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_addMyTime(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_addMyTime", jsonObj.toString());
			} else {
				Donothing("getJson_doc_addMyTime", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_delMyTime(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_delMyTime", jsonObj.toString());
			} else {
				Donothing("getJson_doc_delMyTime", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Only on success reads data as an array of plain strings; a JSON null element is added as
	 * null, and on failure the map has no list entry.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getDefultRemind(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = (String) map.get("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONArray dataArr = getArray(jsonObj, "data");
				List<String> dataList = new ArrayList<String>();
				for (int i = 0; i < dataArr.length(); i++) {
					String data = getString(dataArr, i);
					dataList.add(data);
				}
				map.put("list", dataList);
			}
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getDefultRemind", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getDefultRemind", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_delMyCalendar(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_delMyCalendar", jsonObj.toString());
			} else {
				Donothing("getJson_doc_delMyCalendar", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only; the new calendar entry is not read back.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_addMyCalendar(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_addMyCalendar", jsonObj.toString());
			} else {
				Donothing("getJson_doc_addMyCalendar", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Reads content, title and docDownload from data without a status check; each is null when
	 * absent.
	 */
	public static List<TypeMap<String, Object>> getJson_patient_share(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject dataObj = getObject(jsonObj, "data");

			String content = getString(dataObj, "content");
			String title = getString(dataObj, "title");
			String docDownload = getString(dataObj, "docDownload");

			map.put("content", content);
			map.put("title", title);
			map.put("docDownload", docDownload);

			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_patient_share", jsonObj.toString());
			} else {
				Donothing("getJson_patient_share", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Extends the login mapping with province and city ids and names, reading only on success, but
	 * does not read the hx fields.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getDocDetail(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = (String) map.get("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONObject data = getObject(jsonObj, "data");
				String deparId = getString(data, "deparId");
				String provName = getString(data, "provName");
				String acdetitleId = getString(data, "acdetitleId");
				String cityId = getString(data, "cityId");
				String cityName = getString(data, "cityName");
				String hospitalId = getString(data, "hospitalId");
				String jobtitleId = getString(data, "jobtitleId");
				String photo = getString(data, "photo");
				String depar = getString(data, "depar");
				String meetUrl = getString(data, "meetUrl");
				String id = getString(data, "id");
				String jobtitle = getString(data, "jobtitle");
				String certificate = getString(data, "certificate");
				String name = getString(data, "name");
				String age = getString(data, "age");
				String provId = getString(data, "provId");
				String gender = getString(data, "gender");
				String isApproved = getString(data, "isApproved");
				String image2D = getString(data, "image2D");
				String introduction = getString(data, "introduction");
				String hospital = getString(data, "hospital");
				String acdetitle = getString(data, "acdetitle");
				String mobile = getString(data, "mobile");
				String exchAccount = getString(data, "exchAccount");
				String exchType = getString(data, "exchType");
				String aliPhoto = getString(data, "aliPhoto");
				String aliCertificate = getString(data, "aliCertificate");
				String aliImage2D = getString(data, "aliImage2D");

				UserBean userBean = new UserBean();
				userBean.setDeparId(deparId);
				userBean.setProvName(provName);
				userBean.setAcdetitleId(acdetitleId);
				userBean.setCityId(cityId);
				userBean.setCityName(cityName);
				userBean.setHospitalId(hospitalId);
				userBean.setJobtitleId(jobtitleId);
				userBean.setPhoto(addImgUrl(photo));
				userBean.setHalfPhotoPath(photo);
				userBean.setDepar(depar);
				userBean.setMeetUrl(meetUrl);
				userBean.setId(id);
				userBean.setJobtitle(jobtitle);
				userBean.setName(name);
				userBean.setAge(age);
				userBean.setProvId(provId);
				userBean.setGender(gender);
				userBean.setIsApproved(isApproved);
				userBean.setImage2D(addImgUrl(image2D));
				userBean.setIntroduction(introduction);
				userBean.setHospital(hospital);
				userBean.setAcdetitle(acdetitle);
				userBean.setMobile(mobile);
				userBean.setExchAccount(exchAccount);
				userBean.setExchType(exchType);
				userBean.setAliPhoto(aliPhoto);
				userBean.setAliImage2D(aliImage2D);
				if (TextUtils.isEmpty(aliCertificate)) {
					userBean.setCertificate(addImgUrl(certificate));
				} else {
					userBean.setCertificate(aliCertificate);
				}

				map.put("bean", userBean);
			}
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getDocDetail", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getDocDetail", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Single-slot version of the appointment-times parsing: time, status, recommend and the two
	 * Gson-decoded lists, but no id and no order object.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getCalendarDetail(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			Gson gson = new Gson();
			getStatus(jsonObj, map);
			JSONObject dataObj = getObject(jsonObj, "data");

			CalendarOrderBean calendarOrderBean = new CalendarOrderBean();

			String time = getString(dataObj, "time");
			int status = getInt(dataObj, "status");
			String recommend = getString(dataObj, "recommend");
			String remindType = getString(dataObj, "remindType");
			String weeks = getString(dataObj, "weeks");

			calendarOrderBean.setTime(time);
			calendarOrderBean.setStatus(status);
			calendarOrderBean.setRecommend(recommend);

			if (!TextUtils.isEmpty(remindType)) {
				ArrayList<String> remindTimesList = gson.fromJson(remindType, new TypeToken<ArrayList<String>>() {
				}.getType());
				calendarOrderBean.setRemindTypeList(remindTimesList);
			}
			if (!TextUtils.isEmpty(weeks)) {
				ArrayList<String> weeksList = gson.fromJson(weeks, new TypeToken<ArrayList<String>>() {
				}.getType());
				calendarOrderBean.setWeeksList(weeksList);
			}
			map.put("bean", calendarOrderBean);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getCalendarDetail", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getCalendarDetail", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Like getJson_gethospitals but each HospitalBean also carries its city id and name and
	 * province id and name, as strings.
	 */
	public static List<TypeMap<String, Object>> getJson_selectAllHospital(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");

			List<HospitalBean> hospitalBeans = new ArrayList<HospitalBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject listObj = getObject(jsonArr, i);
				HospitalBean bean = new HospitalBean();

				String id = getString(listObj, "id");
				String name = getString(listObj, "name");
				String cid = getString(listObj, "cid");
				String cName = getString(listObj, "cName");
				String pid = getString(listObj, "pid");
				String pName = getString(listObj, "pName");
				bean.setId(id);
				bean.setName(name);
				bean.setCid(cid);
				bean.setcName(cName);
				bean.setPid(pid);
				bean.setpName(pName);
				hospitalBeans.add(bean);
			}
			map.put("list", hospitalBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_gethospitals", jsonObj.toString());
			} else {
				Donothing("getJson_gethospitals", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_updateChannleID(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_updateChannleID", jsonObj.toString());
			} else {
				Donothing("getJson_doc_updateChannleID", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Returns data.desc and data.tit as strings under the same keys, null when absent.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getDocI(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject dataObj = getObject(jsonObj, "data");
			String desc = getString(dataObj, "desc");
			String tit = getString(dataObj, "tit");
			map.put("desc", desc);
			map.put("tit", tit);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getDocI", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getDocI", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Keeps only accounts whose payType is "1", keyed by that payType, so the map holds at most
	 * one entry and a later type "1" account replaces an earlier one. Example: types "1" with
	 * account a, "2" with b, "1" with c give {"1": c}.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getDocPayInfo(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray dataArr = getArray(jsonObj, "data");
			Map<String, String> payInfoMap = new HashMap<String, String>();
			for (int i = 0; i < dataArr.length(); i++) {
				JSONObject dataObj = getObject(dataArr, i);
				String payAccount = getString(dataObj, "payAccount");
				String payType = getString(dataObj, "payType");
				if ("1".equals(payType)) {
					payInfoMap.put(payType, payAccount);
				}
			}
			map.put("map", payInfoMap);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getDocPayInfo", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getDocPayInfo", "jsonObj == null");
			}
		}
		return list;
	}

	private static String addImgUrl(String imgUrl) {
		if (TextUtils.isEmpty(imgUrl)) {
			return "";
		} else if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
			return "http://img.example" + imgUrl;
		} else {
			return imgUrl;
		}
	}

	/**
	 * Differs from addImgUrl on empty input: an empty webUrl gives the bare admin prefix rather
	 * than "". Relative paths are appended to that prefix and absolute http or https addresses
	 * pass through.
	 */
	private static String addWebUrl(String webUrl) {
		if (TextUtils.isEmpty(webUrl)) {
			return "http://admin.example" + webUrl;
		} else if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
			return "http://admin.example" + webUrl;
		} else {
			return webUrl;
		}
	}

	/**
	 * Writes one debug line through log: a json of exactly one space is logged as empty json,
	 * anything else, including the text passed for a null object, as a read error. Both lines end
	 * with the parser name; the json text itself is not logged.
	 */
	private static void Donothing(String function_name, String json) {
		if (json != null && json.equals(" ")) {
			log.debug(DEBUG_TAG + "== json为空" + function_name);
		} else {
			log.debug(DEBUG_TAG + "**** json数据读取错误" + function_name);
		}
	}

	/**
	 * Returns null instead of throwing when jo is null or the key is missing or JSON null, and
	 * logs the key at info level; a present value that is not an object still throws
	 * JSONException.
	 */
	private static JSONObject getObject(JSONObject jo, String name) throws JSONException {
		JSONObject jsonObject = null;
		if (jo != null && !jo.isNull(name)) {
			jsonObject = jo.getJSONObject(name);
		} else {
			Log.i("jsonObject Null", name);
		}
		return jsonObject;
	}

	/**
	 * Array form: a null array or a JSON null at the index gives null and logs the index.
	 */
	private static JSONObject getObject(JSONArray ja, int index) throws JSONException {
		JSONObject jsonObject = null;
		if (ja != null && !ja.isNull(index)) {
			jsonObject = ja.getJSONObject(index);
		} else {
			Log.i("jsonObject Null", index + "");
		}
		return jsonObject;
	}

	/**
	 * Null-tolerant string read. org.json's getString turns numbers and booleans into their text,
	 * so 5 comes back as "5"; only a null jo, a missing key or JSON null give null.
	 */
	private static String getString(JSONObject jo, String name) throws JSONException {
		String jsonString = null;
		if (jo != null && !jo.isNull(name)) {
			jsonString = jo.getString(name);
		} else {
			Log.i("jsonString Null", name);
		}
		return jsonString;
	}

	/**
	 * Array form of the string read; a null array or JSON null element gives null.
	 */
	private static String getString(JSONArray ja, int index) throws JSONException {
		String jsonString = null;
		if (ja != null && !ja.isNull(index)) {
			jsonString = ja.getString(index);
		} else {
			Log.i("jsonArray Null", index + "");
		}
		return jsonString;
	}

	/**
	 * Returns 0 for a null object, missing key or JSON null, so a real 0 and an absent value look
	 * the same; numeric strings are converted by org.json and other values throw.
	 */
	private static int getInt(JSONObject jo, String name) throws JSONException {
		int jsonInt = 0;
		if (jo != null && !jo.isNull(name)) {
			jsonInt = jo.getInt(name);
		} else {
			Log.i("jsonInt Null", name);
		}
		return jsonInt;
	}

	/**
	 * Array form; its fallback is -1, not 0.
	 */
	private static int getInt(JSONArray ja, int index) throws JSONException {
		int jsonInt = -1;
		if (ja != null && !ja.isNull(index)) {
			jsonInt = ja.getInt(index);
		} else {
			Log.i("jsonArray Null", index + "");
		}
		return jsonInt;
	}

	/**
	 * Long read with 0 as the fallback for a null object, missing key or JSON null.
	 */
	private static long getLong(JSONObject jo, String name) throws JSONException {
		long jsonLong = 0;
		if (jo != null && !jo.isNull(name)) {
			jsonLong = jo.getLong(name);
		} else {
			Log.i("jsonLong Null", name);
		}
		return jsonLong;
	}

	/**
	 * Double read with 0 as the fallback for a null object, missing key or JSON null.
	 */
	private static double getDouble(JSONObject jo, String name) throws JSONException {
		double jsondouble = 0;
		if (jo != null && !jo.isNull(name)) {
			jsondouble = jo.getDouble(name);
		} else {
			Log.i("jsonDouble Null", name);
		}
		return jsondouble;
	}

	/**
	 * Boolean read with false as the fallback for a null object, missing key or JSON null.
	 */
	private static boolean getBoolean(JSONObject jo, String name) throws JSONException {
		boolean jsonBoolean = false;
		if (jo != null && !jo.isNull(name)) {
			jsonBoolean = jo.getBoolean(name);
		} else {
			Log.i("getBoolean Null", name);
		}
		return jsonBoolean;
	}

	/**
	 * Returns null rather than throwing for a missing array; the callers' length calls then throw,
	 * which routes them to their catch blocks.
	 */
	private static JSONArray getArray(JSONObject jo, String name) throws JSONException {
		JSONArray arr = null;
		if (jo != null && !jo.isNull(name)) {
			arr = jo.getJSONArray(name);
		} else {
			Log.i("jsonArray Null", name);
		}
		return arr;
	}

	/**
	 * 读取jsonPath + jsonName所指文件的内容,读取失败时返回returnStr
	 */
	private static String getJsonFile(String returnStr, String jsonPath, String jsonName) {
		// jsonPath and jsonName are joined with no separator added, so jsonPath must end with one,
		// for example "dir/" plus "a.json".
		String path = jsonPath + jsonName;
		try {
			File jsonFile = new File(path);
			InputStream in = new FileInputStream(jsonFile);
			OutputStream out = new ByteArrayOutputStream();
			int len = 0;
			byte[] buffer = new byte[1024];
			// Copies the file in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
			returnStr = out.toString();
			in.close();
			out.close();
		} catch (Exception e) {
			System.out.println("流读取错误 : " + e.toString());
		}
		// On any failure the caller's returnStr comes back unchanged, so that argument serves as
		// the fallback text.
		return returnStr;
	}

	/**
	 * Unlike the registration agreement parser, this reads data.content only when status is
	 * SUCCESS, so a failure leaves no content entry.
	 */
	public static List<TypeMap<String, Object>> getJson_getServiceAgreement(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = map.getString("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONObject data = getObject(jsonObj, "data");
				String content = getString(data, "content");
				map.put("content", content);
			}

			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_getValideCode", jsonObj.toString());
			} else {
				Donothing("getJson_getValideCode", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only; the text passed to Donothing for a null object names the method instead
	 * of jsonObj.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_sendMsg_ToPatient(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_sendMsg_ToPatient", jsonObj.toString());
			} else {
				Donothing("getJson_doc_sendMsg_ToPatient", "getJson_doc_sendMsg_ToPatient == null");
			}
		}
		return list;
	}

	/**
	 * 获取绑定的银行卡信息
	 */
	public static List<TypeMap<String, Object>> getJson_doc_getMybankCard(JSONObject jsonObj) {
		// Flattens the bound bank card into the map without a status check; every value is a
		// string and null when absent.
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject data = getObject(jsonObj, "data");

			String bankName = getString(data, "bankName");
			String cardNum = getString(data, "cardNum"); // 银行卡处理后的账号
			// The JSON key IDcardNumbe is stored under IDcard, and further down the JSON id is
			// stored under bankCardId; the other keys keep their JSON names.
			String IDcard = getString(data, "IDcardNumbe"); // 银行卡所属人的身份证号码
			String areaName = getString(data, "areaName");
			String branchName = getString(data, "branchName");
			String provinceId = getString(data, "provinceId");
			String cityId = getString(data, "cityId");
			String cityName = getString(data, "cityName");

			String realCardNum = getString(data, "realCardNum");// 银行卡真实账号
			String provinceName = getString(data, "provinceName");
			String bankId = getString(data, "bankId");
			String bankCardId = getString(data, "id");
			// 银行名称
			map.put("bankName", bankName);

			// 银行账号（处理）
			map.put("cardNum", cardNum);
			map.put("IDcard", IDcard);

			// 地区
			map.put("areaName", areaName);
			// 支行名称
			map.put("branchName", branchName);
			// 省份id
			map.put("provinceId", provinceId);
			// 城市id
			map.put("cityId", cityId);
			// 城市名称
			map.put("cityName", cityName);
			// 银行账号真实
			map.put("realCardNum", realCardNum);
			map.put("provinceName", provinceName);
			map.put("bankId", bankId);
			map.put("bankCardId", bankCardId);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getMybankCard", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getMybankCard", "jsonObj == null");
			}
		}
		return list;
	}

	/*
	 * 获取所有银行信息
	 */
	public static List<TypeMap<String, Object>> getJson_bankList(JSONObject jsonObj) {
		// Builds BankBeans in server order with id, name, icon and recommend.
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");
			List<BankBean> bankBeans = new ArrayList<BankBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject dataObj = getObject(jsonArr, i);
				BankBean bean = new BankBean();
				// 银行名称
				String bankName = getString(dataObj, "name");
				// 图标路径
				String icon = getString(dataObj, "iconurl");
				// 推荐
				String recommend = getString(dataObj, "recommend");
				String bankId = getString(dataObj, "id");

				bean.setId(bankId);
				bean.setName(bankName);
				bean.setIconurl(icon);

				// recommend must be numeric text: a null or non-numeric value throws
				// NumberFormatException, and the catch then returns an empty list for the whole
				// bank list.
				bean.setRecommend(Integer.parseInt(recommend));
				bankBeans.add(bean);
			}
			map.put("list", bankBeans);
			list.add(map);

		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_getMybankCardlist", jsonObj.toString());
			} else {
				Donothing("getJson_doc_getMybankCardlist", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Status and msg only; the saved card is not read back.
	 */
	public static List<TypeMap<String, Object>> getJson_doc_insertOrmodifyBank(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_doc_insertOrmodifyBank", jsonObj.toString());
			} else {
				Donothing("getJson_doc_insertOrmodifyBank", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * On success reads only the first element of the data array and copies nine update settings as
	 * strings. A non-success status still returns the map with status and msg.
	 */
	public static List<TypeMap<String, Object>> getUpdateConfig(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();

		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = map.getString("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONArray jsonArr = getArray(jsonObj, "data");
				// get(0) throws on an empty array and the cast needs an object; every getString
				// below throws on a missing key. The empty catch logs nothing, and since list.add
				// comes last, any failure returns an empty list.
				JSONObject obj = (JSONObject) jsonArr.get(0);
				map.put("doctorGifPath", obj.getString("doctorGifPath"));
				map.put("isOpenUpdate", obj.getString("isOpenUpdate"));
				map.put("updateIntroduce", obj.getString("updateIntroduce"));
				map.put("isOpen", obj.getString("isOpen"));
				map.put("updateUrl", obj.getString("updateUrl"));
				map.put("keyname", obj.getString("keyname"));
				map.put("keynameUpdate", obj.getString("keynameUpdate"));
				map.put("isUpdate", obj.getString("isUpdate"));
				map.put("newVersion", obj.getString("newVersion"));
			}
			list.add(map);

		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * Returns a new AddCheck on every path; needcheck is set only when status is SUCCESS and data
	 * holds the key, so any failure leaves the bean at its defaults with nothing logged.
	 */
	public static AddCheck getAddcheck(JSONObject jsonObj) {
		AddCheck addcheck = new AddCheck();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = map.getString("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONObject oj = getObject(jsonObj, "data");
				// JSONObject.getString throws if needcheck is absent, and a null data object
				// throws too; both are swallowed by the empty catch.
				String needcheck = oj.getString("needcheck");
				addcheck.setNeedcheck(needcheck);
			}
		} catch (Exception e) {

		}

		return addcheck;

	}

	/**
	 * Same pattern as getAddcheck: a new GreetingsMessage whose defaultMsg is set only on success,
	 * with failures swallowed silently.
	 */
	public static GreetingsMessage getGreetingsMessage(JSONObject jsonObj) {
		GreetingsMessage greetingsmessage = new GreetingsMessage();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = map.getString("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONObject oj = getObject(jsonObj, "data");
				String defaultMsg = oj.getString("defaultMsg");
				greetingsmessage.setDefaultMsg(defaultMsg);
			}
		} catch (Exception e) {

		}

		return greetingsmessage;

	}

	/**
	 * Copies status into the bean on both branches so the outcome can be read from the bean
	 * itself; on success it also sets defaultMsg and, from the JSON key docId, the doctor id.
	 */
	public static GreetingsMessage setGreetingsMessage(JSONObject jsonObj) {
		GreetingsMessage greetingsmessage = new GreetingsMessage();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = map.getString("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONObject oj = getObject(jsonObj, "data");
				String defaultMsg = oj.getString("defaultMsg");
				// Both getString calls run before setStatus, so if either key is missing the
				// exception skips all three setters and the bean's status stays unset.
				String doctorid = oj.getString("docId");
				greetingsmessage.setDefaultMsg(defaultMsg);
				greetingsmessage.setDocId(doctorid);
				greetingsmessage.setStatus(status);
			} else {
				greetingsmessage.setStatus(status);
			}
		} catch (Exception e) {
		}
		return greetingsmessage;
	}

	/**
	 * storeStatus and storeNum use JSONObject.getString directly, so a missing key or a missing
	 * data object throws and yields an empty list.
	 */
	public static List<TypeMap<String, Object>> getJson_patient_collectArticle(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject data = getObject(jsonObj, "data");
			map.put("storeStatus", data.getString("storeStatus"));
			map.put("storeNum", data.getString("storeNum"));
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_patient_collectArticle", jsonObj.toString());
			} else {
				Donothing("getJson_patient_collectArticle", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Gson maps the whole data object onto WebViewBean by field name; a missing data object makes
	 * toString throw and yields an empty list.
	 */
	public static List<TypeMap<String, Object>> getJson_patient_isCollected(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject data = getObject(jsonObj, "data");
			// Only fields WebViewBean declares are kept from data.
			WebViewBean bean = new Gson().fromJson((data.toString()), WebViewBean.class);
			map.put("bean", bean);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_patient_isCollected", jsonObj.toString());
			} else {
				Donothing("getJson_patient_isCollected", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * praiseNum and praiseStatus are read with the tolerant getter, so each is null when absent,
	 * and no status check is made.
	 */
	public static List<TypeMap<String, Object>> getJson_click_parise(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONObject data = getObject(jsonObj, "data");
			String praiseNum = getString(data, "praiseNum");
			String praiseStatus = getString(data, "praiseStatus");
			map.put("praiseNum", praiseNum);
			map.put("praiseStatus", praiseStatus);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_click_parise", jsonObj.toString());
			} else {
				Donothing("getJson_click_parise", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Each element is mapped by Gson onto CollectionBean; a JSON null element or a missing data
	 * array drops the whole list into the catch.
	 */
	public static List<TypeMap<String, Object>> getJson_patient_getCollections(JSONObject jsonObj) {
		List<TypeMap<String, Object>> list = new ArrayList<TypeMap<String, Object>>();
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			JSONArray jsonArr = getArray(jsonObj, "data");
			List<CollectionBean> collectionBeans = new ArrayList<CollectionBean>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject dataObj = getObject(jsonArr, i);
				CollectionBean collectionBean = new Gson().fromJson((dataObj.toString()), CollectionBean.class);
				collectionBeans.add(collectionBean);
			}
			map.put("list", collectionBeans);
			list.add(map);
		} catch (Exception e) {
			e.printStackTrace();
			if (jsonObj != null) {
				Donothing("getJson_patient_getCollections", jsonObj.toString());
			} else {
				Donothing("getJson_patient_getCollections", "jsonObj == null");
			}
		}
		return list;
	}

	/**
	 * Returns null unless status is SUCCESS and the first data element maps through Gson; errors
	 * are swallowed without logging, so null covers both failure and a non-success status.
	 */
	public static ConfigBean getConfigBean(JSONObject jsonObj) {
		ConfigBean confbean = null;
		try {
			TypeMap<String, Object> map = new TypeMap<String, Object>();
			getStatus(jsonObj, map);
			String status = map.getString("status");
			if (ConstantValues.SUCCESS.equals(status)) {
				JSONArray jsonArr = getArray(jsonObj, "data");
				// Only the first array element is used; an empty array throws here and the method
				// returns null.
				JSONObject oj = (JSONObject) jsonArr.get(0);
				confbean = new Gson().fromJson((oj.toString()), ConfigBean.class);
			}
		} catch (Exception e) {
		}
		return confbean;

	}

}
