/*
 * A screen for changing the signed-in user's password. When the view is created it opens a disk
 * cache, copies the mobile number from PeopleInfo and starts a background thread that queries the
 * server for the user record; its handler stores the returned mobile number in phone. Pressing
 * save checks the three fields and, if they pass, stores the new password in fPw and starts a
 * second thread that posts it with phone. Each network thread hands its result to its own Handler,
 * which shows toasts and clears fields. The password post sends phone, which stays null until the
 * user-info reply has been handled.
 */
package com.cyribex.business.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyribex.business.activity.R;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ThirdFragment extends Fragment {

    private ACache acache;
    private Context context;
    private EditText edOldPw, edPw, edRePw;
    private Button btnSave_save;
    /**
     * Written only by userInfoHandler from the server reply and sent as the "phone" parameter by
     * passwordRunnable.
     */
    private String phone;
    /**
     * fPw is set by the click listener just before passwordRunnable starts; mobileNumber comes
     * from PeopleInfo in onCreateView and is the unOrmb query value.
     */
    private String  fPw,mobileNumber;
    //从服务器获得用户信息
    Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The raw response text arrives under the "content" key set by userInfoRunnable.
            Bundle bundle = msg.getData();
            String content = bundle.getString("content");
            Log.i("TAG", "请求结果:" + content);
            try {
                if (!content.equals("") && content != null) {

                    JSONObject json = new JSONObject(content);
                    if (json != null) {

                        // Only a record with a non-empty "id" updates phone; getString throws
                        // JSONException if "id" or "mobilenumber" is absent, which the catch below
                        // logs.
                        if (!json.getString("id").equals("")) {
                            String mobilenumber = json.getString("mobilenumber");
                            phone=mobilenumber;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
            }
        }
    };
    Runnable userInfoRunnable = new Runnable() {
        public void run() {
            String content = "";
            byte[] buf;
            try {
                // The mobile number is appended to the query string without URL encoding.
                String url = "http://api.carshare.example:8090/ceshi1/queryUserInfo" + "?" + "unOrmb=" + mobileNumber
                        ;

                buf = UtilNet.httpGet(url);//httpGet方法的返回值是一个byte数组
                if (buf != null && buf.length > 0) {
                    content = new String(buf);//如果buf不为空，把buf所有的信息都put到了content中
                    // Caches the raw reply under "userInfo" with a lifetime argument of 30 * 60 =
                    // 1800.
                    acache.put("userInfo", content, 30 * 60);
                    Log.e("get server queryUserInfo params:", content);
                } else {
                    Log.d("PAY_GET", "服务器请求错误");
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            // A message is sent only when a response body was read, so a failed request never
            // reaches the handler.
            if (content != "") {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("content", content);
                msg.setData(data);
                userInfoHandler.sendMessage(msg);
            }
        }
    };


    Handler passwordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // getInt yields 0 when the key is absent; any non-zero count counts as success.
            int value = bundle.getInt("value");
            Log.i("handle3", "请求结果:" + value);
            if (value != 0) {
                Toast.makeText(context, "密码修改成功！", Toast.LENGTH_SHORT).show();
                edOldPw.setText("");
                edPw.setText("");
                edRePw.setText("");
            } else {

                Toast.makeText(context, "密码修改失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    Runnable passwordRunnable = new Runnable() {
        public void run() {

            byte[] buf;
            // count stays 0 on an empty reply, a missing "count" key or any exception, which the
            // handler shows as failure.
            int count = 0;
            //url为服务器提供的访问路径
            try {
                String url = "http://api.carshare.example:8090/ceshi1/updatePassword";


                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

                params.add(new BasicNameValuePair("password", fPw));
                params.add(new BasicNameValuePair("phone", phone));
                buf = UtilNet.httpPost(url, params);//请求服务器方法
                if (buf != null && buf.length > 0) {
                    String content = new String(buf);//如果buf不为空，把buf所有的信息都put到了content中
                    JSONObject json = new JSONObject(content);
                    if (json != null) {
                        if (json.has("count")) {
                            // The count arrives as a string; a non-numeric value throws
                            // NumberFormatException and leaves count at 0.
                            count = Integer.parseInt(json.getString("count"));
                        }
                    }
                } else {
                    count = 0;
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            // The message is sent on every path, including after an exception, so each save
            // attempt ends with a toast.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("value", count);
            msg.setData(data);
            passwordHandler.sendMessage(msg);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radiobutton_three,
                null);

        context = view.getContext();

        // The cache lives in an "acache" folder inside the app's cache directory.
        File cacheFile = new File(context.getCacheDir() + "/acache");

        acache = ACache.get(cacheFile);

        mobileNumber = PeopleInfo.mobilenumber;

        edOldPw = (EditText) view.findViewById(R.id.edOldPw);
        edPw = (EditText) view.findViewById(R.id.edPw);
        edRePw = (EditText) view.findViewById(R.id.edRePw);

        btnSave_save = (Button) view.findViewById(R.id.btnSave_save);
        btnSave_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Appending "" turns each Editable into a String.
                    String oldPw = edOldPw.getText() + "";
                    String pw = edPw.getText() + "";
                    String rePw = edRePw.getText() + "";

                    // The checks run in field order and stop at the first failure, so only one
                    // field shows an error; for example, old "a", new "abc", confirm "abd" marks
                    // only the confirm field.
                    if (oldPw.isEmpty() || oldPw.equals("")) {
                        edOldPw.setError("旧密码不能为空！");
                    } else {
                        if (pw.isEmpty() || pw.equals("")) {
                            edPw.setError("新密码不能为空！");
                        } else {
                            if (rePw.isEmpty() || rePw.equals("")) {
                                edRePw.setError("确认密码不能为空！");
                            } else {
                                if (!pw.equals(rePw)) {
                                    edRePw.setError("确认密码与新密码不相等！");
                                } else {
                                    // fPw is assigned before the thread starts so the runnable
                                    // reads this password.
                                    fPw = pw;
                                    new Thread(passwordRunnable).start();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs on every view creation so phone can be filled before the user presses save.
        new Thread(userInfoRunnable).start();

        return view;
    }
}
