/*
 * Wraps one private SharedPreferences file, named in the constructor, with typed getters and
 * setters that commit each write at once. UserBean and ConfigBean objects are stored as Gson JSON
 * strings.
 */
package com.torlato.health4doctor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torlato.health4doctor.bean.ConfigBean;
import com.torlato.health4doctor.bean.UserBean;

import java.util.Map;

public class SharePreferenceUtil {

	SharedPreferences sp;
	/**
	 * One editor is shared by every setter, and each setter calls commit, which writes
	 * synchronously.
	 */
	SharedPreferences.Editor ep;
	Context context;

	public static String userbean="userbeans";
	public static String configbean="configbeans";
	public static String channalid="channalid";
	public SharePreferenceUtil(Context context, String name) {
		super();
		this.context = context;
		// With a null context, sp and ep stay null, so any later call throws a
		// NullPointerException.
		if (context != null) {
			sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			ep = sp.edit();
		}
	}

	public void clear() {
		ep.clear();
		ep.commit();
	}

	public Map<String, Boolean> getAll() {
		return (Map<String, Boolean>) sp.getAll();
	}

	public void setString(String key, String value) {
		ep.putString(key, value);
		ep.commit();
	}

	public String getString(String key) {
		// Missing keys read as "" here, as -1 from getInt and as false from getBoolean, so a
		// stored -1 or false cannot be told apart from an absent key.
		return sp.getString(key, "");
	}
	
	public void setInt(String key, int value) {
		ep.putInt(key, value);
		ep.commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, -1);
	}

	public void setBoolean(String key, boolean isTrue) {
		ep.putBoolean(key, isTrue);
		ep.commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void setUserBean(UserBean bean) {
		ep.putString("userbean", new Gson().toJson(bean));
		ep.commit();
	}
	/**
	 * Returns null when nothing or an empty string is stored under "userbean"; otherwise Gson
	 * rebuilds the bean from the JSON written by setUserBean.
	 */
	public UserBean getUserBean() {
		UserBean info = null;
		String jsonString = sp.getString("userbean", "");
		if (!TextUtils.isEmpty(jsonString)) {
			info = new Gson().fromJson(jsonString, UserBean.class);
		}
		return info;
	}
	public void setConfigBean(ConfigBean bean) {
		ep.putString("configbean", new Gson().toJson(bean));
		ep.commit();
	}
	/**
	 * Works like getUserBean, but on the "configbean" key.
	 */
	public ConfigBean getConfigBean() {
		ConfigBean info = null;
		String jsonString = sp.getString("configbean", "");
		if (!TextUtils.isEmpty(jsonString)) {
			info = new Gson().fromJson(jsonString, ConfigBean.class);
		}
		return info;
	}
	
}
