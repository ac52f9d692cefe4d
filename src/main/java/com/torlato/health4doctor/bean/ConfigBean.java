/*
 * Server configuration record that _BaseActivity fills from the update reply via
 * JsonHandler.getConfigBean, keeps in MyApplication and saves through SharePreferenceUtil for
 * reloading on later launches. It has no logic: all twelve fields are Strings with a matching
 * getter and setter, and nothing here validates or converts a value. Unlike OrderDetailBean and
 * ServiceBean it doesn't extend BaseBean, so it carries only these fields.
 */
package com.torlato.health4doctor.bean;

public class ConfigBean {
    /**
     * Switch-like fields such as isOpen, isUpdate, isOpenUpdate and isOpenVideoSwitch are text,
     * not booleans, so any check on them is a string comparison, and a field the parser never set
     * stays null.
     */
    private	String isOpen;

    private	String	isUpdate;
    private String downUrl;
    private String keyname;
    private String isOpenUpdate;
    private String newVersion;
    private String keynameUpdate;
    private String doctorGifPath;
    private String updateIntroduce;//最新版本说明
    private	String	updateUrl;//更新链接地址
    private String keyNameVideo; //同步视频Key
    private String isOpenVideoSwitch; //是否配置易云通讯

    public String getIsOpenVideoSwitch() {
        return isOpenVideoSwitch;
    }

    public void setIsOpenVideoSwitch(String isOpenVideoSwitch) {
        this.isOpenVideoSwitch = isOpenVideoSwitch;
    }

    public String getKeyNameVideo() {
        return keyNameVideo;
    }

    public void setKeyNameVideo(String keyNameVideo) {
        this.keyNameVideo = keyNameVideo;
    }

    public String	getUpdateUrl() {
        return	updateUrl;
    }

    public void	setUpdateUrl(String updateUrl) {
        this.updateUrl	=	updateUrl;
    }

    public String	getUpdateIntroduce()	{
        return	updateIntroduce;
    }

    public void	setUpdateIntroduce(String updateIntroduce)	{
        this.updateIntroduce	=	updateIntroduce;
    }

    public String getDoctorGifPath() {
        return doctorGifPath;
    }

    public void setDoctorGifPath(String doctorGifPath) {
        this.doctorGifPath = doctorGifPath;
    }
    public String getKeynameUpdate() {
        return keynameUpdate;
    }

    public void setKeynameUpdate(String keynameUpdate) {
        this.keynameUpdate = keynameUpdate;
    }
    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
    public String getIsOpenUpdate() {
        return isOpenUpdate;
    }

    public void setIsOpenUpdate(String isOpenUpdate) {
        this.isOpenUpdate = isOpenUpdate;
    }
    public String getKeyname() {
        return keyname;
    }

    public void setKeyname(String keyname) {
        this.keyname = keyname;
    }
    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
