/*
 * Sends form-style and JSON requests through Volley and reports results through a callback
 * interface. A caller builds a request through mapGetRequest, mapPostRequest or mapRequest, which
 * first calls onRequest on the caller's thread, then wraps the callback in Volley listeners and
 * queues a StringRequest on the single shared queue. Volley later calls onResponse with the
 * caller's key, both dialog flags and the carried Bundle unchanged, or onError with the
 * VolleyError. jsonRequest follows the same path but posts a JSON body to a queue the caller
 * passes in.
 */
package com.torlato.HealthBase.net;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.torlato.HealthBase.utils.LogTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTool4Volley {
    /**
     * Read each time a request is built, so reassigning this public field changes the base address
     * of every later request.
     */
    public static String HTTP_URL = "https://api.healthsite.example";// 接口
    private RequestQueue requestQueue;
    private LogTool log = new LogTool(NetTool4Volley.class);

    /**
     * The key, the two dialog flags and the Bundle are not interpreted here; they are handed back
     * so one listener can tell its requests apart and manage its own dialog.
     */
    public interface OnRequestNetListener<T> {
        public void onRequest(boolean isShowWaitingDialog);

        public void onResponse(int key, boolean isShowWaitingDialog, boolean isStopWaitingDialog, T t, Bundle takeBundle);

        public void onError(VolleyError error);
    }

    private static NetTool4Volley instance;

    private NetTool4Volley(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }




    /**
     * Creates the instance on first use from that call's context; later calls return it and ignore
     * their context argument.
     */
    public static NetTool4Volley getInstance(Context context) {
        if (instance == null) {
            instance = new NetTool4Volley(context);
        }
        return instance;
    }

    public void mapPostRequest(@NonNull final int key, @NonNull String action, final boolean isShowWaitingDialog, final boolean isStopWaitingDialog,
            Map<String, String> params, final Bundle takeBundle, @NonNull final OnRequestNetListener<String> listener) {
        mapRequest(Request.Method.POST, key, action, isShowWaitingDialog, isStopWaitingDialog, params, takeBundle, listener);
    }
    
    public void mapGetRequest(@NonNull final int key, @NonNull String action, final boolean isShowWaitingDialog, final boolean isStopWaitingDialog,
            Map<String, String> params, final Bundle takeBundle, @NonNull final OnRequestNetListener<String> listener) {
        mapRequest(Request.Method.GET, key, action, isShowWaitingDialog, isStopWaitingDialog, params, takeBundle, listener);
    }

    public void mapRequest(@NonNull final int method,@NonNull final int key, final String action, final boolean isShowWaitingDialog, final boolean isStopWaitingDialog,
            final Map<String, String> params, final Bundle takeBundle, @NonNull final OnRequestNetListener<String> netListener) {
        // onRequest runs before the request is queued, so a waiting dialog can appear before any
        // response comes back.
        netListener.onRequest(isShowWaitingDialog);

        Response.Listener<String> listener = new Response.Listener<String>() {
            public void onResponse(String response) {
                log.info("key = " + key + " \n onResponse = " + response);
                netListener.onResponse(key, isShowWaitingDialog, isStopWaitingDialog, response, takeBundle);
            };
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                netListener.onError(error);
            }
        };
        mapRequest(method,HTTP_URL, requestQueue, action, params, listener, errorListener);
    }
   
    
    
    
    /**
     * Params must not be null, since both branches iterate them. Only GET and POST are handled;
     * any other method queues nothing, so after onRequest no callback follows.
     */
    private void mapRequest(int method, String reqUrl,  RequestQueue requestQueue, String action, Map<String, String> params,
            Listener<String> listener, ErrorListener errorListener) {
        log.info("params ---> " + params);
        // A null action leaves the URL as the bare base address.
        if (action == null) {
            action = "";
        }
       switch (method) {
        case Request.Method.GET:// Get
        {
            String url = reqUrl + action;
            log.info("action ---> " + action);
            StringBuilder urlSb = new StringBuilder(url);
            urlSb.append("?");
            // The query follows the map's own iteration order, so a HashMap gives no fixed
            // parameter order.
            Set<Entry<String, String>> entrySet = params.entrySet();
            Iterator<Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                try {
                    String value = entry.getValue();
                    if (value != null) {
                        // Null values are skipped and keys are sent as given; values are UTF-8
                        // URL-encoded, so a space becomes "+".
                        String encoderValue = URLEncoder.encode(value, "UTF-8");
                        urlSb.append(key).append("=").append(encoderValue).append("&");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Drops the last character: with params page=1 and q="a b" the builder holds
            // "...?page=1&q=a+b&" and loses the trailing "&"; with an empty map, or only null
            // values, it removes the "?" so the bare URL is sent.
            urlSb.deleteCharAt(urlSb.length() - 1);
            log.info("url ---> " + urlSb);
            StringRequest strRequest = new StringRequest(urlSb.toString(), listener, errorListener) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    Response<String> response1;
                    try {
                        String dataString = new String(response.data, "UTF-8");
                        response1 = Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        response1 = Response.error(new ParseError(e));
                    }
                    return response1;
                }
            };
            requestQueue.add(strRequest);
        }
        break;
        case Request.Method.POST: // Post
        {
            String url = reqUrl + action;
            log.info("action ---> " + action);
            log.info("url ---> " + url);

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            Set<Entry<String, String>> entrySet = params.entrySet();
            Iterator<Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                try {
                    String value = entry.getValue();
                    if (value != null) {
                        // Values are stored already encoded, for example 张 becomes %E5%BC%A0, so
                        // getBody must not encode them again.
                        String encoderValue = URLEncoder.encode(value, "UTF-8");
                        pairs.add(new BasicNameValuePair(key, encoderValue));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike the GET branch, this request keeps StringRequest's default response decoding,
            // which takes the charset from the response headers.
            StringRequest strRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
                @Override
                public byte[] getBody() {// 表单体：值在上面已经URL编码过，这里只用=和&拼接
                    StringBuilder body = new StringBuilder();
                    for (NameValuePair pair : pairs) {
                        body.append(body.length() == 0 ? "" : "&").append(pair.getName()).append("=").append(pair.getValue());
                    }
                    return body.toString().getBytes();
                }
            };
            requestQueue.add(strRequest);
        }
        break;
    }
    }

     /**
      * Unlike mapRequest, the queue comes from the caller rather than the shared instance, and
      * onResponse always gets a null Bundle.
      */
     public void jsonRequest(@NonNull final int key, @NonNull String action, final boolean isShowWaitingDialog,
     final boolean isStopWaitingDialog, RequestQueue requestQueue, Map<String, Object> params, @NonNull final OnRequestNetListener<JSONObject> netListener) {
     netListener.onRequest(isShowWaitingDialog);
    
     Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
     public void onResponse(JSONObject response) {
     log.info("onResponse = " + response);
     netListener.onResponse(key, isShowWaitingDialog, isStopWaitingDialog, response, null);
     };
     };
    
     ErrorListener errorListener = new ErrorListener() {
     @Override
     public void onErrorResponse(VolleyError error) {
     error.printStackTrace();
     netListener.onError(error);
     }
     };
     jsonRequest(HTTP_URL, requestQueue, action, params, listener, errorListener);
     }
    
     private void jsonRequest(String reqUrl, RequestQueue requestQueue, String action, Map<String, Object> paramsmap, Listener<JSONObject>
     listener, ErrorListener errorListener) {
     JSONObject jsonObj = null;
     // A null or empty map, or Gson output that JSONObject rejects, leaves jsonObj null, and the
     // POST is then sent with no body.
     if (paramsmap != null && paramsmap.size() > 0) {
     try {
     jsonObj = new JSONObject(new Gson().toJson(paramsmap));
     log.info("json ---> " + jsonObj.toString());
     } catch (JSONException e) {
     e.printStackTrace();
     }
     }
     if (action == null) {
     action = "";
     }
     String url = reqUrl + action;
     log.info("inter ---> " + action);
     log.info("url ---> " + url);
     // The method is always POST, and the response must parse as a JSON object, otherwise Volley
     // reports a ParseError to onError.
     JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObj, listener, errorListener);
     requestQueue.add(jsonObjectRequest);
     }
}
