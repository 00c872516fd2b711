/*
 * Home screen of the app. onCreate registers the WeChat app id, starts a version check and opens a
 * disk cache, then starts five background threads: banners, loan state, two order queries and the
 * city list. Each thread hands its result back to the UI thread, either through runOnUiThread or
 * through one of three Handlers. Those callbacks update txt_loan and the fields num, djState and
 * wkState. The txt_loan click listener reads those fields to pick the next screen. Tab buttons
 * swap to other activities and finish this one, and several actions ask the user to log in first,
 * based on PeopleInfo.id and a cached "id".
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.util.ACache;
import com.cyribex.business.util.CheckVersion;
import com.cyribex.business.util.HttpUtils;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.view.Advertisements;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The image tiles all register this activity as their listener, so one onClick handles every tile
 * by switching on the view id.
 */
public class NewMainActivity extends Activity implements OnClickListener{

    private RadioGroup mRadioGroup;
    private LinearLayout llAdvertiseBoard;
    /**
     * Each tile here is bound to the shared onClick in onCreate; txt_loan gets its own anonymous
     * listener instead.
     */
    private ImageView iv_gouche,iv_atls,iv_mycar,iv_daohang,iv_huodong,iv_qyjj,iv_jisuanqi;
    private TextView txt_loan;
    /**
     * Six parallel lists filled together by the city thread: index i in each list comes from the
     * same JSON object, and showListDialog relies on that to map a tapped row back to all six
     * values.
     */
    private List<String> list_cityname = new ArrayList<String>();
    private List<String> list_jingdu = new ArrayList<String>();
    private List<String> list_weidu = new ArrayList<String>();
    private List<String> list_gsdz = new ArrayList<String>();
    private List<String> list_gongsiname = new ArrayList<String>();
    private List<String> list_id = new ArrayList<String>();
    private String citys_url = "http://app.example:8090/ceshi1/queryCsdhb";
    private String url = "http://app.example:8090/ceshi1/queryAppbigpics";
    private LayoutInflater inflater;
    /**
     * Three parallel lists with one single-entry map per banner; list_url and list_type are handed
     * to Advertisements and are indexed the same as list_name.
     */
    private List<Map<String, String>> list_name = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> list_url = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> list_type = new ArrayList<Map<String, String>>();
    /**
     * These three fields are reassigned to fresh maps for every banner item, so each list entry
     * holds its own map.
     */
    private Map<String, String> map_name,map_url,map_type;
    /**
     * num picks the txt_loan click target and starts at 1; loanStateHandler overwrites it with 0
     * or a value from 2 to 12. djState and wkState start at 0 and the order handlers only ever set
     * them to 1.
     */
    int num=1,djState=0,wkState=0,userid;
    final static String WxpayAppId = "YOUR_WECHAT_APP_ID";
    /**
     * Disk cache whose "id" entry is checked along with PeopleInfo.id to decide whether the user
     * counts as logged in.
     */
    private ACache acache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

        // The app id is registered once, when this activity is created.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WxpayAppId);
        api.registerApp(WxpayAppId);
        
        //APK版本更新检测
        ProgressDialog pd = new ProgressDialog(this);
        // The version check shows its progress in this dialog.
        CheckVersion checkversion = new CheckVersion(this,pd);
        checkversion.doCheck();

        // The cache lives in an "acache" folder under the app's private cache directory.
        File file = new File(getCacheDir()+"/acache");
        acache = ACache.get(file);
       
        // userid is read here, before the request threads start, because loanStateRunnable,
        // depositRunnable and balanceRunnable build their requests from it.
        userid = PeopleInfo.id;
        inflater = LayoutInflater.from(this);
        //获取控件
        init();
        //请求网络
        new Thread(bannersRunnable).start();
        // The request threads run at the same time, so their completion order is not fixed; each
        // handler changes only its own fields.
        new Thread(loanStateRunnable).start();
        new Thread(depositRunnable).start();
        new Thread(balanceRunnable).start();
        
        //为控件绑定事件
        iv_gouche.setOnClickListener(this);
        iv_atls.setOnClickListener(this);
        iv_mycar.setOnClickListener(this);
        iv_daohang.setOnClickListener(this);
        iv_huodong.setOnClickListener(this);
        iv_qyjj.setOnClickListener(this);
        iv_jisuanqi.setOnClickListener(this);
        // The city list thread only fills the six lists and posts nothing to the UI; the dialog
        // shows whatever entries are present when iv_daohang is tapped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonstr = HttpUtils.getJsonStr(citys_url);
                try {
                    JSONArray jsa = new JSONArray(jsonstr);
                    for (int i = 0; i < jsa.length(); i++) {
                        JSONObject jso = jsa.getJSONObject(i);
                        // optString returns an empty string for a missing key, so a sparse record
                        // still adds one entry to every list and keeps the indexes aligned.
                        list_cityname.add(jso.optString("cityname"));
                        list_jingdu.add(jso.optString("jingdu"));
                        list_weidu.add(jso.optString("weidu"));
                        list_gsdz.add(jso.optString("gsdz"));
                        list_gongsiname.add(jso.optString("gongsiname"));
                        list_id.add(jso.optString("id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        
        // Every tab starts its target and finishes this activity, so only one tab screen stays on
        // the back stack; rb_home relaunches this same activity fresh.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent intent;
                switch (checkedId) {
                    case R.id.rb_home:
                        intent = new Intent(NewMainActivity.this,NewMainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.rb_sport:
                        intent = new Intent(NewMainActivity.this,MainSportActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.rb_myself:
                        // For the myself tab, a nonzero PeopleInfo.id or a cached "id" is enough
                        // to open MainMyselfActivity2; with neither, MainMyselfActivity opens
                        // instead.
                        if(PeopleInfo.id != 0) {
                            intent = new Intent(NewMainActivity.this,MainMyselfActivity2.class);
                        }else {
                           if(acache.getAsString("id") != null) {
                               intent = new Intent(NewMainActivity.this,MainMyselfActivity2.class); 
                           }else {
                               intent = new Intent(NewMainActivity.this,MainMyselfActivity.class); 
                           }
                        }
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.rb_more:
                        intent = new Intent(NewMainActivity.this,MainMoreActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        
        //为确定后面的参数，只能动态设置文字，并且设置文字的点击事件。
        txt_loan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loan entry needs both a nonzero PeopleInfo.id and a cached "id". Past that
                // check, num 0 does nothing, 1 opens PersonalInformationActivity for a result, 2
                // opens ApproveDatumActivity, and 3 to 12 open SecondActivity with djState and
                // wkState attached.
                if(PeopleInfo.id == 0 || acache.getAsString("id") == null) {
                    dialog();
                }else {
                    switch (num) {
                        case 0:
                            break;
                        case 1:
                            Intent intent = new Intent(NewMainActivity.this,PersonalInformationActivity.class);
                            // Request code 2; onActivityResult ignores the code and looks only at
                            // the "count" extra.
                            startActivityForResult(intent, 2);
                            break;
                        case 2:
                            intent = new Intent(NewMainActivity.this,ApproveDatumActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            intent = new Intent(NewMainActivity.this,SecondActivity.class);
                            intent.putExtra("djState", djState);
                            intent.putExtra("wkState", wkState);
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String count = data != null ? data.getStringExtra("count") : null;
        if("1".equals(count)) {
           txt_loan.setText("你好,请在此处提交车贷材料!");
           txt_loan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewMainActivity.this,ApproveDatumActivity.class);
                startActivity(intent);
            }
        });
        }
    }

    /**
     * Looks up every view; onCreate calls it before attaching any listener, since the fields are
     * null until then.
     */
    public  void init(){
        llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard);

        iv_gouche = (ImageView) findViewById(R.id.iv_gouche);
        iv_atls = (ImageView) findViewById(R.id.iv_atls);
        iv_mycar = (ImageView) findViewById(R.id.iv_mycar);
        iv_daohang = (ImageView) findViewById(R.id.iv_daohang);
        iv_huodong = (ImageView) findViewById(R.id.iv_huodong);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_content_group);
        txt_loan = (TextView) findViewById(R.id.txt_loan);
        iv_qyjj = (ImageView) findViewById(R.id.iv_qyjj);
        iv_jisuanqi = (ImageView) findViewById(R.id.iv_jisuanqi);
    }


    @Override
    public void onClick(View view) {
        // iv_gouche and iv_atls open without a login check, while iv_mycar and iv_huodong need
        // both login markers and otherwise show the login dialog.
        switch (view.getId()){
            case R.id.iv_gouche:
                Intent intent = new Intent(NewMainActivity.this,SportIntroduceActivity1.class);
                intent.putExtra("tagIndex", 3);
                startActivity(intent);
                break;
            case R.id.iv_atls:
                intent = new Intent(NewMainActivity.this,SportIntroduceActivity3.class);
                intent.putExtra("tagIndex", 3);
                startActivity(intent);
                break;
                case R.id.iv_mycar:
                    if(PeopleInfo.id != 0 && acache.getAsString("id") != null) {
                        intent = new Intent(NewMainActivity.this,MyCarActivity.class);
                        startActivity(intent);
                    }else {
                        dialog();
                    }
                    break;
                    case R.id.iv_daohang:
                        // The list is copied into an array for setItems; the array keeps the same
                        // order, so the tapped position also indexes the other five city lists.
                        String[] array = new String[list_cityname.size()];
                        for (int i = 0; i < list_cityname.size(); i++) {
                            array[i] = list_cityname.get(i);
                        }
                        showListDialog(array);
                        break;
                    
                        case R.id.iv_jisuanqi:
                            intent = new Intent(NewMainActivity.this,CalculatorActivity.class);
                            // Started for a result with request code 1, but onActivityResult acts
                            // only on a "count" extra of "1", whatever the request.
                            startActivityForResult(intent, 1);
                            break;
                    case R.id.iv_huodong:
                        if(PeopleInfo.id != 0 &&  acache.getAsString("id") != null) {
                            intent = new Intent(NewMainActivity.this,ActivityHuoDong.class);
                            startActivity(intent);
                        }else {
                            dialog();
                        }
                        break;
                    case R.id.iv_qyjj:
                        intent = new Intent(NewMainActivity.this,QYLCActivity.class);
                        startActivity(intent);
                        break;

        }
    }

    /**
     * Fetches the banner list and turns each item into three maps: image address, link and type.
     * It then builds the board on the UI thread. If the fetch or the parsing throws, nothing is
     * posted and no board is added.
     */
    Runnable bannersRunnable = new Runnable() {
        @Override
        public void run() {
            String temp = HttpUtils.getJsonStr(url);
            try {
                JSONArray jsa = new JSONArray(temp);
                for (int i = 0; i < jsa.length(); i++) {
                    JSONObject jso = jsa.getJSONObject(i);
                    String name = jso.optString("picpath");
                    String open_url = jso.optString("piclinks");
                    map_type = new HashMap<String, String>();
                    map_name = new HashMap<String, String>();
                    map_url = new HashMap<String, String>();
                    map_type.put("type",jso.optString("type"));
                    // The picpath value is appended to the fixed bigpics folder address, so a
                    // picpath of "a.jpg" becomes that folder address followed by "a.jpg".
                    map_name.put("head_pic", "http://app.example:8090/ceshi1/bigpics/"+name);
                    map_url.put("url", open_url);
                    list_name.add(map_name);
                    list_url.add(map_url);
                    list_type.add(map_type);
                }
                // initViews adds a view to the layout, which has to happen on the UI thread, not
                // on this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    //显示广告栏目
    private void initViews() {
        // Rebuilds the image addresses as a JSONArray of {"head_img": address} objects, in the
        // same order as list_url and list_type, because that is the input Advertisements.initView
        // takes.
        JSONArray advertiseArray = new JSONArray();
        try {
            for (int i = 0; i < list_name.size(); i++) {
                JSONObject head_img = new JSONObject();
                head_img.put("head_img", list_name.get(i).get("head_pic"));
                advertiseArray.put(head_img);
            }
        } catch (Exception e) {
            initViews();
            e.printStackTrace();
        }
        // The banner view is appended to llAdvertiseBoard, so each call adds one more board.
        llAdvertiseBoard.addView(new Advertisements(this, true, inflater, 3000,list_url,list_type)
                .initView(advertiseArray));
    }
    
    
    /**
     * The tapped position indexes all six city lists, and the extras use the same keys as the JSON
     * fields they came from.
     */
    private void showListDialog(final String[] items) {
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);
        listDialog.setTitle("选择城市");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(NewMainActivity.this, GaoDeActivity.class);
                intent.putExtra("cityname", list_cityname.get(which)).putExtra("jingdu", list_jingdu.get(which))
                        .putExtra("weidu", list_weidu.get(which)).putExtra("gsdz", list_gsdz.get(which))
                        .putExtra("gongsiname", list_gongsiname.get(which)).putExtra("id", list_id.get(which));
                startActivity(intent);
            }
        });
        listDialog.show();
    }
    
    /**
     * Login prompt used whenever a gated action finds the user logged out; this activity stays
     * open underneath ActivityLogin.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请先登录...");
        builder.setTitle("您好！");
        builder.setPositiveButton("去登录", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(NewMainActivity.this,ActivityLogin.class);
                // The tagIndex extra of 3 matches what the sport introduce tiles send.
                intent.putExtra("tagIndex", 3);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    /**
     * Created during construction on the main thread, so handleMessage runs there and may update
     * txt_loan. It maps the shzts of the first array element to a text and a num between 2 and 12;
     * both bank statuses give num 5. A status not listed leaves text and num unchanged.
     */
    Handler loanStateHandler = new Handler() { //定义一个Handler，用于处理下载线程与UI间通讯
        @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            try {
                int count = b.getInt("count");
                String content = b.getString("content");
                Log.i("TAG", "请求结果:" + content);
                
                if(count == 0) {
                    txt_loan.setText("系统异常，请稍后退出重试");
                    num = 0;
                }else {
                    if(!content.equals("") && content != null) {
                        JSONArray ja = new JSONArray(content);
                        if (ja != null) {
                            // An empty array makes getJSONObject(0) throw; the catch below logs
                            // it, and num keeps its earlier value, 1 on first load.
                            JSONObject jo = ja.getJSONObject(0);
                            if (jo != null) {
                                String shzts = jo.getString("shzts");
                                if(shzts.equals("未提交审核材料")) {
                                    txt_loan.setText("您好，请在此处提交车贷材料！");
                                    num = 2;
                                }else if(shzts.equals("销售正在审核")) {
                                    txt_loan.setText("当前状态:正在初审，点击查看结果!");
                                    num = 3;
                                }else if(shzts.equals("销售审核未通过")) {
                                    txt_loan.setText("当前状态:初审需补资料");
                                    num = 4;
                                }else if(shzts.equals("银行正在审核")||shzts.equals("银行正在录入")) {
                                    txt_loan.setText("当前状态:正在复审，点击查看结果!");
                                    num = 5;
                                }else if(shzts.equals("银行审核未通过")) {
                                    txt_loan.setText("当前状态:复审需补资料");
                                    num = 6;
                                }else if(shzts.equals("保险正在出单")) {
                                    txt_loan.setText("当前状态:正在办理保险!");
                                    num = 7;
                                }else if(shzts.equals("落籍正在操作")) {
                                    txt_loan.setText("当前状态:正在办理提车落籍等手续!");
                                    num = 8;
                                }else if(shzts.equals("客户申请已结束")) {
                                    txt_loan.setText("已结束申请！");
                                    num = 9;
                                }else if(shzts.equals("提车已成功")) {
                                    txt_loan.setText("恭喜您！已成功办理贷款购车，请您按时还款！");
                                    num = 10;
                                }else if(shzts.equals("支付定金")) {
                                    txt_loan.setText("当前状态:请支付定金后，等待复审!");
                                    num = 11;
                                }else if(shzts.equals("支付尾款")) {
                                    txt_loan.setText("当前状态:请支付尾款后，等待提车!");
                                    num = 12;
                                }
                            } else {
                                txt_loan.setText("0首付购车自助传件");
                                num = 1;
                            }// else结束
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
            }
         }
     };
    
     /**
      * GETs the loan record for userid and decodes the bytes with the platform default charset;
      * count becomes 1 only when the body is non-empty.
      */
     Runnable loanStateRunnable = new Runnable() {
        public void run() {
            String resultString = "";
            int count = 0;
            try {
                String url = "http://app.example:8090/ceshi1/queryKaochakhInfo?userid="+userid;
                byte[] buf = UtilNet.httpGet(url);
                if (buf != null && buf.length > 0) {
                    resultString = new String(buf);
                    count = 1;
                    Log.e("get server queryKaochakhInfo params:", resultString);
                } else {
                    Log.d("PAY_GET", "服务器请求错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // resultString stays the original empty literal unless a body arrived, so a message is
            // sent only after a non-empty response. Otherwise the handler never runs and txt_loan
            // keeps its layout text.
            if (resultString != "") {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("count", count);
                b.putString("content", resultString);
                msg.setData(b);
                loanStateHandler.sendMessage(msg);
            }
        }
    };
    
    /**
     * djState becomes 1 when the response array has at least one element. An empty array throws at
     * getJSONObject(0), which is caught and logged, and djState stays 0. Nothing sets it back to
     * 0.
     */
    Handler depositHandler = new Handler() { //定义一个Handler，用于处理下载线程与UI间通讯
        @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String content = b.getString("content");
            Log.i("TAG", "请求结果:" + content);
            try {
                if(!content.equals("") && content != null) {
                    JSONArray ja = new JSONArray(content);
                    if (ja != null) {
                        JSONObject jo = ja.getJSONObject(0);
                        if(jo != null) {
                            djState = 1;
                        }
                        }
                    }
                
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
            }
         }
     };
    
     /**
      * POSTs userid with the first order type to queryOrders; balanceRunnable sends the same
      * request with the other type value and reports to its own handler.
      */
     Runnable depositRunnable = new Runnable() {
        public void run() {
            String resultString = "";
            try {
                String url = "http://app.example:8090/ceshi1/queryOrders";
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();         
                params.add(new BasicNameValuePair("userid", String.valueOf(userid)));
                params.add(new BasicNameValuePair("type", "定金"));
                byte[] buf = UtilNet.httpPost(url, params);
                if (buf != null && buf.length > 0) {
                    resultString = new String(buf);
                    Log.e("get server queryKaochakhInfo params:", resultString);
                } else {
                    Log.d("PAY_GET", "服务器请求错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultString != "") {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("content", resultString);
                msg.setData(b);
                depositHandler.sendMessage(msg);
            }
        }
    };
    
    /**
     * Same pattern as depositHandler, but for wkState: 1 if the array has an element, otherwise
     * unchanged.
     */
    Handler balanceHandler = new Handler() { //定义一个Handler，用于处理下载线程与UI间通讯
        @Override
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String content = b.getString("content");
            Log.i("TAG", "请求结果:" + content);
            try {
                if(!content.equals("") && content != null) {
                    JSONArray ja = new JSONArray(content);
                    if (ja != null) {
                        JSONObject jo = ja.getJSONObject(0);
                        if(jo != null) {
                            wkState = 1;
                        }
                        }
                    }
                
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
            }
         }
     };
     /**
      * Its result feeds wkState, which SecondActivity receives with djState when num is 3 or more.
      */
     Runnable balanceRunnable = new Runnable() {
        public void run() {
            String resultString = "";
            try {
                String url = "http://app.example:8090/ceshi1/queryOrders";
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();          
                params.add(new BasicNameValuePair("userid", String.valueOf(userid)));
                params.add(new BasicNameValuePair("type", "尾款"));
                byte[] buf = UtilNet.httpPost(url, params);
                if (buf != null && buf.length > 0) {
                    resultString = new String(buf);
                    Log.e("get server queryKaochakhInfo params:", resultString);
                } else {
                    Log.d("PAY_GET", "服务器请求错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultString != "") {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("content", resultString);
                msg.setData(b);
                balanceHandler.sendMessage(msg);
            }
        }
    };


    /**
     * Back press exit guard: the first press sets this flag and shows a toast, and a Timer clears
     * it 2000 ms later. A second press inside that window exits.
     */
    boolean mBackKeyPressed = false;//记录是否有首次按键
    @Override
    public void onBackPressed() {
        if(!mBackKeyPressed) {
            mBackKeyPressed = true;
            Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run(){
                    mBackKeyPressed = false;
                }
            }, 2000);//2秒    内不按返回键，则取消掉退出操作
        }else{
            finish();
            // System.exit ends the whole process, not just this activity, so other activities in
            // the app close as well.
            System.exit(0);
        }
    }
}
