/*
 * Fetches a JSON document from the URL passed to execute on a background thread. It turns each
 * element of that document's "persons" array into a News and hands the list to a ResultCallBack on
 * the UI thread once done.
 */
package com.cyribex.business.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.cyribex.business.model.News;
import com.cyribex.business.model.ResultCallBack;
import com.cyribex.business.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻异步加载
 */
public class NewsAsyncTask extends AsyncTask<String, Void, List<News>> {

    /**
     * Receives the parsed list; it must be non-null, since onPostExecute calls it without a check.
     */
    private ResultCallBack resultCallBack;

    public NewsAsyncTask(ResultCallBack resultCallBack) {
        this.resultCallBack = resultCallBack;
    }

    @Override
    protected List<News> doInBackground(String... params) {
        List<News> listNews = new ArrayList<News>();
        // Only the first argument is read, so execute must be given at least one URL.
        String jsonStr = HttpUtils.getJsonStr(params[0]);
        Log.i("URL", params[0]);
        try {
            Log.i("JSON", jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                JSONArray ja = json.getJSONArray("persons");
                listNews.clear();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    News news = new News();
                    news.setId(jo.getInt("id"));
                    news.setTitle(jo.getString("title"));
                    news.setMainContent(jo.getString("mainContent"));
                    news.setPicUrl(jo.getString("picUrl"));
                    news.setAddTime(jo.getString("addTime"));
                    news.setSources(jo.getString("sources"));
                    listNews.add(news);
                }
                return listNews;
            }
        } catch (Exception e) {
            // Any failure while parsing ends the loop, such as a missing key or a non-integer id;
            // the items added before it are still returned by the line below.
            e.printStackTrace();
        }
        return listNews;
    }

    @Override
    protected void onPostExecute(List<News> result) {
        // Runs on the UI thread after doInBackground, so the callback may touch views; it gets
        // whatever list was built, possibly empty or partial.
        resultCallBack.callBack(result);
        super.onPostExecute(result);
    }

}
