/*
 * Feedback form that collects feedback text of up to 200 characters, name, phone and email, plus
 * an optional photo from the camera or the gallery. A chosen photo is decoded, saved under myPath
 * as fileName, shown in place of the plus button and uploaded on its own thread. Submit validates
 * the fields in order, then posts them on a worker thread; resultHandler reports the outcome on
 * the UI thread. fileName links the saved file, the upload and the submitted fktpic path. The
 * canSave flag blocks repeat submits until resultHandler clears it, and isShow mirrors whether the
 * bottom popup layout1 is visible.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UploadFile;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.util.ValidatorRegx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MoreOpinionActivity extends Activity {
	ImageView back_icon;
	LinearLayout layout0;
	ImageView options,plus_rect;
	RelativeLayout layout1;
	private TextView popupTakephoto, popupPhotos, popupCancle;
	/**
	 * Position of layout0 read in onCreate; plus_rect is placed relative to it, 120 to the left
	 * with no photo and 140 right, 8 down once a photo is shown.
	 */
	float standardX, standardY;
	boolean isShow = false,canSave;
	
	EditText ed1,ed2,ed3,ed4;
	TextView txt1;//反馈意见输入框上方显示还能输入字数的文本显示
	Button btnSave;
	/**
	 * fileName is rebuilt as mobileNumber + "-" + current millis on each photo pick and read later
	 * by setPicToView and both runnables.
	 */
	String mobileNumber = "", fileName = "";//头像文件路径后半部分
	
	/* 头像保存目录 */
    private static String myPath = "/sdcard/myHead/";
    
    
	/**
	 * Copied from the edit fields on the UI thread just before submitRunnable starts, which then
	 * reads them from its own thread.
	 */
	String truenames="",telephones="",mails="",fknr="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_opinion);
		
		//用户手机号登陆数据，全局变量，直接用就好
		  mobileNumber = PeopleInfo.mobilenumber;
		  Log.e("mobileNumber=", mobileNumber);		 
		  
		  canSave = true;
		  	
		initView();
		
		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//点击后直接转到默认主界面，为默认点击“更多”选项
				Intent intent = new Intent(MoreOpinionActivity.this,MainMoreActivity.class); 
				startActivity(intent);   
				MoreOpinionActivity.this.finish(); 
			}
		});
		
		layout0 = (LinearLayout) findViewById(R.id.layout0);
		options = (ImageView) findViewById(R.id.options);
	    plus_rect = (ImageView) findViewById(R.id.plus_rect);
	    
	    standardX = layout0.getX();
		standardY = layout0.getY();
		Log.i("standardX-standardY", standardX+"-"+standardY);
		
		options.setVisibility(View.INVISIBLE);//中间的图标不可见，+号在左侧图标
		plus_rect.setX(standardX - 120);
		plus_rect.setY(standardY);
		
		layout1 = (RelativeLayout) findViewById(R.id.layout1);//底部弹出框初始不可见
		layout1.setVisibility(View.INVISIBLE);
		
		 //中间＋号按钮的独立点击回应
	    plus_rect.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
			   // Each tap flips the popup and keeps isShow in step with its visibility.
			   if(isShow){//底部弹出框已显示时此命令操作隐藏底部弹出框
				   layout1.setVisibility(View.INVISIBLE);
				   isShow = false;
			   }else{//底部弹出框未显示时此命令操作就打开底部弹出框
				   layout1.setVisibility(View.VISIBLE);
				   isShow = true;
			   }			   
		   }});
		
		ed1 = (EditText) findViewById(R.id.ed1);
		txt1 = (TextView) findViewById(R.id.txt1);
		ed2 = (EditText) findViewById(R.id.ed2);
		ed3 = (EditText) findViewById(R.id.ed3);
		ed4 = (EditText) findViewById(R.id.ed4);
		
		btnSave = (Button) findViewById(R.id.btSave);
		
		ed1.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (KeyEvent.ACTION_DOWN==event.getAction()) {
					
					// Counts remaining characters from the current text; for example, 150 typed
					// shows "50/200字", and anything over 200 clamps to 0.
					int mLengthCurrent = ed1.getText().toString().length();
					int tempInt = 200-mLengthCurrent;
					if (tempInt<0) {
						tempInt = 0;
					}
					String tempStr = tempInt+"/200字";
					txt1.setText(tempStr);
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {  
		        @Override  
		        public void onClick(View v) {			
		           try {
		             // canSave is cleared first and restored on every validation failure, so only
		             // a passing form leaves it false for the request.
		             if(canSave){
		    		    
		    		   canSave = false;
		    		   fknr = ed1.getText().toString();
		    		   truenames = ed2.getText().toString();
		    		   telephones = ed3.getText().toString();
			    	   mails = ed4.getText().toString();
			    	   
		    		   // Checks run top to bottom and stop at the first failing field, so only one
		    		   // error shows at a time.
		    		   if (fknr.isEmpty() || fknr.equals("")) {
			    	     ed1.setError("反馈意见不能为空！");
			    	     canSave = true;
		    		   }
		    		   else if(fknr.length()>200){
		    			 ed1.setError("反馈意见应小于200个字符！");
			    	     canSave = true;  
		    		   }		     		   
		    		   else if(truenames.isEmpty() || truenames.equals("")) {//姓名不能为空
		    			 ed2.setError("姓名不能为空！");
			        	 canSave = true; 
		    		   }
		    		   else if(telephones.isEmpty() || telephones.equals("")) {//电话号码不能为空
		    			 ed3.setError("电话号码不能为空！");
			        	 canSave = true; 
		    		   }
		    		   else if(!ValidatorRegx.isMobile(telephones)){
		    			 ed3.setError("请输入正确的电话号码！");
			        	 canSave = true; 
		    		   }
		    		   else if(mails.isEmpty() || mails.equals("")) {//邮箱不能为空
		    			 ed4.setError("邮箱不能为空！");
			        	 canSave = true; 
		    		   }
		    		   else if(!ValidatorRegx.isEmail(mails)){
		    			 ed4.setError("请输入正确的邮箱！");
			        	 canSave = true; 	
		    		   }
		    		   else {
		    			 // canSave stays false here until resultHandler resets it after the
		    			 // request finishes.
		    			 new Thread(submitRunnable).start();//开新线程发送数据
		    		   }
		    		 }
		            } catch (Exception e) {
		    		    e.printStackTrace();
		    	    } 
		         }
		       });
	}
	
    Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
       		 String actionUrl = "http://api.example:8090/ceshi1/uploadAppoptionsImage";
                // Uses the same name setPicToView wrote, so the file uploaded is the one just
                // saved.
                String localPath = myPath + fileName  + ".png";
                String uploadName = fileName  + ".png";	                
                UploadFile.uploadFile(actionUrl,localPath,uploadName);
            } catch (Exception e) {                    
                e.printStackTrace();
            }

        }
    };
    
    Handler resultHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            // "value" is the key submitRunnable puts into the Bundle; any nonzero count counts as
            // success.
            int res = msg.getData().getInt("value");  
            Log.i("handle", "请求结果:" + res);
            // On success the form and counter are cleared for a new entry.
            if (res!=0) {
    			Toast.makeText(MoreOpinionActivity.this, "意见反馈成功！", Toast.LENGTH_SHORT).show();
    			options.setVisibility(View.VISIBLE);
    			ed1.setText("");
    			txt1.setText("0/200字");
    			ed2.setText("");
    			ed3.setText("");
    			ed4.setText("");
    		}
    		else {
    			Toast.makeText(MoreOpinionActivity.this, "意见反馈失败！", Toast.LENGTH_SHORT).show();
    		}
              
            // Runs on both outcomes, re-enabling submit.
            canSave = true;
        }  
    };
	
    Runnable submitRunnable = new Runnable(){//发送数据的Runnable
    	@Override  
        public void run() {  
           String url = "http://api.example:8090/ceshi1/addAppoptions";  
           // res stays 0 on a network error, an empty body, a missing "count" or a parse failure,
           // all of which show the failure toast.
           int res = 0;
           try {  
                List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();  
                nvps.add(new BasicNameValuePair("truenames", truenames));  
                nvps.add(new BasicNameValuePair("telephones", telephones));  
                nvps.add(new BasicNameValuePair("mails", mails));
                nvps.add(new BasicNameValuePair("fknr", fknr));
                
                // Built from fileName; with no photo chosen, fileName is still empty and this
                // becomes "/optionspics/.png".
                String fktpic = "/optionspics/" + fileName  + ".png";//文件名称
                // 传出图像的服务器绝对路径
                nvps.add(new BasicNameValuePair("fktpic", fktpic));     
                  
                byte[] result = UtilNet.httpPost(url, nvps);  
                
                if (result != null && result.length > 0) {  
                    String strResp = new String(result);
                    JSONObject json;
					
					json = new JSONObject(strResp);
					if (json != null && json.has("count")) {
                     // For example, a body of {"count":"1"} gives res 1 and a success toast.
                     res = (Integer.parseInt(json.getString("count")));
					}
                }
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
              
            // The result travels in a Bundle because this runs off the UI thread and resultHandler
            // must update the views.
            Message msg = new Message();  
            Bundle data = new Bundle();  
            data.putInt("value", res);  
            msg.setData(data);  
              
            // 传递消息  
            resultHandler.sendMessage(msg);             
        }  
       }; 

	    
	    private void initView() {			
			// Wires the popup rows: camera is request 1, gallery is request 2, and cancel hides
			// the popup and resets isShow.
			popupTakephoto = (TextView) findViewById(R.id.popup_takephoto);
			popupPhotos = (TextView) findViewById(R.id.popup_photos);
			popupCancle = (TextView) findViewById(R.id.popup_cancle);
			
			popupTakephoto.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full image to options.png on
					// external storage, the file case 1 reads back.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "options.png")));
					startActivityForResult(intent, 1);					
				}
			});
			popupPhotos.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(Intent.ACTION_PICK, null); 
					intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
				            "image/*"); 
					startActivityForResult(intent2, 2);	
				}
			});
			
			popupCancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layout1.setVisibility(View.INVISIBLE);
					isShow = false;				
				}
			});
		}	
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Both request codes follow the same steps: open the image, decode it, name and save
	        // it, show it, move plus_rect and start the upload.
	        InputStream is=null;
	        switch (requestCode) {
	            case 1:
	                if (resultCode == RESULT_OK) {        
	                    File temp = new File(Environment.getExternalStorageDirectory() + "/options.png");
	                    Bitmap bitmap= null;
	                    try {
	                        is = new FileInputStream(temp);
	                    } catch (FileNotFoundException e) {
	                        e.printStackTrace();
	                    }finally{
	                        bitmap = BitmapFactory.decodeStream(is);
	                        // For example, mobileNumber "555" at 1000 ms gives "555-1000", saved
	                        // as myPath + "555-1000.png".
	                        fileName = mobileNumber
	            					+ "-" + System.currentTimeMillis();
	                        if (bitmap != null) setPicToView(bitmap);
	                    	try {
	                    		if (is != null) is.close();
	                    	} catch (IOException e) {
	                    		e.printStackTrace();
	                    	}
	                    }
	                    // With no decoded image, the preview, repositioning and upload are all
	                    // skipped.
	                    if (bitmap == null) break;
	                    options.setImageBitmap(bitmap);//显示照相后的上传照片在头像框中
	                    
	                    options.setVisibility(View.VISIBLE);
	            		plus_rect.setX(standardX + 140);
	            		plus_rect.setY(standardY + 8);
	            		layout1.setVisibility(View.INVISIBLE);
	            		
	            		//上传新头像
	                    new Thread(uploadRunnable).start();
	                }
	                break;
	            case 2:
	                if (resultCode == RESULT_OK) {
	                    // The gallery returns a content Uri, so convertPath turns it into a file
	                    // path for FileInputStream.
	                    String path = convertPath(data.getData());
	                    Bitmap bitmap= null;
	                    try {
	                        is = new FileInputStream(path);
	                    } catch (FileNotFoundException e) {
	                        e.printStackTrace();
	                    }finally{
	                        bitmap = BitmapFactory.decodeStream(is);
	                        fileName = mobileNumber
	            					+ "-" + System.currentTimeMillis();
	                        if (bitmap != null) setPicToView(bitmap);
	                    	try {
	                    		if (is != null) is.close();
	                    	} catch (IOException e) {
	                    		e.printStackTrace();
	                    	}
	                    }                    
	                    if (bitmap == null) break;
	                    options.setImageBitmap(bitmap);//显示照相后的上传照片在头像框中
	                    
	                    options.setVisibility(View.VISIBLE);
	            		plus_rect.setX(standardX + 140);
	            		plus_rect.setY(standardY + 8);
	            		layout1.setVisibility(View.INVISIBLE);
	            		
	            		//上传新头像
	                    new Thread(uploadRunnable).start();
	                }
	                break;
	            default:
	        }
	    super.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    /**
	     * Resolves a media Uri to a file path by reading the DATA column of the first row the
	     * query returns.
	     */
	    public String convertPath(Uri uri){
	        String[] imgs ={MediaStore.Images.Media.DATA};
	        Cursor cursor =managedQuery(uri, imgs, null, null, null);
	        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(index);
	    }
	    
	    /**
	     * Writes the bitmap to myPath + fileName + ".png" at quality 100. It returns without
	     * writing when external storage is not mounted, and it flushes and closes the stream in
	     * finally even if the write fails.
	     */
	    private void setPicToView(Bitmap mBitmap) {
	        String sdStatus = Environment.getExternalStorageState();
	        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
	            return;
	        }
	        FileOutputStream b = null;
	        File file = new File(myPath);
	        // Creates the folder so the FileOutputStream below can open the file.
	        file.mkdirs();            
	        String fileNameTemp = myPath + fileName  + ".png";
	        try {
	            b = new FileOutputStream(fileNameTemp);
	            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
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
}
