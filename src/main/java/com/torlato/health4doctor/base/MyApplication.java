/*
 * App-wide state shared by screens through the mApp field of _BaseActivity and _BaseFragment: the
 * logged-in user, the server config, a guide bitmap and a flag recording that a config reply was
 * handled. Only the user is persisted, through StorageUtils under ConstantValues.file_user; config
 * and bitmap live in memory only.
 */
package com.torlato.health4doctor.base;

import android.graphics.Bitmap;

import com.torlato.HealthBase.base.AppContext;
import com.torlato.HealthBase.utils.StorageUtils;
import com.torlato.health4doctor.bean.ConfigBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;

public class MyApplication extends AppContext {


    public static boolean isGetConfig;
    private ConfigBean configbean;
    private UserBean userBean;
    private Bitmap guidebitmap ;

    /**
     * 获取保存的用户信息
     * @return 如果还没有保存过或读取失败，则返回null
     */
    public UserBean getUserBean() {
        // Loaded lazily on the first call; if loading throws, the trace is printed and null is
        // returned, so the next call tries the file again.
        if (null == userBean) {
            /** 取出保存的登录用户信息 */
            try {
                userBean = (UserBean) StorageUtils.load(this, ConstantValues.file_user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userBean;
    }

    /**
     * 保存用户信息
     * @param userBean
     */
    public void setUserBean(UserBean userBean) {
        // Writes to storage before updating the cached field; clearUser saves null under the same
        // key so a later load finds no user.
        StorageUtils.save(this, userBean, ConstantValues.file_user);
        this.userBean = userBean;
    }

    /**
     * 登出
     */
    public void clearUser() {
        userBean = null;
        StorageUtils.save(getApplicationContext(), null, ConstantValues.file_user);
    }
    public ConfigBean getConfigbean() {
        return configbean;
    }

    public void setConfigbean(ConfigBean configbean) {
        this.configbean = configbean;
    }
    public Bitmap getGuidebitmap() {
        return guidebitmap;
    }

    public void setGuidebitmap(Bitmap guidebitmap) {
        this.guidebitmap = guidebitmap;
    }
}
