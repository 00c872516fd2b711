/*
 * Blocking HTTP helpers that run on the calling thread. getJsonStr and postJsonStr use a new
 * OkHttpClient on each call and return the response body as a String; postJsonStr sends the params
 * as a URL-encoded form. getBitmap fetches an image over HttpURLConnection and decodes it at
 * reduced size. Each helper returns null on an unsuccessful response or a caught exception.
 */
package com.cyribex.business.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    /**
     * Content type for postJsonStr's body, which matches the key=value& text it builds.
     */
    public final static MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /*GET获取json*/
    public static String getJsonStr(String strurl){
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(strurl)
                .build();
        try {
            Log.i("WWWWWWWWWWWWWW",request+"");
            Response response = okHttpClient.newCall(request).execute();
            Log.e("response.isSuccessful()",response.isSuccessful()+"");
            // isSuccessful covers status codes 200 through 299; any other code falls through to
            // return null. body().string() reads the whole body into memory.
            if(response.isSuccessful()){
                String   str = response.body().string();
                Log.i("devlog",str);
                return str;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /*POST获取json*/
    public static String postJsonStr(String strurl,Map<String,String> params){
        OkHttpClient okHttpClient = new OkHttpClient();
        StringBuffer sb = new StringBuffer();
        // Keys are appended as given and only values are percent-encoded by Uri.encode, in the
        // map's iteration order. The text keeps a trailing '&', so {a: "x y"} becomes "a=x%20y&".
        // An empty map sends an empty body.
        for(String key : params.keySet()){
            sb.append(key+"=" + Uri.encode(params.get(key)) + "&");
        }

        RequestBody requestBody = RequestBody.create(FORM, sb.toString());
        Log.i("wwwwwwwwwwww",sb.toString());
        Log.i("requestBody",requestBody+"");
        final Request request = new Request.Builder()
                .url(strurl)
                .post(requestBody)
                .build();
        try {
            Log.i("WWWWWWWWWWWWWW",request+"");
            Response response = okHttpClient.newCall(request).execute();
            Log.e("response.isSuccessful()",response.isSuccessful()+"");
            if(response.isSuccessful()){
                String   str = response.body().string();
                Log.i("devlog",str);

                return str;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }
    /*GET获取bitmap*/
    @SuppressLint("NewApi")
    public static Bitmap getBitmap(String strurl) {
        URL url;
        HttpURLConnection conn = null;
        Bitmap b = null;
        try {
            url = new URL(strurl);
            conn = (HttpURLConnection) url.openConnection();
            // Only a 1000 ms connect timeout is set here; reads use the connection's default
            // timeout.
            conn.setConnectTimeout(1000);
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BitmapFactory.Options option = new BitmapFactory.Options();
                // inSampleSize 2 halves the width and height, so an 800x600 image decodes to
                // 400x300. RGB_565 uses 2 bytes per pixel instead of 4, so the result needs
                // 240,000 bytes instead of 1,920,000, an eighth of a full decode.
                option.inSampleSize = 2;
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                b = BitmapFactory.decodeStream(is, null, option);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return b;

    }

}
