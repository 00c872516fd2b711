/*
 * Shows the "my" tab that MainMoreActivity routes to when no user is logged in or remembered: the
 * login button opens ActivityLogin tagged with 2, and the bottom RadioGroup replaces this activity
 * with the chosen tab. The back key either finishes or returns to the home screen depending on the
 * device model, just as on the more tab.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.cyribex.business.util.PeopleInfo;

public class MainMyselfActivity extends Activity{
	RadioGroup mRadioGroup; 
	Button login;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_page);      //第三页"我的"界面
				
		login=(Button)findViewById(R.id.login);
		
		//登录事件
		login.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainMyselfActivity.this, ActivityLogin.class);
				intent.putExtra("tagIndex", 2);     //表示从"我的"界面进入登录界面
				startActivity(intent);				
			}
		});
		
		//初始化自定义的底部导航栏的RadioGroup
		mRadioGroup=(RadioGroup)findViewById(R.id.rg_content_group);
		// Unlike the more tab, no choice here checks login state, and picking the current tab
		// restarts this activity before finishing the old one.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Intent intent = null;
				switch (checkedId) {
				case R.id.rb_home://第一页
					//跳转到第一页面的类
					intent = new Intent(MainMyselfActivity.this, NewMainActivity.class);
					startActivity(intent);
					finish();//关闭当前页面
					break;
				
				case R.id.rb_sport://第二页
					//跳转到第二页面的类
					intent = new Intent(MainMyselfActivity.this, MainSportActivity.class);
					startActivity(intent);
					finish();//关闭当前页面
					break;
					
				case R.id.rb_myself://第三页
					//跳转到第三页面的类
					intent = new Intent(MainMyselfActivity.this, MainMyselfActivity.class);
					startActivity(intent);
					finish();//关闭当前页面
					break;
				
				case R.id.rb_more://第四页
					//跳转到第四页面的类
					intent = new Intent(MainMyselfActivity.this, MainMoreActivity.class);
					startActivity(intent);
					finish();//关闭当前页面
					break;
				}
				
				
			}
		});
	}
	
	
	/**
	 * upd_version_state is set to 1 before either branch; on the launcher branch the false return
	 * keeps super from finishing this activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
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
        // Only these three exact Build.MODEL strings make back close the page instead of going
        // home.
        return "3GW100".equals(Build.MODEL) || "3GW101".equals(Build.MODEL) || "3GC101".equals(Build.MODEL);
    }


}
