/*
 * Holds one item to be shown in a web view, in a single serializable shape. The getInstance
 * overloads copy fields from banner, message, article and health-news beans into it, put "" where
 * a source has no matching field, and pass the caller's requestType and indexAsList through
 * unchanged. After that the item is read through its getters or changed through its setters.
 */
package com.torlato.health4doctor.bean;

import java.io.Serializable;

/**
 * WebView展示用的实体类，把应用中各类实体适配成统一的数据
 */
public class WebViewBeanAdapter implements Serializable {
	private String id;
	private String title;
	private String url;
	private String imageUrl;
	private int requestType;
	private boolean isLocalData;
	/**
	 * Position given by the caller when the item is built; the class only changes it through the
	 * setter.
	 */
	private int indexAsList;
	
	private String type;//消息类型
	public String getType() {
		return type;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Only the nine-argument constructor and setSummary fill this, so items built with the
	 * eight-argument constructor have a null summary.
	 */
	private String summary;//摘要

	public WebViewBeanAdapter() {
	}

	public WebViewBeanAdapter(String id, String title, String url, String imageUrl, int requestType, String type, boolean isLocalData, int indexAsList) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.imageUrl = imageUrl;
		this.type = type;
		this.requestType = requestType;
		this.isLocalData = isLocalData;
		this.indexAsList = indexAsList;
	}
	public WebViewBeanAdapter(String id, String title, String url, String imageUrl, int requestType, String type, boolean isLocalData, int indexAsList, String summary) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.imageUrl = imageUrl;
		this.type = type;
		this.requestType = requestType;
		this.isLocalData = isLocalData;
		this.indexAsList = indexAsList;
		this.summary = summary;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getRequestType() {
		return requestType;
	}
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
	public boolean isLocalData() {
		return isLocalData;
	}
	public void setLocalData(boolean isLocalData) {
		this.isLocalData = isLocalData;
	}
	public int getIndexAsList() {
		return indexAsList;
	}
	public void setIndexAsList(int indexAsList) {
		this.indexAsList = indexAsList;
	}
	
	/**
	 * Banners have no id or type here, so both become ""; banners are the only source whose
	 * summary is copied.
	 */
	public static WebViewBeanAdapter getInstance(BannerBean bannerBean,int requestType,int indexAsList) {
		return new WebViewBeanAdapter("", bannerBean.getText(), bannerBean.getWebUrl(), bannerBean.getImgUrl(), requestType, "", bannerBean.isLocalData(), indexAsList, bannerBean.getSummary());
	}
	/**
	 * Id and type are joined with "" to turn them into strings, so an id of 42 is stored as "42";
	 * there is no image, and summary stays null.
	 */
	public static WebViewBeanAdapter getInstance(MessageBean messageBean,int requestType,int indexAsList) {
		return new WebViewBeanAdapter(messageBean.getId()+"", messageBean.getTitle(), messageBean.getUrl(), "", requestType, messageBean.getType()+"", messageBean.isLocalData(), indexAsList);
	}
	public static WebViewBeanAdapter getInstance(ArticlesBean articlesBean,int requestType,int indexAsList) {
		return new WebViewBeanAdapter(articlesBean.getId(), articlesBean.getTitle(), articlesBean.getUrl(), articlesBean.getImgUrl(), requestType, "", articlesBean.isLocalData(), indexAsList);
	}
	/**
	 * Health news carries no link, so url is "" while id, image and type come straight from the
	 * bean.
	 */
	public static WebViewBeanAdapter getInstance(HealthNewsBean healthNewsBean,int requestType,int indexAsList) {
		return new WebViewBeanAdapter(healthNewsBean.getId(), healthNewsBean.getTitle(),"", healthNewsBean.getImage(), requestType, healthNewsBean.getType(), healthNewsBean.isLocalData(), indexAsList);
	}
}
