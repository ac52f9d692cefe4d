/*
 * Parameter object for a share action: link, title, text, icon bitmap or image URL, the view and
 * activity involved, a ShareSDK PlatformActionListener, and two display flags. It has no behaviour
 * of its own; a caller fills it either through the eight-argument constructor or through the
 * no-argument one plus setters.
 */
package com.torlato.health4doctor.bean;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;

public class ShareBean {

    private String shareUrl;
    private Bitmap shareIcon;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private View view;
    /**
     * Holds strong references to an Activity and a View, so an instance kept beyond the screen's
     * life keeps them alive too.
     */
    private Activity context;
    private PlatformActionListener platformActionListener;
    private boolean isShowTitle; // 是否显示标题栏
    private boolean isScanCode; // 是否扫二维码分享

    public ShareBean() {
    }

    /**
     * Doesn't set isShowTitle or isScanCode; both stay false until their setters are called.
     */
    public ShareBean(String shareUrl,
            Bitmap shareIcon,
            String shareTitle,
            String shareContent,
            String shareImageUrl,
            View view, Activity context, PlatformActionListener platformActionListener) {
        this.shareUrl = shareUrl;
        this.shareIcon = shareIcon;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareImageUrl = shareImageUrl;
        this.view = view;
        this.context = context;
        this.platformActionListener = platformActionListener;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    /**
     * Returns this so the two flag setters chain after construction, e.g. new
     * ShareBean(...).setShowTitle(true).setScanCode(false); the other setters return void and end
     * a chain.
     */
    public ShareBean setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
        return this;
    }

    public boolean isScanCode() {
        return isScanCode;
    }

    public ShareBean setScanCode(boolean scanCode) {
        isScanCode = scanCode;
        return this;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Bitmap getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(Bitmap shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }
}
