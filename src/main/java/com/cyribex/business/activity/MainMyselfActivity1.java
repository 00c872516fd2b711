/*
 * Shows and edits the signed-in user's profile. On create, a background thread loads the profile
 * JSON from a disk cache or the server, and a main-thread Handler fills in the profile fields, the
 * greeting, level, points and head image. Tapping a field opens UpdateInfoActivity with request
 * code 4; the value comes back under result code 1001, is written into the tapped field, and the
 * cached profile and region data are dropped and reloaded. Tapping the head opens a photo popup:
 * camera (1) and gallery (2) results go to a crop request (3), whose bitmap is saved, uploaded,
 * then registered with the server. Background runnables and handlers share state through fields
 * such as mobileNumber, phone, citys, fPw and uploadFileName, so each must be set before the
 * runnable that reads it starts.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UploadFile;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.util.bitmap.MyBitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainMyselfActivity1 extends Activity{

	RadioGroup mRadioGroup;
	RadioGroup mRadioGroup1;
	RadioButton mRadioBtn1;
	RadioButton mRadioBtn2;
	RadioButton mRadioBtn3;
	
	String title="";
	String content="";
	/**
	 * Position 0 to 11 of the last tapped editable item; it indexes txtf and txtl, and the value
	 * sent to UpdateInfoActivity is this plus one.
	 */
	int index;
	/**
	 * Tracks whether the photo popup layout0 is meant to be visible, so switching back to the
	 * first tab can restore it.
	 */
	boolean isShow = false;
	
	/**
	 * Directory for the head image, stored as mobileNumber plus ".png"; the save, upload, load and
	 * download steps all build the same file name from it.
	 */
	private static String path = "/sdcard/myHead/";
	
	LinearLayout layout0,layout1,layout2,layout3;
	
	RelativeLayout layout11,layout12,layout13,layout14,layout15,layout16;
	RelativeLayout layout21,layout22,layout23,layout24,layout25,layout26;
	
	/**
	 * Filled in the same order as txtf and txtl, so position i in this list, in txtf and in txtl
	 * all refer to the same profile item.
	 */
	List<RelativeLayout> rlList = new ArrayList<RelativeLayout>();
	
	ACache acache;
	
	ImageView people_head;
	TextView people_name;
	TextView people_level;
	TextView people_integral;
	
	TextView txtNot1;
	TextView txt11f,txt12f,txt13f,txt14f,txt15f,txt16f;
	TextView txtNot2;
	TextView txt21f,txt22f,txt23f,txt24f,txt25f,txt26f;
	
	
	/**
	 * Parallel arrays of value views (txtf) and label views (txtl), twelve entries each, in the
	 * order layout11..16 then layout21..26.
	 */
	public static int[] txtf ={R.id.txt11f,R.id.txt12f,R.id.txt13f,R.id.txt14f,R.id.txt15f,R.id.txt16f,R.id.txt21f,R.id.txt22f,R.id.txt23f,R.id.txt24f,R.id.txt25f,R.id.txt26f};
	public static int[] txtl ={R.id.txt11l,R.id.txt12l,R.id.txt13l,R.id.txt14l,R.id.txt15l,R.id.txt16l,R.id.txt21l,R.id.txt22l,R.id.txt23l,R.id.txt24l,R.id.txt25l,R.id.txt26l};
	/**
	 * Value view of the item tapped last; onActivityResult writes the edited value into it, so it
	 * must be set by a click before a request-4 result arrives.
	 */
	TextView itemValue;
	
	
	EditText edOldPw;
	EditText edPw;EditText edRePw;
	Button btnSave;
	/**
	 * Mobile number taken from the loaded profile; passwordRunnable sends it, so a password change
	 * before the profile loads sends null.
	 */
	String phone;
	/**
	 * New password copied from the form just before passwordRunnable starts, since that thread
	 * reads it from this field.
	 */
	String fPw;

	String mobileNumber;
	/**
	 * Province and city ids from the profile JSON; regionRunnable uses citys as the city query's
	 * pid, and regionHandler parses both as ints to match list entries.
	 */
	String citys;String citystwo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myself_page1);
		
		// Disk cache under the app cache directory, holding the profile JSON, the region lists and
		// the resolved region names between visits.
		File cacheDir = new File(getCacheDir()+"/acache");
		acache = ACache.get(cacheDir);
		
		mobileNumber = PeopleInfo.mobilenumber;
		Log.e("mobileNumber=",mobileNumber);
		
		people_head = (ImageView)findViewById(R.id.people_head);
		people_name = (TextView)findViewById(R.id.people_name);
		people_level = (TextView)findViewById(R.id.people_level);
		people_integral = (TextView)findViewById(R.id.people_integral);
		
		txtNot1= (TextView)findViewById(R.id.txtNot1);
		txtNot2= (TextView)findViewById(R.id.txtNot2);
		
		txt11f= (TextView)findViewById(R.id.txt11f);
		txt12f= (TextView)findViewById(R.id.txt12f);
		txt13f= (TextView)findViewById(R.id.txt13f);
		txt14f= (TextView)findViewById(R.id.txt14f);
		txt15f= (TextView)findViewById(R.id.txt15f);
		txt16f= (TextView)findViewById(R.id.txt16f);
		txt21f= (TextView)findViewById(R.id.txt21f);
		txt22f= (TextView)findViewById(R.id.txt22f);
		txt23f= (TextView)findViewById(R.id.txt23f);
		txt24f= (TextView)findViewById(R.id.txt24f);
		txt25f= (TextView)findViewById(R.id.txt25f);
		txt26f= (TextView)findViewById(R.id.txt26f);
		edOldPw=(EditText)findViewById(R.id.edOldPw);
		edPw=(EditText)findViewById(R.id.edPw);
		edRePw=(EditText)findViewById(R.id.edRePw);
		btnSave=(Button)findViewById(R.id.btnSave);
		
		// The profile thread starts here, but its Handler runs on the main thread only after
		// onCreate returns, so all text views are assigned by then.
		initView();
		//人员信息获取
		new Thread(userInfoRunnable).start();
		
		
		layout0=(LinearLayout)findViewById(R.id.layout0);
		// The popup starts hidden and only layout1 is shown, matching the first tab's state.
		layout0.setVisibility(View.INVISIBLE);
		
		layout1=(LinearLayout)findViewById(R.id.layout1);
		layout2=(LinearLayout)findViewById(R.id.layout2);
		layout3=(LinearLayout)findViewById(R.id.layout3);
		layout2.setVisibility(View.INVISIBLE);
		layout3.setVisibility(View.INVISIBLE);
		
		layout11 = (RelativeLayout)findViewById(R.id.layout11);
		layout12 = (RelativeLayout)findViewById(R.id.layout12);
		layout13 = (RelativeLayout)findViewById(R.id.layout13);
		layout14 = (RelativeLayout)findViewById(R.id.layout14);
		layout15 = (RelativeLayout)findViewById(R.id.layout15);
		layout16 = (RelativeLayout)findViewById(R.id.layout16);
		layout21 = (RelativeLayout)findViewById(R.id.layout21);
		layout22 = (RelativeLayout)findViewById(R.id.layout22);
		layout23 = (RelativeLayout)findViewById(R.id.layout23);
		layout24 = (RelativeLayout)findViewById(R.id.layout24);
		layout25 = (RelativeLayout)findViewById(R.id.layout25);
		layout26 = (RelativeLayout)findViewById(R.id.layout26);				
		
		//将12个layout放到layoutList
		rlList.add(layout11);
		rlList.add(layout12);
		rlList.add(layout13);
		rlList.add(layout14);
		rlList.add(layout15);
		rlList.add(layout16);
		rlList.add(layout21);
		rlList.add(layout22);
		rlList.add(layout23);
		rlList.add(layout24);
		rlList.add(layout25);
		rlList.add(layout26);
		
		
		//为各个item添加事件--跳转页面
		for (int i = 0; i < rlList.size(); i++) {
			//为layoutList里的每一个layout设置事件
			final RelativeLayout layout = rlList.get(i);
			layout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Maps the tapped layout's id to its list position, e.g. layout23 gives 8, so
					// txtf[8] is txt23f and txtl[8] is txt23l.
					int id = v.getId();
					if(id==R.id.layout11){
						index=0;
					}else if(id==R.id.layout12){
						index=1;
					}else if(id==R.id.layout13){
						index=2;
					}else if(id==R.id.layout14){
						index=3;
					}else if(id==R.id.layout15){
						index=4;
					}else if(id==R.id.layout16){
						index=5;
					}else if(id==R.id.layout21){
						index=6;
					}else if(id==R.id.layout22){
						index=7;
					}else if(id==R.id.layout23){
						index=8;
					}else if(id==R.id.layout24){
						index=9;
					}else if(id==R.id.layout25){
						index=10;
					}else if(id==R.id.layout26){
						index=11;
					}
					//获取编辑选项的原内容
					itemValue = (TextView)findViewById(txtf[index]);
					TextView itemLabel = (TextView)findViewById(txtl[index]);
					title = itemLabel.getText().toString();
					content = itemValue.getText().toString();
					Log.e("title-content", title+"-"+content);
					
					Intent intent = new Intent(MainMyselfActivity1.this,UpdateInfoActivity.class);
					Bundle b=new Bundle();
					b.putString("title",title);
					b.putString("content", content);
					//传递当前组件的位置
					b.putInt("index", index+1);
					intent.putExtra("com.xiaoke.data.UpdateInfo", b);
					// Request code 4 is matched in onActivityResult together with result code
					// 1001.
					startActivityForResult(intent, 4);
				}
				
			});
		}
		
		//点击保存按钮
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					String oldPw = edOldPw.getText().toString();
					String pw =edPw.getText().toString();
					String rePw = edRePw.getText().toString();		

					// Checks run in order (old, new, confirm, then match) and stop at the first
					// failure, putting an error on that field; only a full pass starts the
					// request.
					if(oldPw.isEmpty()||oldPw.equals("")){
						edOldPw.setError("旧密码不能为空！");
					}else{
						if(pw.isEmpty()||pw.equals("")){
							edPw.setError("新密码不能为空！");
						}else{
							if(rePw.isEmpty()||rePw.equals("")){
								edRePw.setError("确认密码不能为空！");
							}else{
								
								if(!pw.equals(rePw)){
									edRePw.setError("确认密码与新密码不相等！");
								}else{
									// The new password is stored for the background thread; the
									// request carries it with the profile phone number.
									fPw=pw;
									//修改密码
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
		
		
		people_head.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Tapping the head toggles the popup and keeps isShow in step with its visibility.
				if(isShow){
					layout0.setVisibility(View.INVISIBLE);
					isShow = false;
				}else{
					layout0.setVisibility(View.VISIBLE);
					isShow = true;
				}
			}
			
		});
		
		mRadioGroup = (RadioGroup)findViewById(R.id.rg_content_group);
		mRadioBtn1 = (RadioButton)mRadioGroup.getChildAt(0);
		mRadioBtn2 = (RadioButton)mRadioGroup.getChildAt(1);
		mRadioBtn3 = (RadioButton)mRadioGroup.getChildAt(2);
			
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group,int checkedId){
				switch(checkedId){
				case R.id.rb_tb1:
					// The first tab brings back the popup only if it was open, because the other
					// tabs hide it without clearing isShow.
					if(isShow){
						layout0.setVisibility(View.VISIBLE);
					}else{
						layout0.setVisibility(View.INVISIBLE);
					}
					layout1.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.INVISIBLE);
					layout3.setVisibility(View.INVISIBLE);

					// Each tab swaps the three button backgrounds so that only the selected one
					// uses its "1" variant.
					mRadioBtn1.setBackgroundResource(R.drawable.radio_bg_left1);
					mRadioBtn2.setBackgroundResource(R.drawable.radio_bg_middle);
					mRadioBtn3.setBackgroundResource(R.drawable.radio_bg_right);
					break;
				case R.id.rb_tb2:
					layout0.setVisibility(View.INVISIBLE);
					layout1.setVisibility(View.INVISIBLE);
					layout2.setVisibility(View.VISIBLE);
					layout3.setVisibility(View.INVISIBLE);

					mRadioBtn1.setBackgroundResource(R.drawable.radio_bg_left);
					mRadioBtn2.setBackgroundResource(R.drawable.radio_bg_middle1);
					mRadioBtn3.setBackgroundResource(R.drawable.radio_bg_right);
					
					break;
				case R.id.rb_tb3:
					layout0.setVisibility(View.INVISIBLE);
					layout1.setVisibility(View.INVISIBLE);
					layout2.setVisibility(View.INVISIBLE);
					layout3.setVisibility(View.VISIBLE);

					mRadioBtn1.setBackgroundResource(R.drawable.radio_bg_left);
					mRadioBtn2.setBackgroundResource(R.drawable.radio_bg_middle);
					mRadioBtn3.setBackgroundResource(R.drawable.radio_bg_right1);
					
					break;
				}
			}
		});
		
		mRadioGroup1 = (RadioGroup)findViewById(R.id.rg_content_group1);
		
		mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				// Bottom navigation: each choice starts the target screen and finishes this one,
				// so only one main screen stays on the back stack.
				case R.id.rb_home:
					Intent intent = new Intent(MainMyselfActivity1.this,MainActivityFinish.class);
					startActivity(intent);
					MainMyselfActivity1.this.finish();
					break;
				case R.id.rb_sport:
					intent = new Intent(MainMyselfActivity1.this,MainSportActivity.class);
					startActivity(intent);
					MainMyselfActivity1.this.finish();
					break;
				case R.id.rb_myself:
					// Selecting the current screen again starts a fresh copy and finishes this
					// one, which reloads the profile.
					intent = new Intent(MainMyselfActivity1.this,MainMyselfActivity1.class);
					startActivity(intent);
					MainMyselfActivity1.this.finish();
					break;
				case R.id.rb_more:
					intent = new Intent(MainMyselfActivity1.this,MainMoreActivity.class);
					startActivity(intent);
					MainMyselfActivity1.this.finish();
					break;
				}
			}
		
		});
	}

	private void initView() {
		// Wires the popup's take-photo, choose-photo and cancel actions; the cancel listener reads
		// layout0 only when clicked, after onCreate has assigned it.
		popupTakephoto = (TextView) findViewById(R.id.popup_takephoto);
		popupPhotos = (TextView) findViewById(R.id.popup_photos);
		popupCancle = (TextView) findViewById(R.id.popup_cancle);

		popupTakephoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment.getExternalStorageDirectory(), "head.png")));
				// The camera writes the full image to head.png in the external storage root;
				// request code 1 later reads that same file.
				startActivityForResult(intent1, 1);
			}
		});

		popupPhotos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(Intent.ACTION_PICK, null);
				intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 2 gets the chosen image's content Uri back in the result data.
				startActivityForResult(intent2, 2);// 采用ForResult打开

			}
		});

		popupCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout0.setVisibility(View.INVISIBLE);
				isShow = false;
			}
		});

	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Codes 1 and 2 both go on to cropping, and code 3 gets the cropped bitmap; code 4 is
        // handled after the switch.
        switch (requestCode) {  
        case 1:  
            if (resultCode == RESULT_OK) {  
                try {  
                    // 拍照后的图片文件在根目录下  
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.png");  
                    cropPhoto(Uri.fromFile(temp));// 裁剪图片  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
  
            }  
            break;  
        case 2:  
            if (resultCode == RESULT_OK) {  
                try {  
                    cropPhoto(data.getData());// 裁剪图片  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
            break;  
        case 3:  
            try {  
                if (data != null) {  
                    Bundle extras = data.getExtras();  
                    // cropPhoto asks for return-data, so the 150 by 150 bitmap comes back in the
                    // extras under "data".
                    head = (Bitmap) extras.getParcelable("data");  
                    if (head != null) {  
                        /** 
                         * 上传服务器代码 
                         */  
                    	//保存图片到SD卡上  
    		            setPicToView(head);
    		            new Thread(uploadHeadRunnable).start();
                        people_head.setImageBitmap(head);// 用ImageView显示出来  
                        layout0.setVisibility(View.INVISIBLE);
                    }  
                }  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
            break;  
        default:  
            break;  
        }  
        
        //选择框消失修改值
		if (requestCode == 4 && resultCode ==1001){
			try{
				Bundle bundle = data.getBundleExtra("result");
				int index = bundle.getInt("index");
				String contentf = bundle.getString("contentf");

				// Returned index 11 is the province-city item: both names are cached and shown
				// joined by a hyphen, e.g. provice "A" and city "B" give "A-B".
				if(index==11){
					String provice = bundle.getString("provice");
					String city = bundle.getString("city");
					acache.put("citys_name", provice);
					acache.put("citystwo_name", city);
					contentf=provice+"-"+city;
				}
				
				Log.e("myself_page_contentf", contentf);
				
				//选择项选后在myself页面改变值
				itemValue.setText(contentf);
				
				// Dropping the cached profile and region lists forces a server reload; the 200 ms
				// delay starts that reload a little after the result is handled.
				acache.remove("userInfo");
				acache.remove("provinces");
				acache.remove("citys");
				Handler hdl=new Handler();
				hdl.postDelayed(new Runnable() {
					public void run() {
						new Thread(userInfoRunnable).start();
					}
				},200);	
				
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		
        super.onActivityResult(requestCode, resultCode, data);  
    }  
	
	/* 开始裁剪图片 
    **/  
	public void cropPhoto(Uri uri) {  
        // Requests a square crop at 150 by 150 pixels with the bitmap returned in the result data,
        // under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪  
        intent.putExtra("crop", "true");  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 150);  
        intent.putExtra("outputY", 150);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, 3);  
    } 

	/**
	 * 保存图片到sd上
	 */
	private void setPicToView(Bitmap mBitmap) {   
	        // Returns without writing if external storage is not mounted, so the upload then reads
	        // whatever file is already at that path.
	        String sdStatus = Environment.getExternalStorageState();   
	        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用   
	            return;   
	        }   
	        FileOutputStream b = null;   
	        File file = new File(path);   
	        file.mkdirs();// 创建文件夹   
	        // Same name pattern used when loading and uploading: path plus mobileNumber plus
	        // ".png".
	        String fileName = path + mobileNumber+".png";// 图片名字   
	        try {   
	            b = new FileOutputStream(fileName);   
	            // Quality 100 is the compressor's highest setting; a failure to open the file is
	            // logged and the stream is closed only if it was opened.
	            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件   
	        } catch (FileNotFoundException e) {   
	            e.printStackTrace();   
	        } finally {   
	            try {   
	                if (b != null) {   
	                    b.flush();   
	                    b.close();   
	                }   
	            } catch (IOException e) {   
	                e.printStackTrace();   
	            }   
	        }   
	    }   

	/**
	 * Last cropped head bitmap, set from the crop result.
	 */
	private Bitmap head;// 头像Bitmap 

	/**
	 * Popup actions, assigned in initView.
	 */
	private TextView popupTakephoto;
	private TextView popupPhotos;
	private TextView popupCancle;
	
	/**
	 * 个人信息数据获取，保存，加载到myself界面
	 */
	Handler userInfoHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread, so it may update views; the content string is the profile
			// JSON passed from userInfoRunnable.
			Bundle data = msg.getData();
            String content = data.getString("content");

            Log.i("TAG", "请求结果:" + content);
            try {
                if (!content.equals("") && content != null) {
                    // 提取服务器返回数据
                    JSONObject json = new JSONObject(content);
                    // Only a profile with a non-empty id is shown; any missing key throws, is
                    // logged, and stops filling the rest of the page.
                    if (json != null && !json.getString("id").equals("")) {
                    	
                    	String truename=json.getString("truename");
                    	String usertype;
                    	// A usertype of "1" maps to the first member label and any other value to
                    	// the second.
                    	if(json.getString("usertype").equals("1")){
                    		 usertype="普通会员";
                    	}else{
                    		 usertype="高级会员";
                    	}
                    	String integra_spare=json.getString("integra_spare");
                    	
                    	String sex=json.getString("sex");
                    	String datebirth=json.getString("datebirth");
                    	String IDcard=json.getString("IDcard");
                    	String marrys=json.getString("marrys");
                    	String e_level=json.getString("e_level");
                    	String profession=json.getString("profession");
                    	String unitname=json.getString("unitname");
                    	
                    	String mobilenumber=json.getString("mobilenumber");
                    	String telephones=json.getString("telephones");
                    	String email=json.getString("email");
                    	String fax=json.getString("fax");
                    	String zips=json.getString("zips");
                    	citys=json.getString("citys");
                    	citystwo=json.getString("citystwo");
                    	String addressj=json.getString("addressj");
                    	
                    	//展示
                    	people_name.setText("欢迎来到云上哦，"+truename);
                    	people_level.setText("会员级别："+usertype);
                    	people_integral.setText("会员积分："+integra_spare);
                    	
                    	txtNot1.setText(sex);
                    	txt11f.setText(datebirth);
                    	txt12f.setText(IDcard);
                    	txt13f.setText(marrys);
                    	txt14f.setText(e_level);txt15f.setText(profession);
                    	txt16f.setText(unitname);
                    	
                    	// Keeps the profile phone number for passwordRunnable.
                    	phone= mobilenumber;
                    	txtNot2.setText(mobilenumber);
                    	
                    	txt21f.setText(telephones);
                    	txt22f.setText(email);
                    	txt23f.setText(fax);
                    	txt24f.setText(zips);
                    	
                    	// Uses region names cached from an earlier lookup or edit when both are
                    	// present; otherwise starts regionRunnable, which needs citys and
                    	// citystwo, set just above.
                    	if(acache.getAsString("citys_name")!=null && acache.getAsString("citystwo_name")!=null){
                    		txt25f.setText(acache.getAsString("citys_name")+"-"+acache.getAsString("citystwo_name"));
                    	}else{
                        	//省市数据获取
                            new Thread(regionRunnable).start();    
                    	}
                    	
                    	txt26f.setText(addressj);
                    	
                    	//获取图标
                		Bitmap bt = BitmapFactory.decodeFile(path+mobileNumber+".png");// 从SD卡中找头像，转换成Bitmap  
        	            if(bt!=null){  
        	                @SuppressWarnings("deprecation")  
        	                Drawable drawable = new BitmapDrawable(bt);// 转换成drawable  
        	                people_head.setImageDrawable(drawable);  
        	            }else if(acache.get("head")!=null){
        	                @SuppressWarnings("deprecation")  
        	                Drawable drawable = new BitmapDrawable(acache.get("head"));// 转换成drawable  
        	                people_head.setImageDrawable(drawable);  
        	            }else{
        	            	String userpic=json.getString("userpic");
        	            	String imgUrl = "http://server.example:8090/ceshi1"+userpic;
        					MyBitmapUtils myBitmapUtils = new MyBitmapUtils();
        					myBitmapUtils.display(people_head, imgUrl,MainMyselfActivity1.path,mobileNumber+".png");
        	            }
                	}
                }
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
            }
		};
	};

	Runnable updateHeadRunnable = new Runnable(){
		@Override
		public void run() {
    		try {
    			// Category 14 with the user id and the uploaded name under /heads/ points the
    			// profile at the new image; the result is not read.
    			String url="http://server.example:8090/ceshi1/updateUserInfo?category="+14+"&id="+PeopleInfo.id+"&obj=/heads/"+uploadFileName;	
    			//***修改数据
    			UtilNet.httpGet(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Set by uploadHeadRunnable before it starts updateHeadRunnable, which puts the name in its
	 * request.
	 */
	String uploadFileName;
    Runnable uploadHeadRunnable = new Runnable(){
		@Override
			public void run() {
				// Uploads the saved head image, then registers it; the two steps run one after the
				// other on this thread so the name is set first.
				try {
			        String actionUrl = "http://server.example:8090/ceshi1/uploadUserpic";
			      // Timestamp in milliseconds, a hyphen and the mobile number, e.g. time 1000 and
			      // number 123 give "1000-123.png".
			      uploadFileName =Calendar.getInstance().getTimeInMillis()+"-"+mobileNumber+".png";
			      
			        //http访问服务器上传步骤
			        UploadFile.uploadFile(actionUrl,path+mobileNumber+".png",uploadFileName); 	
					new Thread(updateHeadRunnable).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	/**
	 * 个人信息获取
	 */
	Runnable userInfoRunnable = new Runnable() {

		// Loads the profile JSON from the cache if present, otherwise from the server by mobile
		// number, then hands it to userInfoHandler.
		public void run() {
			String content = "";
			try {
				if (acache.getAsString("userInfo") != null) {
					content = acache.getAsString("userInfo");
				} else {
					String url = "http://server.example:8090/ceshi1/queryUserInfo?unOrmb="+mobileNumber;
					byte[] buf = UtilNet.httpGet(url);
					if (buf != null && buf.length > 0) {
						content = new String(buf);
						// Cached for 30 * 60 = 1800 seconds, so reopening within half an hour
						// skips the server request.
						acache.put("userInfo", content, 30 * 60);
						Log.e("get server queryUserInfo params:", content);
					} else {
						Log.d("PAY_GET", "服务器请求错误");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 耗时信息提取完毕后，利用handler发布更新主界面的消息
			if (content != "") {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("content", content);
				msg.setData(data);
				userInfoHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * 省 市
	 */
	Handler regionHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Turns the province list (content1) and the city list (content2) into names by
			// matching each entry's id against citys and citystwo.
			Bundle data = msg.getData();
            String content1 = data.getString("content1");
            String content2 = data.getString("content2");
            try {
            	String citys_name="";
            	String citystwo_name="";
                // 提取服务器返回数据
                JSONObject json = new JSONObject(content1);
                if (!content1.equals("") && content1 != null && json!=null && json.has("persons")) {
	                JSONArray ja = json.getJSONArray("persons");
	                for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						int id = jo.getInt("id");
						Log.e("id1",String.valueOf(id));
						// citys must parse as an int; if it doesn't, the exception is logged and
						// the region field is not updated.
						if(Integer.parseInt(citys)==id){
							citys_name=jo.getString("name");
							break;
						}
					}
                }
                
                // 提取服务器返回数据
                json = new JSONObject(content2);
                if (!content2.equals("") && content2 != null && json!=null && json.has("persons")) {
                	JSONArray ja = json.getJSONArray("persons");
                	for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						int id = jo.getInt("id");
						Log.e("id2",String.valueOf(id));
						if(Integer.parseInt(citystwo)==id){
							citystwo_name=jo.getString("name");
							break;
						}
					}
                }
                
                // An id with no matching entry leaves its name empty, giving for example "A-" when
                // only the province matched; both names are cached for 1800 seconds.
                acache.put("citys_name", citys_name,30 * 60);
                acache.put("citystwo_name", citystwo_name,30 * 60);
                txt25f.setText(citys_name+"-"+citystwo_name);                   	
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
            }
		};
	};

	Runnable regionRunnable = new Runnable() {

		public void run() {
			String content1 = "";
			String content2 = "";
			try {
				
				//获取省
				if (acache.getAsString("provinces") != null) {
					content1 = acache.getAsString("provinces");
				} else {
					String url = "http://server.example:8090/ceshi1/queryProOrCity";
					byte[] buf = UtilNet.httpGet(url);
					if (buf != null && buf.length > 0) {
						content1 = new String(buf);
						acache.put("provinces", content1, 30 * 60);
						Log.e("get server provinces params:", content1);
					} 
				}
				//获取市
				if (acache.getAsString("citys") != null) {
					content2 = acache.getAsString("citys");
				} else {
					// The city list is fetched for the province id citys and cached under one
					// fixed key.
					String url = "http://server.example:8090/ceshi1/queryProOrCity?pid="+citys;
					byte[] buf = UtilNet.httpGet(url);
					if (buf != null && buf.length > 0) {
						content2 = new String(buf);
						acache.put("citys", content2, 30 * 60);
						Log.e("get server citys params:", content2);
					} 
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 耗时信息提取完毕后，利用handler发布更新主界面的消息
			if (content1 != "" && content2 != "") {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("content1", content1);
				data.putString("content2", content2);
				msg.setData(data);
				regionHandler.sendMessage(msg);
			}
		}
	};	
	
	/**
	 * 密码修改
	 */
	Handler passwordHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// value is the count parsed from the server reply; any non-zero count counts as
			// success and clears the three password fields.
			int value = data.getInt("value");
			Log.i("handle3", "请求结果:" + value);
			if(value!=0){
				Toast.makeText(MainMyselfActivity1.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
				edOldPw.setText("");
				edPw.setText("");
				edRePw.setText("");
			}else{
				Toast.makeText(MainMyselfActivity1.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
    Runnable passwordRunnable = new Runnable(){

		@Override
		public void run() {
			// count stays 0 on a network failure, an empty reply, a reply without "count" or a
			// parse error, so each of these is reported as a failure.
			int count=0;
    		try {
	    		String url="http://server.example:8090/ceshi1/updatePassword";					//要调用的接口方法
	    		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	    		
	    		// Sent as form parameters; phone comes from the profile loaded earlier.
	    		params.add(new BasicNameValuePair("password", fPw));
		        params.add(new BasicNameValuePair("phone", phone));
		        
                // 提取服务器返回数据
	    		byte[] buf = UtilNet.httpPost(url,params);
	    		if(buf!=null && buf.length>0){
	    			String content = new String(buf);
                    JSONObject json = new JSONObject(content);
                    if (json != null && json.has("count"))
                    	count = Integer.parseInt(json.getString("count"));
	    		}
    		} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		// A message is always sent, so the user gets a toast whether the request worked or
    		// not.
    		Message msg = new Message();
    		Bundle data = new Bundle();
    		data.putInt("value", count);
    		msg.setData(data);
    		passwordHandler.sendMessage(msg); 
		}
    };

    
@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Pressing back sets the shared upd_version_state flag to 1 before either branch runs.
        	PeopleInfo.upd_version_state = 1;
            // On the models listed in notSupportKeyCodeBack, back finishes the activity; elsewhere
            // it opens the home screen and keeps this one alive.
            if (notSupportKeyCodeBack()) {
                this.finish();
            } else {
                // 不结束Activity
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
                // Returning false skips the default back handling, which would finish the
                // activity.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 返回true为直接结束Activity
     */
    private boolean notSupportKeyCodeBack() {
        // True only for the three listed Build.MODEL values, matched exactly.
        if ("3GW100".equals(Build.MODEL) || "3GW101".equals(Build.MODEL) || "3GC101".equals(Build.MODEL)) {
            return true;
        }
        return false;
    }
	
}
