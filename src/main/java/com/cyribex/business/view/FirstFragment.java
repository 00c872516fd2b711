/*
 * Shows and edits a user's profile in a fragment. onCreateView starts a background fetch of the
 * profile, keyed by the static mobile number. The JSON reply is cached for 1800 seconds and handed
 * to userInfoHandler, which fills the text views and moves the three spinners to matching entries.
 * Each edit (a spinner choice, dialog text for the ID number or company, or a date from the
 * pop-up) fills its own map with the user id, a numeric category and a percent-encoded value. It
 * then calls postjiben on a new thread, which sends one form-encoded POST; a failed post reaches
 * errorHandler, which shows a toast.
 */
package com.cyribex.business.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.activity.R;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class FirstFragment extends Fragment {
	private Context context;
	/**
	 * Content type for postjiben's body. That body is built by hand as key=value pairs, so callers
	 * must percent-encode each value before it goes into a map.
	 */
	public static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"); 
	private TextView selectDate;
	private TextView tvsex;
	private LinearLayout birth,lldata,llcar,llmoney;
	private TextView tvnumber,tvcompanyname,tvcar,tvdata,tvmoney;
	private LinearLayout llnumber,llcompanyname;
	private EditText etnumber,etcompanyname;
	private Spinner spmarrys,splevel,spprofession;
	private String[] array_marrys,array_level,array_profession;
	/**
	 * Each flag starts true so the first onItemSelected of its spinner is swallowed. Android fires
	 * that callback once when a spinner is first laid out, and without the flag every opening of
	 * the fragment would post the default choice.
	 */
	private boolean islevel = true,isprofession = true,ismarrys = true;
	private ACache acache;
	private String studys = "";
	private String study="";
	private String hunyzt = "";
	private String hunyin = "";
	private String works="";
	private String work="";
	private String urljiben = "http://sms.loan-service.example:8090/ceshi1/updateUserInfo";
	private String urlgerenxinxi = "http://sms.loan-service.example:8090/ceshi1/queryUserInfo?unOrmb=";
	private String mobileNumber;
	/**
	 * One map per field, so posts for different fields never touch the same map. postjiben
	 * receives each map with the keys id, category and obj.
	 */
	private Map<String, String> idCardParams = new HashMap<String, String>();
	private Map<String, String> birthParams = new HashMap<String, String>();
	private Map<String, String> companyParams = new HashMap<String, String>();
	private Map<String, String> educationParams = new HashMap<String, String>();
	private Map<String, String> marriageParams = new HashMap<String, String>();
	private Map<String, String> professionParams = new HashMap<String, String>();
	private String date;
	private String dates;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.radiobutton_one, null);
		// The cache lives in an "acache" subfolder of the app cache directory; userInfoRunnable
		// writes the fetched profile there.
		File aCacheFile = new File(view.getContext().getCacheDir()+"/" + "acache"); 
	    acache = ACache.get(aCacheFile);  
		context = view.getContext();
		// Read once here, before the fetch thread starts, so the request uses whatever PeopleInfo
		// holds when the view is created.
		mobileNumber = PeopleInfo.mobilenumber;
		// Started before the views are looked up. The reply is applied through userInfoHandler on
		// the looper of the thread that built the fragment, so on the main thread it cannot run
		// until this method has returned and the view fields are set.
		new Thread(userInfoRunnable).start();
		tvcar = (TextView) view.findViewById(R.id.tvcar);
		tvdata = (TextView) view.findViewById(R.id.tvdata);
		tvmoney = (TextView) view.findViewById(R.id.tvmoney);
		spmarrys = (Spinner) view.findViewById(R.id.spmarrys); 
		array_marrys = this.getResources().getStringArray(R.array.marriage);
		spmarrys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
            @Override 
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// Consumes the layout-time selection once; later picks post the chosen label as
            	// category 3.
            	if (ismarrys) {
            		ismarrys = false;
				}else {
					hunyzt = spmarrys.getItemAtPosition(position).toString();
					try {
						// URLEncoder form-encodes the label (a space becomes '+'), so it can sit
						// in the hand-built body unchanged.
						hunyin = URLEncoder.encode(hunyzt,"utf-8");
						Log.i("sphunyin",hunyin);
						marriageParams.put("id", PeopleInfo.id+"");
						marriageParams.put("category", "3");
						marriageParams.put("obj", hunyin);
						new Thread(new Runnable() {
							@Override
							public void run() {
								postjiben(marriageParams);
							}
						}).start();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
            } 
            @Override 
            public void onNothingSelected(AdapterView<?> arg0) { 
                
            } 
        });
		splevel = (Spinner) view.findViewById(R.id.splevel); 
		array_level = this.getResources().getStringArray(R.array.education);
		splevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
            @Override 
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same first-event skip as the marriage spinner; later picks post as category 4.
				if (islevel) {
					islevel = false;
				}else {
					study = (String) splevel.getItemAtPosition(position);
					try {
						// If encoding throws, studys keeps its previous value (initially empty),
						// and that value is what gets posted.
						studys = URLEncoder.encode(study,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					educationParams.put("id", PeopleInfo.id+"");
					educationParams.put("category", "4");
					educationParams.put("obj", studys);
					new Thread(new Runnable() {
						@Override
						public void run() {
							postjiben(educationParams);
						}
					}).start(); 
				}
            } 
            @Override 
            public void onNothingSelected(AdapterView<?> arg0) { 
                
            } 
        });
		spprofession = (Spinner) view.findViewById(R.id.spprofession); 
		array_profession = this.getResources().getStringArray(R.array.profession);
		spprofession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
            @Override 
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same first-event skip; later picks post as category 5.
				if (isprofession) {
					isprofession = false;
				}else {
					work = (String) spprofession.getItemAtPosition(position);
					try {
						works = URLEncoder.encode(work,"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.i("works", work);
					professionParams.put("id", PeopleInfo.id+"");
					professionParams.put("category", "5");
					professionParams.put("obj", works);
					new Thread(new Runnable() {
						@Override
						public void run() {
							postjiben(professionParams);
						}
					}).start(); 
				}
            } 
            @Override 
            public void onNothingSelected(AdapterView<?> arg0) { 
                
            } 
        });
		tvsex = (TextView) view.findViewById(R.id.tvsex);
		selectDate = (TextView) view.findViewById(R.id.selectDate);
		birth = (LinearLayout) view.findViewById(R.id.birth);
		
		tvnumber = (TextView) view.findViewById(R.id.tvnumber);
		llnumber = (LinearLayout) view.findViewById(R.id.llnumber); 
		llcompanyname = (LinearLayout) view.findViewById(R.id.llcompanyname);
		tvcompanyname = (TextView) view.findViewById(R.id.tvcompanyname);
		View.OnClickListener companyListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// Only the company row opens the dialog, even if this listener is attached
				// elsewhere.
				if (v.getId() == R.id.llcompanyname) {
					etcompanyname=new EditText(context);
					// A fresh EditText is made on each click and prefilled with the current
					// company name, so each dialog owns its own field.
					etcompanyname.setText(tvcompanyname.getText().toString());
		            new AlertDialog.Builder(context).setTitle("请输入单位名称").setIcon(android.R.drawable.ic_dialog_info).setView(etcompanyname)
		                  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                      public void onClick(DialogInterface dialog, int which) {
		                    	  // The shown text is updated before the post, so it changes even
		                    	  // if the server then fails.
		                    	  tvcompanyname.setText(etcompanyname.getText());
		                    	  companyParams.put("id", PeopleInfo.id+"");
		                  		  companyParams.put("category", "6");
		                  		  // Uri.encode percent-encodes the name (a space becomes %20), so
		                  		  // the body stays valid form data; category 6 marks the company
		                  		  // name.
		                  		  companyParams.put("obj", Uri.encode(tvcompanyname.getText().toString()));
		                  		  new Thread(new Runnable() {
										@Override
										public void run() {
											postjiben(companyParams);
										}
		                  		  }).start();
		                      }
		                  }).setNegativeButton("取消", null).show();
				}
			}  
		};
		llcompanyname.setOnClickListener(companyListener);
		View.OnClickListener idCardListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// Same pattern as the company row, but it posts the ID number as category 2.
				if (v.getId() == R.id.llnumber) {
					etnumber=new EditText(context);
					etnumber.setText(tvnumber.getText().toString());
		            new AlertDialog.Builder(context).setTitle("请输入身份证号").setIcon(android.R.drawable.ic_dialog_info).setView(etnumber)
		                  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                      public void onClick(DialogInterface dialog, int which) {
		                    	  // The label is updated before the request, whatever the server
		                    	  // replies.
		                    	  tvnumber.setText(etnumber.getText());
		                    	  idCardParams.put("id", PeopleInfo.id+"");
		                  		  idCardParams.put("category", "2");
		                  		  idCardParams.put("obj", Uri.encode(tvnumber.getText().toString()));
		                  		  new Thread(new Runnable() {
										@Override
										public void run() {
											postjiben(idCardParams);
										}
		                  		  }).start();
		                      }
		                  }).setNegativeButton("取消", null).show();
				}
			}  
		};
		llnumber.setOnClickListener(idCardListener);
		View.OnClickListener birthListener = new View.OnClickListener() { 
			@Override
			public void onClick(View v) {			
				if (v.getId() == R.id.birth) {
					selectDate();
				}  
			} 
		}; 
		birth.setOnClickListener(birthListener);
		return view;
	}
	
	private String[] selectDate() {
		// The array is returned before the user picks a date and is filled later inside the
		// listener. At return every slot is null, and only slots 0 and 1 are ever written.
		final String[] str = new String[10];
		ChangeDatePopWindow mChangeBirthDialog = new ChangeDatePopWindow(context);
		// Presets the pop-up's initial year, month and day, then anchors it at the bottom of the
		// date text view.
		mChangeBirthDialog.setDate("2017", "1", "1");
		mChangeBirthDialog.showAtLocation(selectDate, Gravity.BOTTOM, 0, 0);
		mChangeBirthDialog.setBirthdayListener(new ChangeDatePopWindow.OnBirthListener() {
			public void onClick(String year, String month, String day) {
				StringBuilder sb = new StringBuilder();
				// Drops the last character of year and month, so a five-character year string
				// keeps its first four. str[0] and the shown text keep the full strings.
				sb.append(year.substring(0, year.length()-1)).append("-")
						.append(month.substring(0, month.length() - 1))
						.append("-").append(day);
				str[0] = new StringBuilder().append(year).append("-")
						.append(month)
						.append("-").append(day).toString();
				str[1] = sb.toString();
				selectDate.setText(new StringBuilder().append(year)
						.append("-").append(month).append("-").append(day).toString());
				// The shown text, not str, is what gets encoded and posted as category 1.
				date = "" + selectDate.getText();
				try {
					dates = URLEncoder.encode(date,"utf-8");
					birthParams.put("id", PeopleInfo.id+"");
					birthParams.put("category", "1");
					birthParams.put("obj", dates);
					new Thread(new Runnable() {
						@Override
						public void run() {
							postjiben(birthParams);
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return str;
	}
	
	/*
	 * 改变个人信息请求
	 */
	
	private void postjiben(Map<String, String> map) {
		// A new client is made per call. execute() blocks, so this runs off the main thread; each
		// caller wraps it in a new Thread.
		OkHttpClient okHttpClient = new OkHttpClient();  
		StringBuffer sb = new StringBuffer();    
        // HashMap iteration order isn't fixed, so the order of pairs in the body can vary. A
        // trailing '&' follows the last pair, and values are appended as given.
        for (String key : map.keySet()) {   
            sb.append(key+"="+map.get(key)+"&");   
        } 
        RequestBody requestBody = RequestBody.create(FORM, sb.toString());  
        Log.i("wwwwwwwwwwww", sb.toString());    //id=5&category=1&obj=dada&  
        Log.i("requestBody", requestBody+"");
        Request request = new Request.Builder()  
                 .url(urljiben)  
                 .post(requestBody)  
                 .build(); 
        try {
        		Log.i("WWWWWWWWWWWWWW", request+"");
				Response response = okHttpClient.newCall(request).execute();
				Log.e("response.isSuccessful()1",response.isSuccessful()+"");
				// Success only logs the reply body and returns. A non-2xx status and an
				// IOException both fall through to the error message.
				if (response.isSuccessful()) {
					Log.i("qqqqqqqqqqqqq", response.body().string());
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} 
        // This code runs on a worker thread, so the toast is routed through errorHandler instead
        // of being shown here.
        errorHandler.sendEmptyMessage(0);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * messages sent from worker threads are handled there.
	 */
	Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(context, "服务器请求错误", Toast.LENGTH_SHORT).show();
		}
	};
	
	/*
	 * 个人信息请求
	 */
	Runnable userInfoRunnable = new Runnable() {
		@Override
		public void run() {
			// Stays empty when the fetch returns nothing or throws; the message send below is
			// guarded on it.
			String content=""; 
			try {
				// The mobile number is appended to the query parameter without encoding.
				String url = urlgerenxinxi+mobileNumber;
				byte[] arr = UtilNet.httpGet(url);
				if ((arr != null) && (arr.length > 0)) {
					// Decodes the bytes with the platform default charset.
					content = new String(arr);
					// Cached under "userInfo" with a lifetime of 1800 seconds, i.e. 30 minutes.
					acache.put("userInfo", content,1800);
					Log.e("get server queryUserInfo params:" , content);
				} else {
					Log.d("PAY_GET", "服务器请求错误");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (content!="") {
				Message msg = new Message();  
				Bundle data = new Bundle();
				data.putString("content", content);
				msg.setData(data);
				userInfoHandler.sendMessage(msg);
			}
		}
	};  
	
	Handler userInfoHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData(); 
			String content = data.getString("content");
			String datebirth = "";
			String sex = "";
			String IDcard = "";
			String marrys = "";
			String e_level = "";
			String profession = "";
			String unitname = "";
			String car = "";
			String cardata = "";
			String carmoney = "";
			// Indices default to 0, so a server value not found in a resource array selects the
			// first entry.
			int num_marrys = 0,num_level = 0,num_profession = 0;
			Log.i("TAG",  "请求结果:"+content);
			try {
				if (content.equals("") || content == null) {
				}else {
					JSONObject json = new JSONObject(content);
					// A reply with an empty id leaves the form untouched.
					if (json==null||json.getString("id").equals("")) {
						return;
					}else {
						// All values are read before any view changes. A missing key throws a
						// JSONException to the catch below, so no field is partly filled.
						sex = json.getString("sex");
						datebirth = json.getString("datebirth");
						IDcard = json.getString("IDcard");
						marrys = json.getString("marrys");
						e_level = json.getString("e_level");
						profession = json.getString("profession");
						unitname = json.getString("unitname");
						car = json.getString("loanCarname");
						cardata = json.getString("loanRepayCount");
						carmoney = json.getString("loanRepaysum");
						// Linear search; if a label appears more than once in the array, the last
						// match wins.
						for (int i = 0; i < array_marrys.length; i++) {
							if (marrys.equals(array_marrys[i])) {
								num_marrys = i;
							}
						}
						for (int i = 0; i < array_level.length; i++) {
							if (e_level.equals(array_level[i])) {
								num_level = i;
							}
						}
						for (int i = 0; i < array_profession.length; i++) {
							if (profession.equals(array_profession[i])) {
								num_profession = i;
							}
						}
						// From here the main-thread views are written, which is allowed because
						// the handler runs on the fragment's creating thread.
						tvsex.setText(sex);
						selectDate.setText(datebirth);
						tvnumber.setText(IDcard);
						spmarrys.setSelection(num_marrys, true);
						splevel.setSelection(num_level, true);
						spprofession.setSelection(num_profession, true);
						tvcompanyname.setText(unitname);
						tvcar.setText(car);
						tvdata.setText(cardata);
						tvmoney.setText(carmoney);
					}
				}
            } catch (Exception e) {
            	 // Any parse or view error ends here with only a log entry; the form keeps its
            	 // previous contents.
            	 Log.e("PAY_GET", "异常："+e.getMessage());
            }
		}; 
	};
}
