/*
 * Lets the user pick local photos or videos and returns the chosen paths to the caller. onCreate
 * inflates one section with a grid per folder in locallist, in list order. A grid click finds its
 * folder's section, converts the position to a global index, and toggles a thumbnail in the bottom
 * strip along with the path in filelist. Leaving by txt1, the back key or txt2 cancels unfinished
 * loaders in PeopleInfo.loadBitAsynkList and clears PeopleInfo.image_load_flag. txt2 returns the
 * list.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.logic.FileTraversal;
import com.cyribex.business.util.logic.ImgCallBack;
import com.cyribex.business.util.logic.ImgsAdapter;
import com.cyribex.business.util.logic.Util;
import com.cyribex.business.util.logic.UtilVideo;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片或者视频的选择界面
 * 
 *
 */
public class ImgsActivity extends Activity{

	LinearLayout  layout1;//文件夹列表的显示平台
	TextView title,txt1,txt2;
	Button choise_button;//已经选择的图片数量（选择的）
	LinearLayout select_layout;//图片选择显示平台
	RelativeLayout relativeLayout2;//图片选择显示小区域的外区域
	/**
	 * Maps each selection's global index to its strip thumbnail, so unchecking a grid item can
	 * find the view to remove.
	 */
	HashMap<Integer,ImageView> hashImage;
	ArrayList<String> filelist;
	
	List<FileTraversal> locallist;
	
	Util util;
	UtilVideo utilVideo;
	/**
	 * Only 1 loads images; any other value, including the 0 left when there is no intent, loads
	 * videos.
	 */
	int tag;//1代表图片，其他代表视频，默认为图片
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally1);
		// Set before any thumbnail loads start, because iconImage passes it to the image loader;
		// every exit path clears it.
		PeopleInfo.image_load_flag=true;
		txt1=(TextView)findViewById(R.id.txt1);
		txt2=(TextView)findViewById(R.id.txt2);
		title=(TextView)findViewById(R.id.title);
		txt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only tasks that are non-null and not yet finished are cancelled, so loads stop
				// once the screen closes.
				for(int i=0;i<PeopleInfo.loadBitAsynkList.size();i++){
					Util.LoadBitAsynk loadBitAsynk=PeopleInfo.loadBitAsynkList.get(i);
					if(loadBitAsynk!=null&&loadBitAsynk.getStatus()!=AsyncTask.Status.FINISHED){
						loadBitAsynk.cancel(true);
					}
				}
				PeopleInfo.image_load_flag=false;
				Intent intent=new Intent();
				// Result 1001 with an empty intent tells the caller nothing was chosen.
				setResult(1001, intent);
				finish();
			}
		});
		txt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(int i=0;i<PeopleInfo.loadBitAsynkList.size();i++){
					Util.LoadBitAsynk loadBitAsynk=PeopleInfo.loadBitAsynkList.get(i);
					if(loadBitAsynk!=null&&loadBitAsynk.getStatus()!=AsyncTask.Status.FINISHED){
						loadBitAsynk.cancel(true);
					}
				}
				PeopleInfo.image_load_flag=false;
				sendfiles();
			}
		});
		Intent intent=getIntent();
		if(intent!=null){
			tag=intent.getIntExtra("tag", 1);
			if(tag==1){
				title.setText("选择照片");
			}else{
				title.setText("选择视频");
			}
		}
		
		layout1=(LinearLayout)findViewById(R.id.layout1);
		util=new Util(this);
		utilVideo=new UtilVideo(this);
		if(tag==1){
			locallist=util.LocalImgFileList();
		}else{
			locallist=utilVideo.LocalVideoFileList();
		}
		
		// Sections are added in locallist order, and OnItemClick relies on section j matching
		// locallist.get(j).
		for(int index=0;index<locallist.size();index++){
			FileTraversal fileTraversal=locallist.get(index);
			View view=LayoutInflater.from(this).inflate(R.layout.show_phtos_template, null);
			TextView txt1=(TextView) view.findViewById(R.id.txt1);
			GridView imgGridView=(GridView) view.findViewById(R.id.gridView1);
			txt1.setText(fileTraversal.filename);
			ImgsAdapter imgsAdapter=new ImgsAdapter(this, fileTraversal.filecontent, tag,onItemClickClass);
			imgGridView.setAdapter(imgsAdapter);
			layout1.addView(view);
		}
		select_layout=(LinearLayout)findViewById(R.id.selected_image_layout);
		relativeLayout2=(RelativeLayout)findViewById(R.id.relativeLayout2);
		choise_button=(Button)findViewById(R.id.button3);
		hashImage=new HashMap<Integer, ImageView>();
		filelist=new ArrayList<String>();
	}
	
	ImgsAdapter.OnItemClickClass onItemClickClass=new ImgsAdapter.OnItemClickClass() {
		
		@Override
		public void OnItemClick(View v, int Position,CheckBox checkBox) {
			FileTraversal fileTraversal=null;
			// Assumes the clicked cell sits two levels below its folder's section view, that is,
			// the cell inside the grid inside the section.
			ViewParent viewParent=v.getParent().getParent();
			int count=layout1.getChildCount();
			int folderIndex=0;
			for(int j=0;j<count;j++){
				View view=layout1.getChildAt(j);
				if(viewParent==view){
					fileTraversal=locallist.get(j);folderIndex=j;
					break;
				}
			}
			// Example: with folders of 5 and 3 files, position 2 in the second folder gives 5 + 2
			// = 7.
			int index=getTotalIndex(folderIndex)+Position;
			String filepath=fileTraversal.filecontent.get(Position);
			
			// The checkbox state is the toggle: a checked item is deselected, and an unchecked one
			// is selected.
			if(checkBox.isChecked()){
				checkBox.setChecked(false);
				select_layout.removeView(hashImage.get(index));
	    		filelist.remove(filepath);
	    		choise_button.setText("已选择("+select_layout.getChildCount()+")张");
			}else{
				try {
					checkBox.setChecked(true);
					Log.i("img", "img choise index->"+index);
					
					ImageView imageView=iconImage(filepath, index,checkBox);
					// The thumbnail and path are recorded only when a view came back, so
					// hashImage, filelist and the strip grow together.
					if(imageView!=null){
						hashImage.put(index, imageView);
			    		filelist.add(filepath);
			    		select_layout.addView(imageView);
			    		choise_button.setText("已选择("+select_layout.getChildCount()+")张");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	ImgCallBack imgCallBack=new ImgCallBack() {
		
		@Override
		public void resultImgCall(ImageView iconImageView, Bitmap bitmap) {
			iconImageView.setImageBitmap(bitmap);
		}
	};
	
	public ImageView iconImage(String filepath,int index,CheckBox checkBox) throws FileNotFoundException{
		ImageView imageView;
		// Sizes the thumbnail as a square 10 px smaller than the strip's measured height; for
		// example, 110 gives 100 x 100.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relativeLayout2.getMeasuredHeight()-10, relativeLayout2.getMeasuredHeight()-10);
		imageView=new ImageView(this);
		imageView.setLayoutParams(params);
		imageView.setBackgroundResource(R.drawable.imgbg);
		imageView.setAlpha(100.0F);
		// Photos and videos use different loaders; both deliver the bitmap through imgCallBack.
		if(tag==1){
			util.imgExcute(imageView, imgCallBack, PeopleInfo.image_load_flag, filepath);
		}else{
			utilVideo.imgExcute(imageView, imgCallBack, filepath);
		}
		imageView.setOnClickListener(new ImgOnclick(filepath,checkBox));
		return imageView;
	}
	
	/**
	 * Clicking a strip thumbnail undoes its selection: it unchecks the grid checkbox, removes the
	 * view and drops the path.
	 */
	class ImgOnclick implements View.OnClickListener{

		String filepath;
		CheckBox checkBox;
		public ImgOnclick(String filepath,CheckBox checkBox) {
			this.filepath=filepath;
			this.checkBox=checkBox;
		}
		
		@Override
		public void onClick(View v) {
			checkBox.setChecked(false);
    		select_layout.removeView(v);
    		choise_button.setText("已选择("+select_layout.getChildCount()+")张");
    		filelist.remove(filepath);
		}
		
	}
	
	
	class BottomImgIcon implements AdapterView.OnItemClickListener{

		int index;
		public BottomImgIcon(int index) {
			this.index=index;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
		
	}
	
	/**
	 * Adds up the file counts of the folders before index, so index 0 gives 0. The result offsets
	 * per-folder positions into one numbering.
	 */
	public int getTotalIndex(int index){
		int total=0;
		for(int i=0;i<index;i++){
			total+=locallist.get(i).filecontent.size();
		}
		return total;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			for(int i=0;i<PeopleInfo.loadBitAsynkList.size();i++){
				Util.LoadBitAsynk loadBitAsynk=PeopleInfo.loadBitAsynkList.get(i);
				if(loadBitAsynk!=null&&loadBitAsynk.getStatus()!=AsyncTask.Status.FINISHED){
					loadBitAsynk.cancel(true);
				}
			}
			PeopleInfo.image_load_flag=false;
			Intent intent=new Intent();
			setResult(1001, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void tobreak(View v){
		finish();
	}

	/**
	 * The bundle always carries "files"; RESULT_OK is sent only when at least one path was chosen,
	 * otherwise 1001.
	 */
	public void sendfiles(){
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putStringArrayList("files", filelist);
		intent.putExtras(bundle);
		if(filelist.size()!=0){
			setResult(RESULT_OK, intent);
		}else{
			setResult(1001, intent);
		}
		finish();
	}
	
}
