/*
 * The real ShareSDK posts to the social network and reports back later; this stub reaches no
 * network, calls the listener before share() returns, and refuses a share that has no text, title
 * or url.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform: share() hands the listener the outcome at once. A share with
 * neither text nor title nor a link fails, as there is nothing to post; any other succeeds and
 * reports what was shared.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private boolean authorized;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return authorized;
    }

    public void removeAccount() {
        authorized = false;
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (params.text == null && params.title == null && params.url == null) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
            return;
        }
        authorized = true;
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("title", params.title);
        result.put("text", params.text);
        result.put("url", params.url != null ? params.url : params.titleUrl);
        listener.onComplete(this, ACTION_SHARE, result);
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShareParams {
        String title;
        String text;
        String url;
        String titleUrl;
        String siteUrl;
        String imageUrl;
        Bitmap imageData;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
