/*
 * Collects a loan applicant's personal details on one screen, checks them in a fixed order, then
 * posts them to two HTTP endpoints. The gender radio group and the three spinners write their
 * choices into mapkaochabiao as soon as the user picks them, and a date popup and a region picker
 * activity fill further fields. On submit, tijiao reads the text fields and validates them one at
 * a time, stopping at the first problem with a toast. If all checks pass, it fills mapkaochabiao
 * and the five mapyonghuxinxi maps and posts them one after another on a background thread. The
 * screen finishes only when every post succeeds.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.ValidatorRegx;
import com.cyribex.business.view.ChangeDatePopWindow;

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

public class PersonalInformationActivity extends Activity {
	private TextView selectDate,selectcity,tvfanhui,tvtijiao;
	private RadioGroup rgsex;
	private RadioButton rbman,rbwoman;
	private EditText etpeople_name,etphone_number,etshenfenzhenghao,etjob_name,etmsghome,etshop_car,
	etmonney,etjinjiname,etjinjiregard,etjinjiphone,etdailinum,ettuijianma;
	/**
	 * Stays null until a date is confirmed in the popup from selectDate(); tijiao rejects the form
	 * while it is null or empty, and its percent-encoded copy in dates is what gets sent.
	 */
	private String date;
	private Spinner sphunyin,spstudy,spjob;
	private String city,province;
	private Intent intent=null;
	private boolean flagsex;//用于判断性别的boolean值
	/**
	 * Android calls onItemSelected once when a spinner is first laid out at position 0; these
	 * flags swallow that call, so the chosen values stay null until the user actually picks an
	 * entry.
	 */
	private boolean ishunyinSelect = true;//为了让婚姻的Spinner第一次启动时不执行
	private boolean isworkSelect = true;//为了让工作的Spinner第一次启动时不执行
	private boolean isstudySelect = true;//为了让学习的Spinner第一次启动时不执行
	/**
	 * Every post method sends this content type with a body it builds by hand, so any value that
	 * may hold non-ASCII text must be percent-encoded before it goes into a map.
	 */
	public static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
	/**
	 * Holds the encoded gender text; it stays empty until a radio button is checked, and tijiao
	 * treats empty as "no gender chosen".
	 */
	private String eStr = "";
	/**
	 * Raw spinner text, null until the user picks; tijiao rejects both null and the entry "请选择".
	 * hunyin is the encoded copy put into mapkaochabiao.
	 */
	private String hunyzt;
	private String hunyin = "";
	private String work;
	private String works = "";
	private String study;
	private String studys = "";
	//用于post到本地的map，拼接成key=value&的表单串后放到Request.Builder()里面
    private Map<String, String> mapyonghuxinxi1 = new HashMap<String,String>();//存放身份证号码
    /**
     * Each of the five mapyonghuxinxi maps holds the same three keys (id, category, obj) and is
     * posted as its own request to urlbendixinxi; the category number tells which single value obj
     * carries.
     */
    private Map<String, String> mapyonghuxinxi2 = new HashMap<String,String>();//存放省份
    private Map<String, String> mapyonghuxinxi3 = new HashMap<String,String>();//存放城市
    private Map<String, String> mapyonghuxinxi4 = new HashMap<String,String>();//存放通讯地址
    private Map<String, String> mapyonghuxinxi5 = new HashMap<String,String>();//存放出生日期
    /**
     * Filled in two stages: the gender and spinner listeners write their keys at selection time,
     * and tijiao adds the rest. Because keys are overwritten, a repeated submit replaces values
     * instead of adding duplicates.
     */
    private Map<String, String> mapkaochabiao = new HashMap<String,String>();//用于存放上传kaocha表的值
    private String tuijianma;
    private String name = "",names = "";
    private String phone_number = "";
    private String shenfenzhenghao = "";
    private String job_name = "",job_names = "";
    private String msghome = "",msghomes = "";
    private String shop_car = "",shop_cars = "";
    private String monney = "";
    private String jinjiname = "",jinjinames = "";
    private String jinjiregard = "",jinjiregards = "";
    private String jinjiphone = "";
    private String dailinum = "";
	/**
	 * Raw values copied from the region picker's result Intent; only provincesId and citysId are
	 * posted, and provinces drives the "region chosen" check in tijiao.
	 */
	private String dates = "",citys = "",provinces = "",citysId = "",provincesId = "";
	/**
	 * urlbendikaocha receives the whole mapkaochabiao form; urlbendixinxi receives each
	 * single-field mapyonghuxinxi update.
	 */
	private String urlbendikaocha = "http://api.example:8090/ceshi1/addKaochakhInfo";
	private String urlbendixinxi = "http://api.example:8090/ceshi1/updateUserInfo";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	//去掉标题栏
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// The no-title request just above must come before this call, because Android rejects
    	// window features once content has been set.
    	setContentView(R.layout.activity_personal_information);
    	selectDate = (TextView) findViewById(R.id.selectDate);
    	selectcity = (TextView) findViewById(R.id.selectcity);
    	rgsex = (RadioGroup) findViewById(R.id.rgsex);
    	rbman = (RadioButton) findViewById(R.id.rbman);
    	rbwoman = (RadioButton) findViewById(R.id.rbwoman);
    	etpeople_name = (EditText) findViewById(R.id.etpeople_name);
    	etphone_number = (EditText) findViewById(R.id.etphone_number);
    	etshenfenzhenghao = (EditText) findViewById(R.id.etshenfenzhenghao);
    	etjob_name = (EditText) findViewById(R.id.etjob_name);
    	etmsghome = (EditText) findViewById(R.id.etmsghome);
    	etshop_car = (EditText) findViewById(R.id.etshop_car);
    	etmonney = (EditText) findViewById(R.id.etmonney);
    	etjinjiname = (EditText) findViewById(R.id.etjinjiname);
    	etjinjiregard = (EditText) findViewById(R.id.etjinjiregard);
    	etjinjiphone = (EditText) findViewById(R.id.etjinjiphone);
    	etdailinum = (EditText) findViewById(R.id.etdailinum);
    	ettuijianma = (EditText) findViewById(R.id.ettuijianma);
    	tvfanhui = (TextView) findViewById(R.id.tvfanhui);
    	tvtijiao = (TextView) findViewById(R.id.tvtijiao);
    	sphunyin = (Spinner) findViewById(R.id.sphunyin);
    	spstudy = (Spinner) findViewById(R.id.spstudy);
    	spjob = (Spinner) findViewById(R.id.spjob);
    	// Allows digits and a decimal point; monney is posted raw and is never checked for
    	// emptiness in tijiao.
    	etmonney.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
    	rgsex.setOnCheckedChangeListener(
        		new RadioGroup.OnCheckedChangeListener() {
        			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
        				// If checkedId matches neither button, flagsex keeps its previous value
        				// and that gender is written again.
        				if(checkedId == rbman.getId()){
        					flagsex = true;
        				}else if(checkedId == rbwoman.getId()){
        					flagsex = false;
        				}
        				if(flagsex){
        					String man = "男";
        					try {
								// URLEncoder turns the Chinese character into percent-encoded
								// UTF-8 bytes, so it can go straight into the hand-built form
								// body.
								eStr = URLEncoder.encode(man, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
        					mapkaochabiao.put("jiekxm", eStr);
        				}else{
        					String woman = "女";
        					try {
								eStr = URLEncoder.encode(woman, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
        					mapkaochabiao.put("jiekxm", eStr);
        				}
        			}
        		}
        	);
        	sphunyin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    			public void onItemSelected(AdapterView<?> parent, View view,
    					int position, long id) {
    				if(ishunyinSelect){
    					ishunyinSelect = false;
    				}else{
    					// toString() on the adapter item gives the displayed text; it is encoded
    					// here because the form body is built without any further encoding.
    					hunyzt = sphunyin.getItemAtPosition(position).toString();//找到选项中的值，使用的时候需要转型为String
    					try {
    						hunyin = URLEncoder.encode(hunyzt, "utf-8");
							Log.i("sphunyin", hunyin);
							mapkaochabiao.put("hunyzt", hunyin);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
    				}
    			}
    			public void onNothingSelected(AdapterView<?> arg0) {}
    		});
        	spjob.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    			public void onItemSelected(AdapterView<?> parent, View view,
    					int position, long id) {
    				if(isworkSelect){
    					isworkSelect = false;
    				}else{
    					// The cast assumes the adapter's items are Strings; any other item type
    					// would throw ClassCastException here.
    					work = (String) spjob.getItemAtPosition(position);//找到选项中的值，使用的时候需要转型为String
    					try {
    						works = URLEncoder.encode(work, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("works", work);
						// The raw work text is kept in the field as well, because tijiao compares
						// that unencoded value with "请选择".
						mapkaochabiao.put("works", works);
    				}
    			}
    			public void onNothingSelected(AdapterView<?> arg0) {}
    		});
        	spstudy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    			public void onItemSelected(AdapterView<?> parent, View view,
    					int position, long id) {
    				if(isstudySelect){
    					isstudySelect = false;
    				}else{
    					study = (String) spstudy.getItemAtPosition(position);//找到选项中的值，使用的时候需要转型为String
    					try {
    						studys = URLEncoder.encode(study, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.i("xuewz", study);
						// As with the other spinners, the encoded value goes into the map and the
						// raw study text stays in the field for the check in tijiao.
						mapkaochabiao.put("xuewz", studys);
    				}
    			}
    			public void onNothingSelected(AdapterView<?> arg0) {}
    		});
    }
    public void selectDate(View v){    	//      选择出生日期
    	// Runs the popup only when called for the view whose id is selectDate, so other views
    	// passed in are ignored.
    	if(v.getId() == R.id.selectDate){
    		//点击选择时间
        	selectDate();       		        		
    	}
    }

    /**
     * The request code is not checked, so any result that carries data is read as a region choice.
     * A null data (picker closed without a choice) leaves the earlier region fields unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(data == null){//未选择地区直接返回
    		return;
    	}
    	citys = data.getStringExtra("city");
    	provinces = data.getStringExtra("province");
    	citysId = data.getStringExtra("cityId");
    	provincesId = data.getStringExtra("provinceId");
    	// Shown as city first, then province, for example "A-B" when city is A and province is B.
    	selectcity.setText(citys+"-"+provinces);
    	Log.e("provincesId", provincesId);
    	Log.e("citysId", citysId);
    }
    public void selectcity(View view){/*点击选择地区 */
		intent=new Intent(PersonalInformationActivity.this, CitiesActivity.class);
		// Request code 1; the result comes back through onActivityResult above.
		startActivityForResult(intent, 1);
    }
    public void fanhui(View view){/*跳转大界面*/
    	Intent intent = new Intent(PersonalInformationActivity.this, NewMainActivity.class);//启动TargetActivity
    	// This screen finishes right after the start, so it is gone before any result for request
    	// code 2 could be delivered.
    	startActivityForResult(intent, 2);
    	finish();
    }
    /**
     * Validates in this order: name, gender, education, job, phone, marriage, ID number, birth
     * date, work unit, region, address, emergency contact name, relation, phone, and referral
     * code. Only the first failure shows a toast, and nothing is sent. Shop car, money and agent
     * number are read but never checked.
     */
    public void tijiao(View view){/*提交数据 */
    	name = etpeople_name.getText().toString();
    	phone_number = etphone_number.getText().toString();
    	shenfenzhenghao = etshenfenzhenghao.getText().toString();
    	job_name = etjob_name.getText().toString();
    	
    	msghome = etmsghome.getText().toString();
    	shop_car = etshop_car.getText().toString();
    	monney = etmonney.getText().toString();
    	jinjiname = etjinjiname.getText().toString();
    	jinjiregard = etjinjiregard.getText().toString();
    	jinjiphone = etjinjiphone.getText().toString();
    	dailinum = etdailinum.getText().toString();
    	tuijianma = ettuijianma.getText().toString();
    	if(!"".equals(name)&&name!=null){
    		if(!"".equals(eStr)&&eStr!=null){
    			if(!"请选择".equals(study)&&study!=null){
    				if(!"请选择".equals(work)&&work!=null){
    					if(!"".equals(phone_number)&&phone_number!=null){
    						// The phone number is checked only once it is non-empty, so an empty
    						// field shows "please fill in" rather than "invalid format".
    						if(!ValidatorRegx.isMobile(phone_number)){
    							Toast.makeText(PersonalInformationActivity.this, "请填写正确的手机号", Toast.LENGTH_LONG).show();
    						}else{
    	    					if(!"请选择".equals(hunyzt)&&hunyzt!=null){
    	    						if(!"".equals(shenfenzhenghao)&&shenfenzhenghao!=null){
    	    							if(!ValidatorRegx.isIDCard(shenfenzhenghao)){
    	    								Toast.makeText(PersonalInformationActivity.this, "请填写正确的身份证号码", Toast.LENGTH_LONG).show();
    	    							}
    	    							else if(!"".equals(date)&&date!=null){
    	    								if(!"".equals(job_name)&&job_name!=null){
    	    									// provinces starts as "" and becomes null if the
    	    									// picker's result lacks a "province" extra; both
    	    									// cases, plus "请选择", count as no region.
    	    									if(!"".equals(provinces)&&!"请选择".equals(provinces)&&provinces!=null){
    	    										if(!"".equals(msghome)&&msghome!=null){
    		    										
    	    											if(!"".equals(jinjiname)&&jinjiname!=null){
    		    											if(!"".equals(jinjiregard)&&jinjiregard!=null){
    			    											if(!"".equals(jinjiphone)&&jinjiphone!=null){
    			    												if(!ValidatorRegx.isMobile(jinjiphone)){
    			    													Toast.makeText(PersonalInformationActivity.this, "请填写正确的紧急联系人的手机号", Toast.LENGTH_LONG).show();
    			    												}else{
    			    													// The referral code must differ from the applicant's
    			    													// own phone and must also pass isMobile. Example:
    			    													// phone 13800000000 with the same referral code is
    			    													// rejected by the first test.
    			    													if(phone_number.equals(tuijianma)){
    			    														Toast.makeText(PersonalInformationActivity.this, "请输入正确推荐人的手机号码", Toast.LENGTH_LONG).show();
    			    													}else 
    			    														if(!ValidatorRegx.isMobile(tuijianma)){
    			        															Toast.makeText(PersonalInformationActivity.this, "填写的手机号码有误，请正确输入", Toast.LENGTH_LONG).show();
    			    													}else{
    			    														// Blocks a second tap while the background posts are
    			    														// running; the button is re-enabled only when a post
    			    														// fails.
    			    														tvtijiao.setEnabled(false);//按钮只可以被点一次
    			    														try {
    			    															// Free-text fields that may hold Chinese are
    			    															// encoded; phone numbers, the ID number, money,
    			    															// agent number and the region ids are posted as
    			    															// typed.
    			    															names =URLEncoder.encode(name, "utf-8");
    			    															job_names =URLEncoder.encode(job_name, "utf-8");
    			    															msghomes =URLEncoder.encode(msghome, "utf-8");
        			    														shop_cars =URLEncoder.encode(shop_car, "utf-8");
    			    				        									jinjinames =URLEncoder.encode(jinjiname, "utf-8");
    			    				        									jinjiregards =URLEncoder.encode(jinjiregard, "utf-8");
    			    				        									city = URLEncoder.encode(citys, "utf-8");
    			    					        								province = URLEncoder.encode(provinces, "utf-8");
    			    					        								/**用于存放上传kaocha表的值，有关用户信息的知识点存放在五个map里面*/
    			    					        								mapkaochabiao.put("cardked", "10000");//借款额度
    			    					        								mapkaochabiao.put("userid", PeopleInfo.id+"");//userid
    			    					        								mapkaochabiao.put("jiekname", names);//借款人name
    			    					        								mapkaochabiao.put("wzdwsp", job_names);//单位名称job_name
    			    					        								mapkaochabiao.put("carcx", shop_cars);//品牌车型shop_car
    			    					        								mapkaochabiao.put("jinjlxr", jinjinames);//紧急联系人jinjiname
    			    					        								mapkaochabiao.put("jinjlxrgx", jinjiregards);//紧急联系人关系jinjiregard
    			    					        								mapkaochabiao.put("jiekphone", phone_number);//借款人手机号
    			    					        								mapkaochabiao.put("chefpj", monney);//车辆评价monney
    			    					        								mapkaochabiao.put("jinjlxrdh", jinjiphone);//紧急联系人电话jinjiphone
    			    					        								mapkaochabiao.put("dailsbh", dailinum);//代理商编号dailinum
    			    					        								mapkaochabiao.put("sfzhm", shenfenzhenghao);//shenfenzhenghao
    			    					        								mapkaochabiao.put("tjrbm", tuijianma);//推荐人编码
    			    					        								mapkaochabiao.put("source", "2");//平台来源
    			    					        								/**存放身份证号码*/
    			    					        								mapyonghuxinxi1.put("id",PeopleInfo.id+"");
    			    					        								// The category numbers used are 2 for ID number, 11
    			    					        								// for province id, 12 for city id, 13 for address
    			    					        								// and 1 for birth date, each paired with its value
    			    					        								// in obj.
    			    					        								mapyonghuxinxi1.put("category", "2");//参数类型
    			    					        								mapyonghuxinxi1.put("obj", shenfenzhenghao);//对应参数类型的值
    			    					        								/**存放省份*/
    			    					        								mapyonghuxinxi2.put("id",PeopleInfo.id+"");
    			    					        								mapyonghuxinxi2.put("category", "11");//参数类型
    			    					        								mapyonghuxinxi2.put("obj", provincesId);//对应参数类型的值
    			    					        								/**存放城市*/
    			    					        								mapyonghuxinxi3.put("id",PeopleInfo.id+"");
    			    					        								mapyonghuxinxi3.put("category", "12");//参数类型
    			    					        								mapyonghuxinxi3.put("obj", citysId);//对应参数类型的值
    			    					        								/**存放通讯地址*/
    			    					        								mapyonghuxinxi4.put("id",PeopleInfo.id+"");
    			    					        								mapyonghuxinxi4.put("category", "13");//参数类型
    			    					        								// The address is sent in its encoded form, since the
    			    					        								// body is not encoded again.
    			    					        								mapyonghuxinxi4.put("obj", msghomes);//对应参数类型的值
    			    					        								/**存放出生日期*/
    			    					        								mapyonghuxinxi5.put("id",PeopleInfo.id+"");
    			    					        								mapyonghuxinxi5.put("category", "1");//参数类型
    			    					        								// dates was encoded when the popup was confirmed;
    			    					        								// the date check above guarantees a date was chosen.
    			    					        								mapyonghuxinxi5.put("obj", dates);//对应参数类型的值
    			    					        							} catch (Exception e) {
			    				        									e.printStackTrace();
			    				        								}
        			    				        
	    			    				        						/**在子线程中依次提交，全部成功后返回结果并关闭页面*/
	    			    				        						new Thread(){ 
	    			    				        							// The posts use OkHttp's blocking execute(), which
	    			    				        							// Android does not allow on the main thread, so all
	    			    				        							// of them run here.
	    			    				        							public void run() {
	    			    				        								/*调用接口*/
	    			    				        								if(postkaocha(mapkaochabiao)&&postxinxi_one(mapyonghuxinxi1)&&postxinxi_two(mapyonghuxinxi2)&&postxinxi_three(mapyonghuxinxi3)&&postxinxi_four(mapyonghuxinxi4)&&postxinxi_one(mapyonghuxinxi5)){
	    			    				        									intent = new Intent(PersonalInformationActivity.this, NewMainActivity.class);
	    			    				        									intent.putExtra("count", "1");
	    			    				        									// Result code 3 with extra count="1" goes to
	    			    				        									// whichever activity started this screen for a
	    			    				        									// result.
	    			    				        									setResult(3, intent);
	    			    				        									finish();
	    			    				        								}else{
	    			    				        									// View changes must run on the UI thread, so
	    			    				        									// re-enabling the button is posted back there from
	    			    				        									// the worker thread.
	    			    				        									runOnUiThread(new Runnable() {
	    			    				        										public void run() {
	    			    				        											tvtijiao.setEnabled(true);//重新激活按钮
	    			    				        										}
	    			    				        									});
	    			    				        								}
	    			    				        							}
	    			    				        						}.start();
	    			    														
                                	}

    			        		}
    	    										}
    	    										else{
    	        										Toast.makeText(PersonalInformationActivity.this, "请填写紧急联系人的电话号码", Toast.LENGTH_LONG).show();
    	        									}
    	    									}
    		        							else{
    		        								Toast.makeText(PersonalInformationActivity.this, "请填写您与紧急联系人的关系", Toast.LENGTH_LONG).show();
    		        							}
    	    										
    		        								}else{
    		    										Toast.makeText(PersonalInformationActivity.this, "请填写您的紧急联系人姓名", Toast.LENGTH_LONG).show();
    		    									}
    	    											
    	    									}
    	    									else{
    	        										Toast.makeText(PersonalInformationActivity.this, "请填写您的通讯地址", Toast.LENGTH_LONG).show();
    	        									}
    	    							}
    	    							else{
    	    								Toast.makeText(PersonalInformationActivity.this, "请选择您的所在地区", Toast.LENGTH_LONG).show();
    	    							}
    	    								}
    	    							else{
    	        								Toast.makeText(PersonalInformationActivity.this, "请填写您的单位名称", Toast.LENGTH_LONG).show();
    	        							}

    	    							}
    	    							else{
    	    								Toast.makeText(PersonalInformationActivity.this, "请选择您的出生日期", Toast.LENGTH_LONG).show();
    	    							}
    	    						}
    	    							else{
    	    								Toast.makeText(PersonalInformationActivity.this, "请填写您的身份证号码", Toast.LENGTH_LONG).show();
    	    							}
    	    					}else{
    	    						Toast.makeText(PersonalInformationActivity.this, "请选择您的婚姻状况", Toast.LENGTH_LONG).show();
    	    					}
    						}
    					}else{
    						Toast.makeText(PersonalInformationActivity.this, "请填写您的手机号码", Toast.LENGTH_LONG).show();
    					}
    				}else{
    					Toast.makeText(PersonalInformationActivity.this, "请选择你的工作", Toast.LENGTH_LONG).show();
    				}
    			}else{
    				Toast.makeText(PersonalInformationActivity.this, "请选择您的学历", Toast.LENGTH_LONG).show();
    			}
    		}else{
    			Toast.makeText(PersonalInformationActivity.this, "请选择您的性别", Toast.LENGTH_LONG).show();
    		}
    	}else{
    		Toast.makeText(PersonalInformationActivity.this, "请填写您的姓名", Toast.LENGTH_LONG).show();
    	}
    }
    /**上传考察表的post请求*/
    private boolean postkaocha(Map<String,String> mapkaochabiao){
    	// Builds a form body "key=value&" from every map entry and posts it synchronously.
    	// Example: {userid=7, source=2} becomes "userid=7&source=2&" (HashMap order is
    	// unspecified) with a trailing ampersand.
    	OkHttpClient okHttpClient = new OkHttpClient();
    	StringBuffer sb = new StringBuffer();
    	for (String key : mapkaochabiao .keySet()) {
    	    // Values are appended as they are, so any encoding must already be done by the caller.
    	    sb.append(key).append("=").append(mapkaochabiao.get(key)).append("&");
    	}
    	RequestBody requestBody = RequestBody.create(FORM, sb.toString());
    	Log.i("requestBody", requestBody+"");
    	Request request = new Request.Builder().url(urlbendikaocha).post(requestBody).build();
    	Response response;
		try {
			Log.i("WWWWWWWWWWWWWW", ""+request);
			// Blocks until the server answers or the connection fails, so this must be called off
			// the main thread, as tijiao does.
			response = okHttpClient.newCall(request).execute();
			Log.e("response.isSuccessful()1", response.isSuccessful()+"");
			// Returns true only for a 2xx status; a non-2xx status and an IOException both fall
			// through to false. The body is read once here just for logging.
			if(response.isSuccessful()){
				Log.i("qqqqqqqqqqqqq", response.body().string());
				return true;//服务器成功返回
			}
		} catch (IOException e) {e.printStackTrace();}
    	return false;
    }
    /**上传第一条知识点存放**/
    private boolean postxinxi_one(Map<String,String> mapyonghuxinxi1){
    	// Works like postkaocha but posts to urlbendixinxi; tijiao uses it for both the ID-number
    	// map and the birth-date map.
    	OkHttpClient okHttpClient = new OkHttpClient();
    	StringBuffer sb = new StringBuffer();
    	for (String key : mapyonghuxinxi1 .keySet()) {
    	    sb.append(key).append("=").append(mapyonghuxinxi1.get(key)).append("&");
    	}
    	RequestBody requestBody = RequestBody.create(FORM, sb.toString());
    	Log.i("requestBody", requestBody+"");
    	Request request = new Request.Builder().url(urlbendixinxi).post(requestBody).build();
    	Response response;
		try {
			Log.i("WWWWWWWWWWWWWW", ""+request);
			response = okHttpClient.newCall(request).execute();
			Log.e("response.isSuccessful()5", response.isSuccessful()+"");
			if(response.isSuccessful()){
				Log.i("qqqqqqqqqqqqq", response.body().string());
				return true;//服务器成功返回
			}
		} catch (IOException e) {e.printStackTrace();}
    	return false;
    }
    /**上传第二条知识点存放**/
    private boolean postxinxi_two(Map<String,String> mapyonghuxinxi2){
    	// Same request-building and success rule as postxinxi_one; only the map it is given and
    	// the log tag differ.
    	OkHttpClient okHttpClient = new OkHttpClient();
    	StringBuffer sb = new StringBuffer();
    	for (String key : mapyonghuxinxi2 .keySet()) {
    	    sb.append(key).append("=").append(mapyonghuxinxi2.get(key)).append("&");
    	}
    	RequestBody requestBody = RequestBody.create(FORM, sb.toString());
    	Log.i("requestBody", requestBody+"");
    	Request request = new Request.Builder().url(urlbendixinxi).post(requestBody).build();
    	Response response;
		try {
			Log.i("WWWWWWWWWWWWWW", ""+request);
			response = okHttpClient.newCall(request).execute();
			Log.e("response.isSuccessful()2", response.isSuccessful()+"");
			if(response.isSuccessful()){
				Log.i("qqqqqqqqqqqqq", response.body().string());
				return true;//服务器成功返回
			}
		} catch (IOException e) {e.printStackTrace();}
    	return false;
    }
    /**上传第三条知识点存放**/
    private boolean postxinxi_three(Map<String,String> mapyonghuxinxi3){
    	// Same as postxinxi_two, used for the city map (category 12).
    	OkHttpClient okHttpClient = new OkHttpClient();
    	StringBuffer sb = new StringBuffer();
    	for (String key : mapyonghuxinxi3 .keySet()) {
    	    sb.append(key).append("=").append(mapyonghuxinxi3.get(key)).append("&");
    	}
    	RequestBody requestBody = RequestBody.create(FORM, sb.toString());
    	Log.i("requestBody", requestBody+"");
    	Request request = new Request.Builder().url(urlbendixinxi).post(requestBody).build();
    	Response response;
		try {
			Log.i("WWWWWWWWWWWWWW", ""+request);
			response = okHttpClient.newCall(request).execute();
			Log.e("response.isSuccessful()3", response.isSuccessful()+"");
			if(response.isSuccessful()){
				Log.i("qqqqqqqqqqqqq", response.body().string());
				return true;//服务器成功返回
			}
		} catch (IOException e) {e.printStackTrace();}
    	return false;
    }
    /**上传第四条知识点存放**/
    private boolean postxinxi_four(Map<String,String> mapyonghuxinxi4){
    	// Same as postxinxi_two, used for the address map (category 13).
    	OkHttpClient okHttpClient = new OkHttpClient();
    	StringBuffer sb = new StringBuffer();
    	for (String key : mapyonghuxinxi4 .keySet()) {
    	    sb.append(key).append("=").append(mapyonghuxinxi4.get(key)).append("&");
    	}
    	RequestBody requestBody = RequestBody.create(FORM, sb.toString());
    	Log.i("requestBody", requestBody+"");
    	Request request = new Request.Builder().url(urlbendixinxi).post(requestBody).build();
    	Response response;
		try {
			Log.i("WWWWWWWWWWWWWW", ""+request);
			response = okHttpClient.newCall(request).execute();
			Log.e("response.isSuccessful()4", response.isSuccessful()+"");
			if(response.isSuccessful()){
				Log.i("qqqqqqqqqqqqq", response.body().string());
				return true;//服务器成功返回
			}
		} catch (IOException e) {e.printStackTrace();}
    	return false;
    }
    private String[] selectDate(){/*弹出popWindow显示时间*/
    	// Only slots 0 and 1 are ever written, and that happens only when the user confirms in the
    	// popup.
    	final String[] str = new String[10];
    	ChangeDatePopWindow mChangeBirthDialog = new ChangeDatePopWindow(this);
    	// The popup opens at year "2017", month "1", day "1" on every call, not at a previously
    	// chosen date.
    	mChangeBirthDialog.setDate("2017", "1", "1");
		mChangeBirthDialog.showAtLocation(selectDate, Gravity.BOTTOM, 0, 0);
		// This listener runs later, when the user confirms, not during selectDate(); it is where
		// date and dates are actually set.
		mChangeBirthDialog.setBirthdayListener(new ChangeDatePopWindow.OnBirthListener() {	//弹出时间对话框
			public void onClick(String year, String month, String day) {
			    Toast.makeText(PersonalInformationActivity.this, year+"-"+month+"-"+day, Toast.LENGTH_LONG).show();		//点PopupWindow上的确定时显示
				StringBuilder sb = new StringBuilder();			
				// Drops the last character of year and month but keeps day whole; for example, a
				// 5-character year keeps only its first 4 characters.
				sb.append(year.substring(0, year.length()-1)).append("-").
				append(month.substring(0, month.length()-1)).append("-").append(day);
				str[0] = year+"-"+month+"-"+day;
				str[1] = sb.toString();
				selectDate.setText(year+"-"+month+"-"+day);
				// date takes the same text as str[0] by reading it back from the TextView, and
				// tijiao checks that value.
				date = selectDate.getText()+"";//赋值给全局变量date
				try {
					dates = URLEncoder.encode(date, "utf-8");
				} catch (Exception e) {e.printStackTrace();}
			}
		});
		// Returns before the listener has fired, so the array still holds only nulls at this
		// point; the View-based caller discards it.
		return str;
    }
    /**
     * true表示屏蔽系统的返回键 
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key is consumed, so back does nothing on this screen; repeat
        // events from a held key and all other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
