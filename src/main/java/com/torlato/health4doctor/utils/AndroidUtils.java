/*
 * Static string helpers: one normalises count text for display, the other appends a share-source
 * parameter to a link.
 */
package com.torlato.health4doctor.utils;

import android.text.TextUtils;

/**
 * 显示和分享用的小工具
 */
public class AndroidUtils {

    /**
     * 计数显示：取整数的绝对值，空或不是整数时为 "0"
     */
    public static String getAbsIntNum(String num) {
        if (TextUtils.isEmpty(num)) {
            return "0";
        }
        try {
            // Parsing as a long accepts values beyond the int range. For example, " -12 " trims
            // and returns "12", while "3.5" throws and gives "0".
            return String.valueOf(Math.abs(Long.parseLong(num.trim())));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * 分享链接加上分享平台标记 from（wx 微信、wp 朋友圈、wb 微博、qq、qz QQ空间）
     */
    public static String createShareUrl(String url, String from) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // For example, "a/b" becomes "a/b?from=wx" and "a/b?id=3" becomes "a/b?id=3&from=wx"; the
        // value of from is appended without encoding.
        String separator = url.contains("?") ? "&" : "?";
        return url + separator + "from=" + from;
    }
}
