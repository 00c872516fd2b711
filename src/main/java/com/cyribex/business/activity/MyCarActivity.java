/*
 * Shows car loan repayments and two lists of car records for the user id held in PeopleInfo.id,
 * read from a disk cache when present and otherwise fetched over HTTP. onCreate starts two worker
 * threads: loanRunnable fills clList, and carRunnable fills ucList and then ucList1, each by
 * parsing the "persons" array of a JSON reply into model objects. Each thread then sends an empty
 * message to its own Handler, which runs on the main thread and draws the list as pages of up to
 * six inflated rows. Drawing removes records from the front of the shared list, so each list is
 * empty once drawn, and an empty list hides its table instead. Tapping a row's view cell opens a
 * detail screen with the record's id and its fields as an ordered string list.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyribex.business.model.UserCarloan;
import com.cyribex.business.model.UserInfocar;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.view.SlidingSwitcherView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCarActivity extends Activity {

    private LinearLayout iv_back_icon;
    SlidingSwitcherView slidingLayout1;
    SlidingSwitcherView slidingLayout2;
    View view1;
    View view2;
    RelativeLayout main_list1;
    RelativeLayout main_list2;
    LinearLayout tbl1;
    LinearLayout tbl2;
    LinearLayout tbl3;
    /**
     * Disk cache shared by both worker threads, keyed "clList", "ucList" and "ucList1"; it is
     * assigned in onCreate before either thread starts.
     */
    private ACache acache;
    List<Object> acList = new ArrayList<>();
    /**
     * Records from the tag 0 query, drawn into main_list1. Like ucList1 and clList, it is written
     * by a worker thread and then drained by a handler on the main thread.
     */
    List<Object> ucList = new ArrayList<>();
    /**
     * Records from the tag 1 query, drawn into main_list2.
     */
    List<Object> ucList1 = new ArrayList<>();
    /**
     * Loan repayment records, drawn as pages inside the sliding switcher of view2.
     */
    List<Object> clList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car);
        File file = new File(getCacheDir() + "/acache");
        // Must come before the threads start at the end of this method, because both runnables
        // read acache as their first step.
        acache = ACache.get(file);
        main_list1 = (RelativeLayout) findViewById(R.id.main_list1);
        main_list2 = (RelativeLayout) findViewById(R.id.main_list2);
        tbl1 = (LinearLayout) findViewById(R.id.tbl1);
        tbl2 = (LinearLayout) findViewById(R.id.tbl2);
        tbl3 = (LinearLayout) findViewById(R.id.tbl3);
        // Included layout whose SlidingSwitcherView loanHandler looks up when it draws the
        // repayment pages.
        view2 = findViewById(R.id.table_list_roll2);
        iv_back_icon = (LinearLayout) findViewById(R.id.iv_back_icon);
        iv_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The two threads run independently, so either handler may run first; they touch different
        // lists and different tables.
        new Thread(loanRunnable).start();
        new Thread(carRunnable).start();
    }

    //车贷月供信息
    Handler loanHandler = new Handler() {
        // Runs on the main thread: the Handler was built with the no-argument constructor while
        // the activity's fields were set up on that thread, so it uses the main looper. The
        // message code is ignored and the decision rests only on clList's size.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (clList.size() != 0) {
                // The switcher's first child is the container that holds one child per page;
                // clearing it first stops a second draw from stacking onto the old pages.
                slidingLayout2 = (SlidingSwitcherView) view2.findViewById(R.id.slidingLayout);
                Display display = getWindowManager().getDefaultDisplay();
                int ScreenWidth = display.getWidth() - 22;
                LinearLayout lineLayout = (LinearLayout) slidingLayout2.getChildAt(0);
                lineLayout.removeAllViews();
                // len is min(6, size). With 14 records the loop builds pages of 6, 6 and 2; the
                // recomputation at the end of the loop then yields 0 and ends it.
                int len = 6;
                if (clList.size() < 6) {
                    len = clList.size();
                }
                while (len != 0) {
                    LinearLayout joinLayout = new LinearLayout(MyCarActivity.this);
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    joinLayout.setLayoutParams(margin);
                    joinLayout.setOrientation(LinearLayout.VERTICAL);
                    joinLayout.setGravity(Gravity.TOP);
                    joinLayout.setPadding(5, 0, 5, 0);

                    // The first len records are copied into page and then removed from the head,
                    // so the next pass starts at the first record not yet drawn. Removing index 0
                    // count times works because each removal shifts the rest forward.
                    int count = 0;
                    List<Object> page = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        page.add(clList.get(i));
                        count++;
                    }

                    for (int j = 0; j < count; j++) {
                        clList.remove(0);
                    }

                    for (int k = 0; k < page.size(); k++) {

                        // A fresh list and a final record are made for each row, so every click
                        // listener keeps its own data rather than the last row's.
                        final ArrayList<String> list = new ArrayList<>();
                        final UserCarloan userCarloan = (UserCarloan) page.get(k);


                        View itemView = LayoutInflater.from(MyCarActivity.this).inflate(R.layout.item_sport_content, null);//item的xml信息

                        LinearLayout ll_caryuegong = (LinearLayout) itemView.findViewById(R.id.ll_caryuegong);
                        TextView cnt11 = (TextView) itemView.findViewById(R.id.cnt1);
                        TextView cnt12 = (TextView) itemView.findViewById(R.id.cnt2);
                        TextView cnt13 = (TextView) itemView.findViewById(R.id.cnt3);
                        TextView cnt14 = (TextView) itemView.findViewById(R.id.cnt4);
                        TextView cnt15 = (TextView) itemView.findViewById(R.id.cnt5);
                        TextView cnt16 = (TextView) itemView.findViewById(R.id.cnt6);

                        cnt11.setText(userCarloan.getCarname());
                        cnt12.setText(userCarloan.getRepayname());
                        cnt13.setText(userCarloan.getRepaytotal());
                        cnt14.setText(userCarloan.getIsrepay());
                        cnt15.setText(userCarloan.getRepayday());
                        // Parsed fields come from getString, which throws on a missing key instead
                        // of returning null, so this comparison has a non-null receiver. Rows
                        // whose status equals this literal get the highlight background and blue
                        // status text.
                        if (userCarloan.getIsrepay().equals("已还")) {
                            ll_caryuegong.setBackgroundColor(getResources().getColor(R.color.caryuegong_background));
                            cnt14.setTextColor(Color.BLUE);
                        }
                        cnt16.setText("查看");

                        // These 14 values, in this order, are the string list that
                        // ActivityInfoYGView receives under "list".
                        list.add(userCarloan.getTruename());
                        list.add(userCarloan.getIDcard());
                        list.add(userCarloan.getCarname());
                        list.add(userCarloan.getRepayname());
                        list.add(userCarloan.getRepayday());
                        list.add(userCarloan.getRepaybank());
                        list.add(userCarloan.getRepaycard());
                        list.add(userCarloan.getRepaycapital());
                        list.add(userCarloan.getRepayinterest());
                        list.add(userCarloan.getRepaytotal());
                        list.add(userCarloan.getIsrepay());
                        list.add(userCarloan.getOverdves());
                        list.add(userCarloan.getAddname());
                        list.add(userCarloan.getAddtime());

                        // The record's id is read only when the view cell is tapped and passed as
                        // the "id" extra along with the field list.
                        cnt16.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyCarActivity.this, ActivityInfoYGView.class);
                                int id = userCarloan.getId();
                                intent.putExtra("id", id);
                                intent.putStringArrayListExtra("list", list);
                                startActivity(intent);
                            }
                        });

                        joinLayout.addView(itemView);
                    }
                    // Same min(6, remaining) rule as before the loop; once clList is drained len
                    // is 0 and the loop stops.
                    len = 6;
                    if (clList.size() < 6) {
                        len = clList.size();
                    }
                    // Each page becomes one child of the switcher's container, so 14 records give
                    // three children.
                    lineLayout.addView(joinLayout);
                }
                slidingLayout2.startHandPlay();
            } else {
                // INVISIBLE hides the table but keeps its space in the layout, unlike GONE.
                tbl3.setVisibility(View.INVISIBLE);
            }
        }
    };
    Runnable loanRunnable = new Runnable() {
        @Override
        public void run() {
            // The cached reply is used when present; the network is hit only when the cache has
            // nothing under "clList".
            try {
                String content = "";
                if (acache.getAsString("clList") != null) {
                    content = acache.getAsString("clList");
                } else {
                    // Asks for page 1 with a page size of 10000, so every record arrives in one
                    // request.
                    String url = "http://backend.example:8090/ceshi1/queryUserCarloan?userid=" + PeopleInfo.id + "&pageSize=10000&pageNo=1";
                    byte[] buf = UtilNet.httpGet(url);
                    // Only a non-empty reply is decoded (default charset) and cached, with 1800
                    // passed as the put call's third argument. A failed fetch leaves content as ""
                    // and stores nothing, so the next start tries the network again.
                    if (buf != null && buf.length > 0) {
                        content = new String(buf);
                        acache.put("clList", content, 1800);
                    }
                }
                // An empty content string makes the JSONObject constructor throw a JSONException;
                // the catch below logs it and the message is still sent, so clList keeps its
                // earlier contents.
                JSONObject json = new JSONObject(content);
                if (json != null && json.has("persons")) {
                    JSONArray ja = json.getJSONArray("persons");
                    // Cleared only once a "persons" array is present, so a reply without it leaves
                    // the list untouched.
                    clList.clear();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // Records with an empty id are skipped. A record missing any of the keys
                        // read below makes getString throw, which ends the whole loop through the
                        // outer catch.
                        if (!jo.getString("id").equals("")) {
                            UserCarloan userCarloan = new UserCarloan();

                            // A non-numeric id throws NumberFormatException; the records added
                            // before it stay in clList and are still drawn.
                            userCarloan.setId(Integer.parseInt(jo.getString("id")));
                            userCarloan.setCarname(jo.getString("carname"));
                            userCarloan.setRepayname(jo.getString("repayname"));
                            userCarloan.setRepaytotal(jo.getString("repaytotal"));
                            userCarloan.setIsrepay(jo.getString("isrepay"));
                            userCarloan.setRepayday(jo.getString("repayday"));
                            userCarloan.setTruename(jo.getString("truename"));
                            userCarloan.setIDcard(jo.getString("IDcard"));
                            userCarloan.setRepaybank(jo.getString("repaybank"));
                            userCarloan.setRepaycard(jo.getString("repaycard"));
                            userCarloan.setRepaycapital(jo.getString("repaycapital"));
                            userCarloan.setRepayinterest(jo.getString("repayinterest"));
                            userCarloan.setOverdves(jo.getString("overdves"));
                            userCarloan.setAddname(jo.getString("addname"));
                            userCarloan.setAddtime(jo.getString("addtime"));

                            clList.add(userCarloan);
                            Log.e("clList.size()=", String.valueOf(clList.size()));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("activef_GET", "异常：" + e.getMessage());
                e.printStackTrace();
            }
            // Outside the try, so the handler runs on success and on failure alike and decides
            // from clList's size.
            loanHandler.sendEmptyMessage(1);
        }
    };

    Handler carHandler = new Handler() {
        // Draws the two car tables one after the other; each has its own empty check, so either
        // can be hidden while the other shows.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ucList.size() == 0) {
                tbl1.setVisibility(View.INVISIBLE);
            } else {
                Display display = getWindowManager().getDefaultDisplay();
                int ScreenWidth = display.getWidth() - 22;

                // Earlier pages are removed before the new ones are added as direct children of
                // main_list1.
                main_list1.removeAllViews();

                // Same paging as the loan table: min(6, size) records per page, taken and removed
                // from the head of ucList.
                int len = 6;
                if (ucList.size() < 6) {
                    len = ucList.size();
                }
                while (len != 0) {
                    LinearLayout joinLayout = new LinearLayout(MyCarActivity.this);
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    joinLayout.setLayoutParams(margin);
                    joinLayout.setOrientation(LinearLayout.VERTICAL);
                    joinLayout.setGravity(Gravity.CENTER);
                    joinLayout.setPadding(5, 0, 5, 0);


                    int count = 0;
                    List<Object> page = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        page.add(ucList.get(i));
                        count++;
                    }

                    for (int j = 0; j < count; j++) {
                        ucList.remove(0);
                    }

                    for (int k = 0; k < page.size(); k++) {

                        // One string list and one final record per row, captured by that row's
                        // click listener.
                        final ArrayList<String> list = new ArrayList<>();
                        final UserInfocar userInfocar = (UserInfocar) page.get(k);


                        View itemView = LayoutInflater.from(MyCarActivity.this).inflate(R.layout.item_sport_content1, null);//item的xml信息

                        TextView cnt11 = (TextView) itemView.findViewById(R.id.cnt1);
                        TextView cnt12 = (TextView) itemView.findViewById(R.id.cnt2);
                        TextView cnt13 = (TextView) itemView.findViewById(R.id.cnt3);
                        TextView cnt14 = (TextView) itemView.findViewById(R.id.cnt4);
                        TextView cnt15 = (TextView) itemView.findViewById(R.id.cnt5);
                        TextView cnt16 = (TextView) itemView.findViewById(R.id.cnt6);

                        cnt11.setText(userInfocar.getCarname());
                        cnt12.setText(userInfocar.getDealer_na());
                        cnt13.setText(userInfocar.getCards());
                        cnt14.setText(userInfocar.getBuymodel());
                        cnt15.setText(userInfocar.getCarzt());
                        // The status text turns blue only when it equals this literal; other
                        // values keep the layout's color.
                        if (userInfocar.getCarzt().equals("已结清")) {
                            cnt15.setTextColor(Color.BLUE);
                        }
                        cnt16.setText("查看");

                        // These 18 values, in this order, form the "list" extra read by
                        // ActivityInfoCLView.
                        list.add(userInfocar.getTruename());
                        list.add(userInfocar.getIDcard());
                        list.add(userInfocar.getCarname());
                        list.add(userInfocar.getBuytime());
                        list.add(userInfocar.getCarkind());
                        list.add(userInfocar.getBuymodel());
                        list.add(userInfocar.getCarchannel());
                        list.add(userInfocar.getDealer_na());
                        list.add(userInfocar.getCards());
                        list.add(userInfocar.getCarsnum());
                        list.add(userInfocar.getCarmotors());
                        list.add(userInfocar.getResidetime());
                        list.add(userInfocar.getCarsafe());
                        list.add(userInfocar.getSafetimest());
                        list.add(userInfocar.getSafetimend());
                        list.add(userInfocar.getSafecontent());
                        list.add(userInfocar.getAddname());
                        list.add(userInfocar.getCarzt());

                        cnt16.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyCarActivity.this, ActivityInfoCLView.class);
                                int id = userInfocar.getId();
                                intent.putExtra("id", id);
                                // The title extra is 1 for rows from the tag 0 list and 2 for rows
                                // from the tag 1 list, which tells the detail screen which list it
                                // came from.
                                intent.putExtra("title", 1);
                                intent.putStringArrayListExtra("list", list);
                                startActivity(intent);
                            }
                        });

                        joinLayout.addView(itemView);
                    }
                    // Recomputed from what is left of ucList; reaches 0 once the list is drained,
                    // ending the loop.
                    len = 6;
                    if (ucList.size() < 6) {
                        len = ucList.size();
                    }
                    main_list1.addView(joinLayout);
                }
            }
            // Evaluated whether or not the first table was drawn; it depends only on ucList1.
            if (ucList1.size() == 0) {
                tbl2.setVisibility(View.INVISIBLE);
            } else {
                Display display1 = getWindowManager().getDefaultDisplay();
                int ScreenWidth1 = display1.getWidth() - 22;

                // Same clear-then-page steps as main_list1, now using ucList1.
                main_list2.removeAllViews();

                int len = 6;
                if (ucList1.size() < 6) {
                    len = ucList1.size();
                }
                while (len != 0) {
                    LinearLayout joinLayout = new LinearLayout(MyCarActivity.this);
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    joinLayout.setLayoutParams(margin);
                    joinLayout.setOrientation(LinearLayout.VERTICAL);
                    joinLayout.setGravity(Gravity.CENTER);
                    joinLayout.setPadding(5, 0, 5, 0);


                    int count = 0;
                    List<Object> page = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        page.add(ucList1.get(i));
                        count++;
                    }

                    for (int j = 0; j < count; j++) {
                        ucList1.remove(0);
                    }

                    for (int k = 0; k < page.size(); k++) {

                        final ArrayList<String> list = new ArrayList<>();
                        final UserInfocar userInfocar = (UserInfocar) page.get(k);


                        View itemView = LayoutInflater.from(MyCarActivity.this).inflate(R.layout.item_sport_content1, null);//item的xml信息

                        TextView cnt11 = (TextView) itemView.findViewById(R.id.cnt1);
                        TextView cnt12 = (TextView) itemView.findViewById(R.id.cnt2);
                        TextView cnt13 = (TextView) itemView.findViewById(R.id.cnt3);
                        TextView cnt14 = (TextView) itemView.findViewById(R.id.cnt4);
                        TextView cnt15 = (TextView) itemView.findViewById(R.id.cnt5);
                        TextView cnt16 = (TextView) itemView.findViewById(R.id.cnt6);

                        cnt11.setText(userInfocar.getCarname());
                        cnt12.setText(userInfocar.getDealer_na());
                        cnt13.setText(userInfocar.getCards());
                        cnt14.setText(userInfocar.getBuymodel());
                        cnt15.setText(userInfocar.getCarzt());
                        // Same status check as the first table: blue text only for an exact match
                        // with this literal.
                        if (userInfocar.getCarzt().equals("已结清")) {
                            cnt15.setTextColor(Color.BLUE);
                        }
                        cnt16.setText("查看");

                        list.add(userInfocar.getTruename());
                        list.add(userInfocar.getIDcard());
                        list.add(userInfocar.getCarname());
                        list.add(userInfocar.getBuytime());
                        list.add(userInfocar.getCarkind());
                        list.add(userInfocar.getBuymodel());
                        list.add(userInfocar.getCarchannel());
                        list.add(userInfocar.getDealer_na());
                        list.add(userInfocar.getCards());
                        list.add(userInfocar.getCarsnum());
                        list.add(userInfocar.getCarmotors());
                        list.add(userInfocar.getResidetime());
                        list.add(userInfocar.getCarsafe());
                        list.add(userInfocar.getSafetimest());
                        list.add(userInfocar.getSafetimend());
                        list.add(userInfocar.getSafecontent());
                        list.add(userInfocar.getAddname());
                        list.add(userInfocar.getCarzt());

                        cnt16.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyCarActivity.this, ActivityInfoCLView.class);
                                int id = userInfocar.getId();
                                intent.putExtra("id", id);
                                // Marks these rows as coming from the tag 1 list.
                                intent.putExtra("title",2);
                                intent.putStringArrayListExtra("list", list);
                                startActivity(intent);
                            }
                        });
                        joinLayout.addView(itemView);
                    }
                    len = 6;
                    if (ucList1.size() < 6) {
                        len = ucList1.size();
                    }
                    // Each page of up to six rows is one child of main_list2.
                    main_list2.addView(joinLayout);
                }

            }
        }
    };
    Runnable carRunnable = new Runnable() {
        @Override
        public void run() {
            // Both queries share one try block, so an exception while handling the tag 0 reply
            // skips the tag 1 query entirely and ucList1 keeps its earlier contents.
            try {
                String content = "";
                if (acache.getAsString("ucList") != null) {
                    content = acache.getAsString("ucList");
                } else {
                    // Same endpoint as the second query; only the tag parameter differs, 0 here
                    // and 1 below, and each reply has its own cache key.
                    String url = "http://backend.example:8090/ceshi1/queryUserInfocar?userid=" + PeopleInfo.id + "&tag=" + 0;
                    byte[] buf = UtilNet.httpGet(url);
                    // As with the loan query, only a non-empty reply is decoded and cached with
                    // 1800 as the third argument, so a failed fetch is not cached.
                    if (buf != null && buf.length > 0) {
                        content = new String(buf);
                        acache.put("ucList", content, 1800);
                    }
                }
                // An empty string here throws JSONException, which skips the second query as well
                // as this parse.
                JSONObject json = new JSONObject(content);
                if (json != null && json.has("persons")) {
                    JSONArray ja = json.getJSONArray("persons");
                    ucList.clear();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // Records with an empty id are skipped silently in this list, unlike the
                        // tag 1 list below.
                        if (!jo.getString("id").equals("")) {
                            UserInfocar userInfocar = new UserInfocar();

                            userInfocar.setId(Integer.parseInt(jo.getString("id")));
                            userInfocar.setCarname(jo.getString("carname"));
                            userInfocar.setDealer_na(jo.getString("dealer_na"));
                            userInfocar.setCards(jo.getString("cards"));
                            userInfocar.setBuymodel(jo.getString("buymodel"));
                            userInfocar.setBuytime(jo.getString("buytime"));
                            userInfocar.setTruename(jo.getString("truename"));
                            userInfocar.setIDcard(jo.getString("IDcard"));
                            userInfocar.setCarkind(jo.getString("carkind"));
                            userInfocar.setCarchannel(jo.getString("carchannel"));
                            userInfocar.setCarsnum(jo.getString("carsnum"));
                            userInfocar.setCarmotors(jo.getString("carmotors"));
                            userInfocar.setResidetime(jo.getString("residetime"));
                            userInfocar.setCarsafe(jo.getString("carsafe"));
                            userInfocar.setSafetimest(jo.getString("safetimest"));
                            userInfocar.setSafetimend(jo.getString("safetimend"));
                            userInfocar.setSafecontent(jo.getString("safecontent"));
                            userInfocar.setAddname(jo.getString("addname"));
                            userInfocar.setCarzt(jo.getString("carzt"));

                            ucList.add(userInfocar);
                            Log.e("ucList.size()=", String.valueOf(ucList.size()));

                        }
                    }
                }
                // Reset so that a failed second fetch parses "" and throws, rather than parsing
                // the tag 0 reply a second time into ucList1.
                content = "";
                if (acache.getAsString("ucList1") != null) {
                    content = acache.getAsString("ucList1");
                } else {
                    String url1 = "http://backend.example:8090/ceshi1/queryUserInfocar?userid=" + PeopleInfo.id + "&tag=" + 1;
                    byte[] buf1 = UtilNet.httpGet(url1);
                    if (buf1 != null && buf1.length > 0) {
                        content = new String(buf1);
                        acache.put("ucList1", content, 1800);
                    }
                }
                JSONObject json1 = new JSONObject(content);
                if (json1 != null && json1.has("persons")) {
                    JSONArray ja = json1.getJSONArray("persons");
                    // Cleared only once the tag 1 reply holds a "persons" array.
                    ucList1.clear();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        if (!jo.getString("id").equals("")) {
                            UserInfocar userInfocar = new UserInfocar();

                            // A non-numeric id throws here and stops the loop through the outer
                            // catch, keeping the records already added.
                            userInfocar.setId(Integer.parseInt(jo.getString("id")));
                            userInfocar.setCarname(jo.getString("carname"));
                            userInfocar.setDealer_na(jo.getString("dealer_na"));
                            userInfocar.setCards(jo.getString("cards"));
                            userInfocar.setBuymodel(jo.getString("buymodel"));
                            userInfocar.setBuytime(jo.getString("buytime"));
                            userInfocar.setTruename(jo.getString("truename"));
                            userInfocar.setIDcard(jo.getString("IDcard"));
                            userInfocar.setCarkind(jo.getString("carkind"));
                            userInfocar.setCarchannel(jo.getString("carchannel"));
                            userInfocar.setCarsnum(jo.getString("carsnum"));
                            userInfocar.setCarmotors(jo.getString("carmotors"));
                            userInfocar.setResidetime(jo.getString("residetime"));
                            userInfocar.setCarsafe(jo.getString("carsafe"));
                            userInfocar.setSafetimest(jo.getString("safetimest"));
                            userInfocar.setSafetimend(jo.getString("safetimend"));
                            userInfocar.setSafecontent(jo.getString("safecontent"));
                            userInfocar.setAddname(jo.getString("addname"));
                            userInfocar.setCarzt(jo.getString("carzt"));

                            ucList1.add(userInfocar);
                            Log.e("ucList1.size()=", String.valueOf(ucList1.size()));
                        } else {
                                // dialog() builds and shows views, so it is posted to the main
                                // thread from this worker thread. One post is made for each record
                                // with an empty id, and parsing goes on with the next record.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        dialog();
                                    }
                                });
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("activef_GET", "异常：" + e.getMessage());
                e.printStackTrace();
            }
            // Sent whatever the outcome, after both queries; carHandler draws or hides both car
            // tables from the lists as they stand.
            carHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Shows the no-vehicle message with an empty title. Its only button dismisses the dialog and
     * finishes the activity, so confirming closes this screen. It is called only through
     * runOnUiThread from carRunnable.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyCarActivity.this);
        builder.setMessage("您好，暂无车辆信息！");
        builder.setTitle("");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
}
