/*
 * Builds the "more" tab: most rows open another activity, while the support row logs into a chat
 * server on a worker thread and reports back through a main-looper Handler that closes the
 * progress dialog and opens ChatActivity. onCreate also starts a background download of a city
 * list into six parallel lists, and shows the logout row only when PeopleInfo.id is non-zero. The
 * bottom RadioGroup replaces this screen with the chosen tab. Logging out resets the static
 * PeopleInfo fields and clears the ACache folder, and the back key either finishes or jumps to the
 * home screen depending on Build.MODEL.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.cyribex.business.adapter.PopListViewAdapter;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.ConnectionTool;
import com.cyribex.business.util.HttpUtils;
import com.cyribex.business.util.PeopleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainMoreActivity extends Activity {
	
	/**
	 * Opened on the app-private cache subfolder in onCreate; the logout button clears it and the
	 * tab listener reads its "id" entry to decide whether a logged-out user is remembered.
	 */
	ACache acache;   //数据缓存工具类
	RadioGroup mRadioGroup;
	private PopupWindow popupwindow;
	RelativeLayout next_layout1,next_layout3,next_layout4,next_layout5,next_layout6,next_layout7,next_layout8,next_layout9;
	RelativeLayout exit_layout;
	Button btnExit;
	
	/**
	 * Sent to the chat login in loginThread, and UserId is also passed as the "userid" extra to
	 * ChatActivity once login succeeds.
	 */
	private String UserId="YOUR_SERVICE_USER_ID";
	private String UserPwd="YOUR_SERVICE_PASSWORD";
	/**
	 * Six parallel lists filled by the worker thread in onCreate; position i in each list comes
	 * from the i-th element of the JSON array.
	 */
	private List<String> list_cityname=new ArrayList<String>();
	private List<String> list_jingdu=new ArrayList<String>();
	private List<String> list_weidu=new ArrayList<String>();
	private List<String> list_gsdz=new ArrayList<String>();
	private List<String> list_gongsiname=new ArrayList<String>();
	private List<String> list_id=new ArrayList<String>();
	private String citys_url="http://api.example-host.example:8090/ceshi1/queryCsdhb";
	
	private PopListViewAdapter adapter;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_page);      //更多页面
		
		File cacheDir = new File(getCacheDir()
				+ "/acache");   
		acache = ACache.get(cacheDir); 
		
		next_layout1=(RelativeLayout)findViewById(R.id.next_layout1);
		next_layout3=(RelativeLayout)findViewById(R.id.next_layout3);
		next_layout4=(RelativeLayout)findViewById(R.id.next_layout4);
		next_layout5=(RelativeLayout)findViewById(R.id.next_layout5);
		next_layout6=(RelativeLayout)findViewById(R.id.next_layout6);
		next_layout7=(RelativeLayout)findViewById(R.id.next_layout7);
		next_layout8=(RelativeLayout)findViewById(R.id.next_layout8);
		next_layout9=(RelativeLayout)findViewById(R.id.next_layout9);
		exit_layout=(RelativeLayout)findViewById(R.id.exit_layout);
		btnExit=(Button)findViewById(R.id.btnExit);
		
		/*启用子线程，获取城市位置信息*/
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread because Android forbids network I/O on the main
				// thread; if the text isn't a JSON array the exception is printed and the lists
				// keep whatever they already hold.
				String jsonstr = HttpUtils.getJsonStr(citys_url);
				try {
					JSONArray jsa = new JSONArray(jsonstr);
					for (int i = 0; i < jsa.length(); i++) {
						JSONObject jso = jsa.getJSONObject(i);
						// optString returns an empty string for a missing key instead of throwing,
						// so each list grows by exactly one per element and the indices stay
						// aligned.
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
		
		/*判断如果已经登录了，就显示退出登录布局*/
		if(PeopleInfo.id==0){   //如果没有登录
			
			exit_layout.setVisibility(View.INVISIBLE);
			
		}else{               //登录用户
			
			exit_layout.setVisibility(View.VISIBLE); //如果登录了
			
		}
		
		
		//客服布局的跳转
		next_layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//开启子线程登录
				new loginThread().start(); 
				// Id 0 makes onCreateDialog build the progress dialog; the login result is posted
				// through the main looper, so it can't be handled before this call returns, and
				// dismissDialog(0) always finds a shown dialog.
				showDialog(0);
			}
		});
		
		//意见建议布局的跳转
		next_layout3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainMoreActivity.this,MoreOpinionActivity.class);
				startActivity(intent);
			}
		});
		
		//next_layout4布局的跳转
		next_layout4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainMoreActivity.this,MoreMaskedActivity.class);
				startActivity(intent);
			}
		});
		
		//next_layout5布局的跳转
		next_layout5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainMoreActivity.this,MoreToWatchActivity.class);
				startActivity(intent);
			}
		});
				
		//next_layout6布局的跳转
		next_layout6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainMoreActivity.this,MoreToWatchActivity1.class);
				startActivity(intent);
			}
		});
		
		/*联系我们布局的跳转*/
		next_layout7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainMoreActivity.this,MoreToContactActivity.class);
				startActivity(intent);
				
			}
		});
		
		
		/*关于我们布局的跳转*/
		next_layout8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainMoreActivity.this,MoreToAboutActivity.class);
				startActivity(intent);
				
			}
		});
		
		
		/*招贤纳士布局的跳转*/
		next_layout9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainMoreActivity.this,ZhaoXianNaShiActivity.class);
				startActivity(intent);
				
			}
		});
		
		/*登录用户点击“退出登录”执行此代码*/
		btnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes the logged-out values (id 0 is what the rest of the code checks) and
				// clears every cached entry, including the "id" key the tab listener uses to spot
				// remembered users.
				exit_layout.setVisibility(View.INVISIBLE);   //退出登录按钮布局消失
				PeopleInfo.truename="";
				PeopleInfo.id=0;
				PeopleInfo.mobilenumber="";
				PeopleInfo.sex="男";
				PeopleInfo.upd_version_state=1;
				acache.clear();
				
				Toast.makeText(MainMoreActivity.this, "退出成功！", Toast.LENGTH_SHORT).show();
				
				
			}
		});
			
		
		//初始化自定义的底部导航栏的RadioGroup
		mRadioGroup=(RadioGroup)findViewById(R.id.rg_content_group);
		// Each choice starts the target activity and then finishes this one, so the "more" screen
		// isn't left underneath; choosing the more tab again restarts this activity.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Intent intent = null;
				switch (checkedId) {
				case R.id.rb_home://第一页
					//跳转到第一页面的类
					//先判断是否是登录用户，还是游客用户
					if(PeopleInfo.id!=0){  //如果是登录用户
						// All three branches open NewMainActivity, so login state doesn't change
						// where the home tab goes.
						intent = new Intent(MainMoreActivity.this, NewMainActivity.class);
					}else{   //未登录的
						if(acache.getAsString("id")!=null){   //已记住密码的用户
							intent = new Intent(MainMoreActivity.this, NewMainActivity.class);
						}else{   //没有记住密码的用户
							intent = new Intent(MainMoreActivity.this, NewMainActivity.class);
						}
					}
					startActivity(intent);
					finish();//关闭当前页面
					break;
				
				case R.id.rb_sport://第二页
					//跳转到第二页面的类
					intent = new Intent(MainMoreActivity.this, MainSportActivity.class);
					startActivity(intent);
					finish();//关闭当前页面
					break;
					
				case R.id.rb_myself://第三页
					//跳转到第三页面的类
					//先判断是否是登录用户，还是游客用户
					if(PeopleInfo.id!=0){   //登录用户
						// Logged-in users, or those with an "id" still in the cache, get
						// MainMyselfActivity2; anyone else gets MainMyselfActivity with its login
						// button.
						intent=new Intent(MainMoreActivity.this, MainMyselfActivity2.class);
												
					}else{     //未登录的
						if(acache.getAsString("id")!=null){    //已记住密码的用户
							intent=new Intent(MainMoreActivity.this, MainMyselfActivity2.class);
						}else{    //没有记住密码的用户
							intent=new Intent(MainMoreActivity.this, MainMyselfActivity.class);
						}
					}
					startActivity(intent);
					finish();//关闭当前页面
					break;
				
				case R.id.rb_more://第四页
					//跳转到第四页面的类
					intent = new Intent(MainMoreActivity.this, MainMoreActivity.class);
					startActivity(intent);
					finish();//关闭当前页面
									
					break;
				}
				
				
			}
		});
	}
		
		 //开启子线程，登录客服账号
		 public class loginThread extends Thread {

			 
				/**
				 * Logs in on the connection from ConnectionTool, sends an available presence, and
				 * posts state 1; on XMPPException it closes the connection so the next attempt
				 * starts fresh, then posts state 2.
				 */
				public void run() {
					//创建消息发送对象
					Message message = null;
					Bundle bundle = new Bundle();
					
						try {							
							//实施登录
							ConnectionTool.getConnection().login(UserId, UserPwd);
							//设置在线状态
							Presence presence = new Presence(Presence.Type.available);
							ConnectionTool.getConnection().sendPacket(presence);
							
							message = handler.obtainMessage();
							bundle.putInt("state", 1);    //表示连接客服成功，跳转到客服页面
							message.setData(bundle);
							handler.sendMessage(message);
							
						} catch (XMPPException e) {
							e.printStackTrace();
							
							//在每次失败后，都需要将连接断开，以免影响下次登录
							ConnectionTool.closeConnection();
							message = handler.obtainMessage();
							bundle.putInt("state", 2);   //表示连接客服失败，提示稍后重试
							message.setData(bundle);
							handler.sendMessage(message);
						}
									
				}
				     
			 }
		 
		 //创建一个Handler对象
			private final Handler handler = new Handler(Looper.getMainLooper()) {
				// Runs on the main thread because the handler is bound to the main looper, so it
				// may dismiss dialogs and start activities; a message without "state" reads 0 and
				// falls to default.
				public void handleMessage(Message msg) {
					Intent intent = null;
					int state = msg.getData().getInt("state");      //用于在连接过程后，根据客服的状态，更新界面
					switch (state) {
					case 1:    //表示找到客服，准备进入客服界面
						
						dismissDialog(0);
						
						Toast.makeText(MainMoreActivity.this, "连接客服成功", Toast.LENGTH_SHORT).show();
						
						intent=new Intent(MainMoreActivity.this,ChatActivity.class);
						intent.putExtra("userid", UserId);
						intent.putExtra("tagIndex", 0);           //0表示从更多界面进入的聊天界面
						
					
						startActivity(intent);						
						break;
					
					case 2:									
						dismissDialog(0);
						
						Toast.makeText(MainMoreActivity.this, "连接客服失败，请重试", Toast.LENGTH_SHORT).show();
						
						break;
					default:								
						break;
					}							
				}
			};
		
			/*显示对话框的模块*/
			@Override													
			protected Dialog onCreateDialog(int id) {
				// ProgressDialog.show builds and displays an indeterminate dialog with no title;
				// any id other than 0 returns null.
				ProgressDialog dialog = null;

				switch (id) {
				case 0:
					dialog = ProgressDialog.show(this, null, "正在跳转...", true);
					break;
				
				
				default:
					break;
					
				}
				return dialog;
			}
	
	  /**
	   * Public with a single View parameter, which is the signature android:onClick requires; it
	   * only opens the share sheet.
	   */
	  public void next_layout9(View v) {
		   showShare();      
		}
	  
	    // 分享相关
		private void showShare() {
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			oks.setImageUrl("http://api.example-host.example:8090/ceshi1/apk/youmeng.png");
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle("示例平台-自助办理0首付购车");
			 
			// titleUrl QQ和QQ空间跳转链接
			oks.setTitleUrl("http://www.share-site.example/Main/app/l.html");
			// text是分享文本，所有平台都需要这个字段
			oks.setText("0首付购车就到示例平台");
			// url在微信、微博，Facebook等平台中使用
			oks.setUrl("http://www.share-site.example/Main/app/l.html");
			// comment是我对这条分享的评论，仅在人人网和QQ空间使用
			oks.setComment("我是评论文本");
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl("http://www.share-site.example/Main/app/l.html");
		
			// 新浪微博单独设置分享文本
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				 
				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					// For Weibo the separate URL is cleared and the link is appended to the text
					// after a tab, so the post carries it in its body.
					if(platform.getName().equalsIgnoreCase(SinaWeibo.NAME)) {
						paramsToShare.setUrl(null);
						paramsToShare.setText("示例平台-自助办理0首付购车" + "\t" + "http://www.share-site.example/Main/app/l.html");
	               
	                }
				}
			});
			// 启动分享GUI
			oks.show(this);
		}
	 
	    /**
	     * 返回键：部分机型直接关闭页面，其余机型回到桌面
	     */
	    public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {
	    	// Back sets upd_version_state to 1, then either finishes on the listed models or
	    	// launches the launcher; returning false there skips the default back handling, so
	    	// this activity stays in the stack.
	    	if (keyCode==KeyEvent.KEYCODE_BACK)
	    	{
	    		PeopleInfo.upd_version_state=1;
	    		 if (notSupportKeyCodeBack()) 
	             {
	           	  this.finish();
	             }
	             else
	             {
	            	 // 实现Home键效果
	            		Intent i = new Intent(Intent.ACTION_MAIN);
	            		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            		// CATEGORY_HOME with ACTION_MAIN resolves to the launcher, giving the
	            		// effect of pressing Home.
	            		i.addCategory(Intent.CATEGORY_HOME);
	            		startActivity(i);
	            		return false;
	             }
	    		
	    	}   	
			return super.onKeyDown(keyCode, event);		
	    }
	    //判断是否为直接关闭页面的机型
	    private boolean notSupportKeyCodeBack()
	    {
	        // Matches Build.MODEL exactly against three literal strings; calling equals on the
	        // literal avoids a null check on MODEL.
	        return "3GW100".equals(Build.MODEL) || "3GW101".equals(Build.MODEL) || "3GC101".equals(Build.MODEL);
	    }
	    
	    /**
	     * Same onClick-compatible signature as next_layout9; opens GuanFangActivity.
	     */
	    public void next_layout10(View v)
	    {
	    	Intent intent=new Intent(MainMoreActivity.this, GuanFangActivity.class);
	    	startActivity(intent);
	    }
	   
	}
