/*
 * Shows a member profile screen: onCreate starts userInfoRunnable on a background thread, which
 * reads the "userInfo" entry from ACache or queries the server, and passes the JSON text to
 * userInfoHandler to fill in name, level, points and avatar on the UI thread. Tapping the avatar
 * toggles a popup whose buttons launch the camera (request 1) or the gallery (request 2); both
 * results go through cropPhoto, whose result (request 3) is saved under path as mobileNumber.png,
 * shown, and uploaded. uploadHeadRunnable sets uploadFileName and only then starts
 * updateHeadRunnable, which reads it. Two RadioGroups switch fragments in a FragmentController and
 * switch between top-level activities.
 */
package com.cyribex.business.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UploadFile;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.util.bitmap.MyBitmapUtils;
import com.cyribex.business.view.FragmentController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONObject;

public class MainMyselfActivity2 extends Activity {
	private RadioGroup rg_content_group;
	private RadioGroup mRadioGroup1;
	private LinearLayout layout0;
	private TextView popupTakephoto;
	private TextView popupPhotos;
	private TextView popupCancle;
	private ImageView people_head;
	private TextView people_name;
	private TextView people_level;
	private TextView people_integral;
	private Bitmap head;// 头像Bitmap
	/**
	 * Shared directory: setPicToView writes the avatar here, uploadHeadRunnable reads it for
	 * upload, and the handler decodes it or passes it to MyBitmapUtils, all using the file name
	 * mobileNumber + ".png".
	 */
	private static String path = "/sdcard/myHead/";// sd路径
	/**
	 * Mirrors layout0's visibility, so every place that shows or hides layout0 updates it as well.
	 */
	private boolean isShow = false;
	/**
	 * Written by uploadHeadRunnable just before it starts updateHeadRunnable, which builds its URL
	 * from this value.
	 */
	String uploadFileName;
	private String mobileNumber;
	private ACache acache;

	/**
	 * Tells the server to store "/heads/" + uploadFileName for PeopleInfo.id; the response is
	 * ignored and any exception is only printed.
	 */
	Runnable updateHeadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				final String actionUrl = "http://news.server.example:8090/ceshi1/updateUserInfo?category=14" + "&id="
						+ PeopleInfo.id+"&obj=/heads/"+ uploadFileName;
				UtilNet.httpGet(actionUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Runnable uploadHeadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				final String actionUrl = "http://news.server.example:8090/ceshi1/uploadUserpic";
				Calendar c = Calendar.getInstance();
				// The millisecond timestamp prefix gives each upload a distinct name of the form
				// <millis>-<mobileNumber>.png, even though the local source file keeps the same
				// name every time.
				uploadFileName = String.valueOf(c.getTimeInMillis()) + "-"
						+ mobileNumber + ".png";
				UploadFile.uploadFile(actionUrl,path + mobileNumber + ".png",
						uploadFileName);
				// Started only after uploadFile returns without throwing, so the update request
				// never runs for a failed upload and always sees this upload's name.
				new Thread(updateHeadRunnable).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_myself_activity2);
		//初始化ACache
		File cacheDir = new File(getCacheDir()+"/acache");
		acache = ACache.get(cacheDir);
		// Captured once here; the local avatar file name and the user info query both use it.
		mobileNumber = PeopleInfo.mobilenumber;
		// 第一组按钮组，切换Fragment
		rg_content_group = (RadioGroup) this.findViewById(R.id.rg_content_group);
		// 会员资料
		people_head = (ImageView) this.findViewById(R.id.people_head);
		people_name = (TextView) this.findViewById(R.id.people_name);
		people_level = (TextView) this.findViewById(R.id.people_level);
		people_integral = (TextView) this.findViewById(R.id.people_integral);

		// The popup listeners wired in initView refer to layout0, which is assigned below; this
		// works because no click can arrive before onCreate returns.
		initView();
		// 请求会员信息
		new Thread(userInfoRunnable).start();
		
		layout0 = (LinearLayout) this.findViewById(R.id.layout0);
		// Starts hidden, matching isShow's initial false.
		layout0.setVisibility(View.INVISIBLE);
		people_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow) {
					layout0.setVisibility(View.INVISIBLE);
					isShow = false;
				} else {
					layout0.setVisibility(View.VISIBLE);
					isShow = true;
				}
			}
		});
		// 底部导航按钮组
		mRadioGroup1 = (RadioGroup) this.findViewById(R.id.rg_content_group1);
		mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// Each choice starts its activity and finishes this one; choosing rb_myself
				// recreates this same screen.
				case R.id.rb_home:
					Intent intent = new Intent(MainMyselfActivity2.this,
							NewMainActivity.class);
					startActivity(intent);
					finish();
					break;
				case R.id.rb_sport:
					Intent intent1 = new Intent(MainMyselfActivity2.this,
							MainSportActivity.class);
					startActivity(intent1);
					finish();
					break;
				case R.id.rb_myself:
					Intent intent2 = new Intent(MainMyselfActivity2.this,
							MainMyselfActivity2.class);
					startActivity(intent2);
					finish();
					break;
				case R.id.rb_more:
					Intent intent3 = new Intent(MainMyselfActivity2.this,
							MainMoreActivity.class);
					startActivity(intent3);
					finish();
					break;
				}
			}
		});

		final FragmentController controller = FragmentController.getInstance(
				R.id.container, this);
		// Index 0 is shown first; the listener below maps rb_tb1 to rb_tb3 onto indices 0 to 2 and
		// ignores any other id.
		controller.showFragment(0);
		// 切换Fragment
		rg_content_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_tb1:
							controller.showFragment(0);
							break;
						case R.id.rb_tb2:
							controller.showFragment(1);
							break;
						case R.id.rb_tb3:
							controller.showFragment(2);
							break;
						default:
							break;
						}
					}
				});
	}

	private void initView() {

		popupTakephoto = (TextView) findViewById(R.id.popup_takephoto);
		popupPhotos = (TextView) findViewById(R.id.popup_photos);
		popupCancle = (TextView) findViewById(R.id.popup_cancle);

		popupTakephoto.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full image to head.png at the external storage root; case
				// 1 of onActivityResult rebuilds this same path, so the two must match.
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"head.png")));
				startActivityForResult(intent1, 1);
			}
		});

		popupPhotos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(Intent.ACTION_PICK, null);
				intent2.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				// ACTION_PICK returns the chosen image as a content URI in data.getData(), which
				// case 2 hands to cropPhoto.
				startActivityForResult(intent2, 2);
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
            // Codes 1 and 2 both lead to cropPhoto, which issues code 3; only code 3 produces the
            // bitmap that is saved, shown and uploaded. Other codes and non-OK results are
            // ignored.
            switch (requestCode) {  
            // 调用相机拍照  
            case 1:  
                if (resultCode == Activity.RESULT_OK) {  
                	File temp = new File(Environment.getExternalStorageDirectory() + "/head.png");
                    cropPhoto(Uri.fromFile(temp));
                }  
                break;  
            // 直接从相册获取  
            case 2:  
            	if (resultCode == Activity.RESULT_OK) {  
            		cropPhoto(data.getData()); 
            	}  
                break;  
            // 调用剪裁
            case 3:  
            	if(resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null){  
                    Bundle extras = data.getExtras();  
            		// Because cropPhoto sets return-data to true, the cropped bitmap comes back
            		// inline under the "data" extra rather than as a file.
            		head = (Bitmap)extras.getParcelable("data");
            		if (head != null) {  
	                    // Must run before the upload thread starts, since uploadHeadRunnable reads
	                    // the file this writes.
	                    setPicToView(head);//保存在SD卡中
	                    new Thread(uploadHeadRunnable).start();
	                    people_head.setImageBitmap(head);//用ImageView显示出来
	                    layout0.setVisibility(View.INVISIBLE);
            		}  
                }  
                break;  
            default:  
                break;  
            }  
    }  
	
	public void cropPhoto(Uri uri) {   
		// Requests a 1:1 crop scaled to 150 by 150 pixels, returned inline, with its result
		// delivered under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", 150);  
		intent.putExtra("outputY", 150);  
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, 3);  
	}  
	
	private void setPicToView(Bitmap mBitmap) {   
		String sdStatus = Environment.getExternalStorageState();    
		// If external storage is not mounted, nothing is written, and the upload started
		// afterwards finds no file from this call.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用    
			return;    
		}    
        FileOutputStream b = null;   
        File file = new File(path);   
        // The return value is ignored; mkdirs returns false when the directory already exists,
        // which is the normal case after the first save.
        file.mkdirs();// 创建文件夹      
        String fileName = path + mobileNumber + ".png";//图片名字为手机号  
        try {    
            b = new FileOutputStream(fileName);    
            // Encoded as JPEG at quality 100, whatever the file extension.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件    
        } catch (FileNotFoundException e) {    
            e.printStackTrace();    
        } finally {    
            // Runs even if opening the stream failed, in which case b is still null and the close
            // is skipped.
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
	 * 加载用户信息
	 */
	Runnable userInfoRunnable = new Runnable() {
		@Override
		public void run() {
			// content changes only when the cache or server yields data, so it staying "" means
			// nothing is sent to the handler. A server response is cached under "userInfo" with a
			// lifetime argument of 1800, so later visits within that period skip the network.
			String content = "";
			try {
				if(acache.getAsString("userInfo") != null){
					content = acache.getAsString("userInfo");
				}else{
					final String actionUrl = "http://news.server.example:8090/ceshi1/queryUserInfo?unOrmb=" + mobileNumber;
					byte[] data = null;
					data = UtilNet.httpGet(actionUrl);
					if (data != null && data.length > 0) {
						content = new String(data);
						acache.put("userInfo", content,1800);
						// 输出请求结果
						Log.e("get server queryUserInfo params:", content);
					} else {
						// 输出错误
						Log.d("PAY_GET", "服务器请求错误");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Compares with the initial literal: any assigned result is a different String object,
			// so this detects whether content was replaced at all.
			if (content != "") {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("content", content);
				msg.setData(b);
				userInfoHandler.sendMessage(msg);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler userInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			String content = b.getString("content");
			Log.i("TAG", "请求结果:" + content);

			{
				try {
					if (!content.equals("") && content != null) {
						JSONObject userInfo = null;
						userInfo = new JSONObject(content);
						// A record counts only if its "id" is non-empty; a missing key throws
						// JSONException, which the catch below logs, leaving the views unchanged.
						if (userInfo != null && !userInfo.getString("id").equals("")) {
							String truename = userInfo.getString("truename");// 姓名
							String usertype = "";
							// usertype "1" maps to the basic member label, and every other value
							// maps to the senior label.
							if (userInfo.getString("usertype").equals("1")) {
								usertype = "普通会员";
							} else {
								usertype = "高级会员";
							}
							String integra_spare = userInfo.getString("integra_spare");// 剩余积分
							people_name.setText(truename + "，欢迎来到云上汽车");
							people_level.setText("会员级别：" + usertype);
							people_integral.setText("会员积分：" + integra_spare);
				            		// The avatar is taken from the local file first, then from a
				            		// "head" bitmap in ACache, and only if both are absent is it
				            		// downloaded from the server's userpic path, passing the same
				            		// directory and file name the local check uses.
				            		Bitmap bt = BitmapFactory.decodeFile(path+mobileNumber+".png");  //读取图片资源  
				                    if(bt!=null){  
				                        Drawable drawable= new BitmapDrawable(bt); //加载数据源  
				                        people_head.setImageDrawable(drawable);   //加载图片  
				                    }else{
				                    	if(acache.get("head")!=null){
				                    		Drawable drawable= new BitmapDrawable(acache.get("head"));
				                    		people_head.setImageDrawable(drawable);
				                    	}else{
				                    		String imageUrl = "http://news.server.example:8090/ceshi1"+userInfo.getString("userpic");
						                    MyBitmapUtils myBitmapUtils= new MyBitmapUtils();
						                    myBitmapUtils.display(people_head, imageUrl, path,mobileNumber+".png");
				                    	}
				            		}
						}
					}
				} catch (Exception e) {
					Log.e("PAY_GET", "异常：" + e.getMessage());
				}
			}
		}
	};
}
