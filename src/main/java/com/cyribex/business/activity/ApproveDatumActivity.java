/*
 * Shows an applicant's details fetched from a server, lets the user attach photos to fifteen
 * material slots and videos to five, and uploads everything before asking the server to change the
 * applicant's state. Click handlers store the tapped slot index in chooseTag1 (photos) or
 * chooseTag2 (videos) before launching a camera or picker, and onActivityResult reads that index
 * back to copy the media into local folders and update that slot's views. setImageToView and
 * setVideoToView record each saved file name in a per-slot list. uploadRunnable walks those lists
 * on save, and uploadHandler then chains to stateRunnable and stateHandler. Background threads
 * report only through Handlers created on the main thread, so all view changes happen there.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UploadFile;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.view.ImproveVideoView;
import com.cyribex.business.view.InnerScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All screen state lives in instance fields. Parallel lists are indexed by slot number, 0 to 14
 * for photos and 0 to 4 for videos, and that same number is stored as the view tag on each slot's
 * plus, record and update controls.
 */
public class ApproveDatumActivity extends Activity {

	Context context;// 上下文变量
	
	ScrollView outer_scroll;// 最外层scroll
	/**
	 * Each inner scroll view is given outer_scroll as its parentScrollView in initPlusView, so all
	 * fifteen must exist in the layout before that method runs.
	 */
	InnerScrollView inner_scroll0, inner_scroll1, inner_scroll2, inner_scroll3, inner_scroll4; // 里层的scroll
	InnerScrollView inner_scroll5, inner_scroll6, inner_scroll7, inner_scroll8, inner_scroll9; // 里层的scroll
	InnerScrollView inner_scroll10, inner_scroll11, inner_scroll12, inner_scroll13, inner_scroll14; // 里层的scroll

	/**
	 * Copied from the static PeopleInfo.id in onCreate, then sent as the userid parameter on the
	 * info query, on every file upload and on the state update.
	 */
	int userid;// 用户ID

	/* ---------------返回键和保存键--------------- */
	TextView txt_back, txt_save;
	/* ---------------进度条--------------- */
	FrameLayout progressBar;

	/* ---------------用户基本信息--------------- */
	LinearLayout basic_info_layout; // “用户基本信息”图表的父控件
	TextView txt_jiekname; // 用户真实姓名
	TextView txt_jiekxm; // 用户性别
	TextView txt_jiekphone; // 用户手机号
	TextView txt_hunyzt; // 用户婚姻状态
	TextView txt_works; // 用户工作职务
	TextView txt_carcx; // 用户车型型号
	TextView txt_cardked; // 用户贷款额度
	TextView txt_jinjlxr; // 用户紧急联系人姓名
	TextView txt_jinjlxrgx; // 用户紧急联系人关系
	TextView txt_jinjlxrdh; // 用户紧急联系人电话
	TextView txt_ztxxsm; // 用户特殊情况说明
	/* ---------------图片、视频的“+”--------------- */
	LinearLayout sfzphoto_outer, sfzphotop_outer, hkbzp_outer, dszm_outer, fczs_outer;
	LinearLayout yhls_outer, srzmwj_outer, fwzp_outer, ybsbtp_outer, gjjzp_outer;
	LinearLayout workpic_outer, xuewz_outer, yinhangka_outer, shenghpj_outer, qitaxx_outer;
	LinearLayout jkrsp_outer, jkrposp_outer, fwsp_outer, zzsps_outer, wzdwsp_outer;
	LinearLayout sfzphoto_layout,sfzphotop_layout, hkbzp_layout, dszm_layout, fczs_layout;
	LinearLayout yhls_layout, srzmwj_layout, fwzp_layout, ybsbtp_layout, gjjzp_layout;
	LinearLayout workpic_layout, xuewz_layout, yinhangka_layout, shenghpj_layout, qitaxx_layout;
	ImageView sfzphoto_plus, sfzphotop_plus, hkbzp_plus, dszm_plus, fczs_plus;
	ImageView yhls_plus, srzmwj_plus, fwzp_plus, ybsbtp_plus, gjjzp_plus;
	ImageView workpic_plus, xuewz_plus, yinhangka_plus, shenghpj_plus, qitaxx_plus;
	/* ---------------视频播放控件--------------- */
	static int[] videoViewIds = { R.id.videoView1, R.id.videoView2, R.id.videoView3,
			R.id.videoView4, R.id.videoView5 };
	/* ---------------图片、视频的“修改”--------------- */
	TextView jkrsp_view1, jkrposp_view1, fwsp_view1, zzsps_view1, wzdwsp_view1;
	RelativeLayout jkrsp_view2, jkrposp_view2, fwsp_view2, zzsps_view2, wzdwsp_view2;
	TextView jkrsp_update, jkrposp_update, fwsp_update, zzsps_update, wzdwsp_update;

	/* ---------------底部效果--------------- */
	RelativeLayout bottom_layout;
	LinearLayout popup_layout1,popup_layout2;
	TextView popup_takephoto, popup_photos, popup_cancle1;
	TextView popup_takevideo, popup_videos, popup_cancle2;

	/* ---------------protocol勾选--------------- */
	ImageView checkBox;
	LinearLayout check_layout;
	/**
	 * Switched between 0 and 1 by each tap on check_layout. The checkbox background is swapped at
	 * the same time so the image matches the value.
	 */
	int flagBox = 0;

	/* ---------------导航区域--------------- */
	RelativeLayout navi1, navi2;
	TextView naviUp1, naviBottom1, naviUp2, naviBottom2;
	LinearLayout layout1, layout2;

	// 材料未提供不可修复相关
	List<Integer> removePhotoItems = new ArrayList<Integer>();
	/**
	 * Both remove lists hold slot indexes, into photoItems or videoItems, whose key is absent from
	 * the server's wtgx list. infoHandler fills them and collapses those rows to zero height.
	 */
	List<Integer> removeVideoItems = new ArrayList<Integer>();

	// 用于批量设置plus控件的可见性
	List<LinearLayout> PhotoOuterList = new ArrayList<LinearLayout>();
	/**
	 * The outer, layout and plus lists are filled in initPlusView in photoItems order, so position
	 * i in each list refers to the same slot as tag i.
	 */
	List<LinearLayout> PhotoLayoutList = new ArrayList<LinearLayout>();
	List<ImageView> plusList = new ArrayList<ImageView>();
	/**
	 * Holds boxed copies of the fifteen *_passed fields taken when they are added, so
	 * passedList.set in onActivityResult changes only the list. Autoboxing copies the value, so
	 * the fields keep their false.
	 */
	List<Boolean> passedList = new ArrayList<Boolean>();
	/**
	 * These flags only seed passedList with false. After that, only the list records whether a
	 * slot has already received its first photo.
	 */
	boolean sfzphoto_passed = false;
	boolean sfzphotop_passed = false;
	boolean hkbzp_passed = false;
	boolean dszm_passed = false;
	boolean fczs_passed = false;
	boolean yhls_passed = false;
	boolean srzmwj_passed = false;
	boolean fwzp_passed = false;
	boolean ybsbtp_passed = false;
	boolean gjjzp_passed = false;
	boolean workpic_passed = false;
	boolean yinhangka_passed = false;
	boolean xuewz_passed = false;
	boolean shenghpj_passed = false;
	boolean qitaxx_passed = false;
	/**
	 * Order must match tags 0-14 and every photo list. Each key is matched against the server's
	 * wtgx entries, used as the file name prefix in setImageToView, and sent as the category on
	 * upload.
	 */
	String[] photoItems = {"sfzphoto","sfzphotop","hkbzp","dszm","fczs","yhls","srzmwj","fwzp","ybsbtp","gjjzp","workpic","xuewz","yinhangka","shenghpj","qitaxx"};
	// 用于上传照片文件
	List<String> sfzphotoNames = new ArrayList<String>();
	/**
	 * One list per photo slot, including sfzphotoNames above. setImageToView appends each saved
	 * file name, a long-press on a thumbnail removes it through deleteUploadPhoto, and
	 * uploadRunnable uploads every name left in the list.
	 */
	List<String> sfzphotopNames = new ArrayList<String>();
	List<String> hkbzpNames = new ArrayList<String>();
	List<String> dszmNames = new ArrayList<String>();
	List<String> fczsNames = new ArrayList<String>();
	List<String> yhlsNames = new ArrayList<String>();
	List<String> srzmwjNames = new ArrayList<String>();
	List<String> fwzpNames = new ArrayList<String>();
	List<String> ybsbtpNames = new ArrayList<String>();
	List<String> gjjzpNames = new ArrayList<String>();
	List<String> workpicNames = new ArrayList<String>();
	List<String> xuewzNames = new ArrayList<String>();
	List<String> yinhangkaNames = new ArrayList<String>();
	List<String> shenghpjNames = new ArrayList<String>();
	List<String> qitaxxNames = new ArrayList<String>();
	/**
	 * Written by setImageToView just before phoneManager runs, and attached by phoneManager as the
	 * tag of the new thumbnail. The long-press handler therefore knows which list entry to remove,
	 * provided the save runs first.
	 */
	String tempPhotoName = null;
	// 用于批量设置plus控件的可见性
	List<LinearLayout> videoOuterList = new ArrayList<LinearLayout>();
	/**
	 * Per video slot, list 1 holds the record control, list 2 the player container and
	 * updateTextList the update control, all in videoItems order.
	 */
	List<TextView> videoLayoutList1 = new ArrayList<TextView>();
	List<RelativeLayout> videoLayoutList2 = new ArrayList<RelativeLayout>();
	List<TextView> updateTextList = new ArrayList<TextView>();
	/**
	 * Order matches tags 0-4 on the video controls and the entries of videoViewIds. Each key is
	 * the file name prefix and the upload category.
	 */
	String[] videoItems = {"jkrsp","jkrposp","fwsp","zzsps","wzdwsp"};
	// 用于上传视频文件
	List<String> jkrspNames = null;
	/**
	 * Like jkrspNames above, these video lists stay null until a video is saved for that slot.
	 * Each save replaces the list with a fresh one-element list, so only the latest video per slot
	 * is uploaded, and a null list makes uploadRunnable skip that slot.
	 */
	List<String> jkrpospNames = null;
	List<String> fwspNames = null;
	List<String> zzspsNames = null;
	List<String> wzdwspNames = null;
	// 用于跳转标志
	int photoIndex = 1;// 用于照片使用的下标（防止名字相同）
	/**
	 * Shared by all five video slots. A slot that receives a second video gets a new name, such as
	 * fwsp1.mp4 followed by fwsp2.mp4.
	 */
	int videoIndex = 1;// 用于视频使用的下标（防止名字相同）
	/**
	 * Taken from the launching intent, defaulting to 1. On the discard button, 1 returns to
	 * MainActivityFinish and any other value returns to ApproveStateActivity.
	 */
	int tagIndex = 1;// 上传材料的跳转来源
	/**
	 * Slot index of the photo plus last tapped. It is read in onActivityResult and setImageToView
	 * to choose the layout, name list and file prefix, so it must be set before a photo request is
	 * launched.
	 */
	int chooseTag1 = 0;// 点击的照片来源
	/**
	 * Slot index of the video control last tapped. It selects the player from videoViewIds, the
	 * file prefix and the name list when the video result comes back.
	 */
	int chooseTag2 = 0;// 点击的视频来源
	
	// 照片和视频的保存目录
	private static String myPath1 = "/sdcard/cloudar/photos/";
	/**
	 * Both folders are emptied in onCreate and recreated with mkdirs when the first file is saved.
	 * Upload paths are built by appending "/" and the file name to these paths.
	 */
	private static String myPath2 = "/sdcard/cloudar/videos/";

	/**
	 * Order matters here. The lookup methods fill the slot lists that the listener loops at the
	 * end iterate. Click handlers registered early, such as the navigation ones, use
	 * bottom_layout, which initPopup sets later; this works because clicks arrive only after
	 * onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approve_datum);
		
		// 删除照片和视频文件夹下的文件
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Clearing runs only when external storage is mounted. deleteFile removes the folder
			// itself along with its contents, so each visit starts with no leftover photo or video
			// files.
			File file1 = new File(myPath1);// 照片目录
			if (file1.exists())
				deleteFile(file1);
			File file2 = new File(myPath2);// 视频目录
			if (file2.exists())
				deleteFile(file2);
		}
		
		//get parameter
		context = this;
		userid = PeopleInfo.id;
		Intent intent = getIntent();
		// When the extra is missing, tagIndex stays at 1. The info thread started next reports
		// through infoHandler on the main thread, and that message is handled only after onCreate
		// returns. By then initPlusView and initUpdView have filled PhotoOuterList and
		// videoOuterList, which infoHandler indexes.
		if(intent!=null){
			tagIndex = intent.getIntExtra("tagIndex", 1);
		}
		
		// server connect
		new Thread(infoRunnable).start();

		/* ---------------protocol勾选--------------- */
		LinearLayout check_layout = (LinearLayout) findViewById(R.id.check_layout);
		checkBox = (ImageView) findViewById(R.id.checkBox);
		// This listener is attached through a local variable that shadows the check_layout field.
		// Each tap flips flagBox and the matching checkbox drawable.
		check_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkbox checked
				if (flagBox == 0) {
					checkBox.setBackgroundResource(R.drawable.checkbox_bg1);
					flagBox = 1;
				} else {
					checkBox.setBackgroundResource(R.drawable.checkbox_bg0);
					flagBox = 0;
				}
			}
		});

		/* ---------------progress bar--------------- */
		progressBar = (FrameLayout) findViewById(R.id.progressBar);
		// Stays hidden until save is tapped. uploadHandler hides it again on upload failure, and
		// stateHandler hides it after the state request finishes.
		progressBar.setVisibility(View.INVISIBLE);

		/* ---------------顶部导航--------------- */
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_save = (TextView) findViewById(R.id.txt_save);
		// Opens a dialog that cannot be cancelled by tapping outside it. The positive button
		// leaves the screen, and the negative button has no listener, so it only closes the dialog
		// and the user stays on the page.
		txt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ApproveDatumActivity.this);
				builder.setCancelable(false);
				builder.setTitle("请选择");
				builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent;
								// Chooses where the discard button returns to, based on tagIndex
								// from the launching intent.
								if(tagIndex==1){
									intent = new Intent(ApproveDatumActivity.this, MainActivityFinish.class);
								}else{
									intent = new Intent(ApproveDatumActivity.this, ApproveStateActivity.class);
								}
								startActivity(intent);
								finish();
							}
						});
				builder.setNegativeButton("继续提交",
						null);
				builder.show();
			}
		});
		txt_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress bar is shown before the upload thread starts, so the user sees
				// activity while every file in the name lists is sent one by one.
				progressBar.setVisibility(View.VISIBLE);
				new Thread(uploadRunnable).start();
			}
		});

		/* ---------------导航区域--------------- */
		navi1 = (RelativeLayout) findViewById(R.id.navi1);
		navi2 = (RelativeLayout) findViewById(R.id.navi2);
		naviUp1 = (TextView) findViewById(R.id.naviUp1);
		naviBottom1 = (TextView) findViewById(R.id.naviBottom1);
		naviUp2 = (TextView) findViewById(R.id.naviUp2);
		naviBottom2 = (TextView) findViewById(R.id.naviBottom2);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);

		// Both underline views start hidden and only the photo region is visible. The video region
		// appears only after navi2 is tapped.
		naviBottom1.setVisibility(View.INVISIBLE);// 设置导航的下画线不可见
		naviBottom2.setVisibility(View.INVISIBLE);
		layout2.setVisibility(View.INVISIBLE);// 设置“视频”区域为不可见

		// “照片”导航被点击
		navi1.setOnClickListener(new OnClickListener() {
			// Both tabs also hide bottom_layout, so an open photo or video chooser panel does not
			// stay on screen when the visible region changes.
			@Override
			public void onClick(View v) {
				// 导航区域的选中情况
				naviUp1.setVisibility(View.VISIBLE);
				naviBottom1.setVisibility(View.INVISIBLE);
				naviUp2.setVisibility(View.VISIBLE);
				naviBottom2.setVisibility(View.INVISIBLE);
				// 显示“照片”区域，隐藏“视频”区域
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.INVISIBLE);
				// 蒙板部分
				bottom_layout.setVisibility(View.INVISIBLE);
			}
		});

		// “视频”导航被点击
		navi2.setOnClickListener(new OnClickListener() {
			// This is the mirror of the photo tab: the video region becomes visible and the photo
			// region is hidden. The shared overlay is closed as well.
			@Override
			public void onClick(View v) {
				// 导航区域的选中情况
				naviUp1.setVisibility(View.INVISIBLE);
				naviBottom1.setVisibility(View.VISIBLE);
				naviUp2.setVisibility(View.INVISIBLE);
				naviBottom2.setVisibility(View.VISIBLE);
				// 隐藏“照片”区域，显示“视频”区域
				layout1.setVisibility(View.INVISIBLE);
				layout2.setVisibility(View.VISIBLE);
				// 蒙板部分
				bottom_layout.setVisibility(View.INVISIBLE);
			}
		});

		/* ---------------获取“用户基本信息”--------------- */
		initPerson();
		
		/* ---------------底部效果--------------- */
		initPopup();

		/* ---------------图片、视频+区域初始化--------------- */
		initPlusView();

		/* ---------------图片、视频修改区域初始化--------------- */
		initUpdView();

		/* ---------------设置添加图片--------------- */
		for (int i = 0; i < plusList.size(); i++) {
			// Each plus image carries its slot index as its tag, set in initPlusView. A tap stores
			// that index in chooseTag1 and shows the photo panel of the overlay. If initPlusView
			// had not run yet, plusList would be empty and no listener would be attached.
			final ImageView plusImg = plusList.get(i);
			plusImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					chooseTag1 = (Integer) plusImg.getTag();// 设置点击来源
					bottom_layout.setVisibility(View.VISIBLE);
					popup_layout1.setVisibility(View.VISIBLE);
					popup_layout2.setVisibility(View.INVISIBLE);
				}
			});
		}

		// 隐藏视频播放器
		for (int i = 0; i < videoLayoutList2.size(); i++) {
			// Players start hidden, and onActivityResult shows a slot's player only after a video
			// has been saved for it.
			RelativeLayout view2 = videoLayoutList2.get(i);
			view2.setVisibility(View.INVISIBLE);
		}

		// 设置所有“修改控件”的监听事件
		for (int i = 0; i < videoLayoutList1.size(); i++) {
			// The record control's tag is its video slot index. A tap stores it in chooseTag2 and
			// shows the video panel instead of the photo panel.
			final TextView view1 = videoLayoutList1.get(i);
			view1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseTag2 = (Integer) view1.getTag();// 设置点击来源
					bottom_layout.setVisibility(View.VISIBLE);
					popup_layout1.setVisibility(View.INVISIBLE);
					popup_layout2.setVisibility(View.VISIBLE);
				}
			});
		}
		// 设置第二个“修改控件”的监听事件
		for (int i = 0; i < updateTextList.size(); i++) {
			// The update controls share the record controls' behaviour. onActivityResult attaches
			// an identical listener again after each video is chosen, replacing this one.
			final TextView updTxt = updateTextList.get(i);
			updTxt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseTag2 = (Integer) updTxt.getTag();// 设置点击来源
					bottom_layout.setVisibility(View.VISIBLE);
					popup_layout1.setVisibility(View.INVISIBLE);
					popup_layout2.setVisibility(View.VISIBLE);
				}
			});
		}

	}

	/*---------------获取并显示用户基本信息 Start----------------*/
	
	private void initPerson(){
		//找到相应的元件
		txt_jiekname = (TextView) findViewById(R.id.txt_jiekname);
		txt_jiekxm = (TextView) findViewById(R.id.txt_jiekxm);
		txt_jiekphone = (TextView) findViewById(R.id.txt_jiekphone);
		txt_hunyzt = (TextView) findViewById(R.id.txt_hunyzt);
		txt_works = (TextView) findViewById(R.id.txt_works);
		txt_carcx = (TextView) findViewById(R.id.txt_carcx);
		txt_cardked = (TextView) findViewById(R.id.txt_cardked);
		txt_jinjlxr = (TextView) findViewById(R.id.txt_jinjlxr);
		txt_jinjlxrgx = (TextView) findViewById(R.id.txt_jinjlxrgx);
		txt_jinjlxrdh = (TextView) findViewById(R.id.txt_jinjlxrdh);
		basic_info_layout = (LinearLayout) findViewById(R.id.basic_info_layout);
		txt_ztxxsm = (TextView) findViewById(R.id.txt_ztxxsm);
	}

	// 处理服务器返回的用户信息
	Handler infoHandler = new Handler() {
		// Parses the reply as a JSON array and reads the first object. Any missing key or
		// malformed reply throws inside the try, so nothing is shown and no rows are collapsed.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String content = data.getString("content");
			Log.i("TAG", "请求结果:" + content);
			try {
				if (content.equals("") || content==null) {
					return;
				}
				// Only element 0 is read. An empty array makes getJSONObject throw, and the catch
				// below absorbs it.
				JSONArray ja = new JSONArray(content);
				if(ja!=null){
					JSONObject jo = ja.getJSONObject(0);
					String jiekname = jo.getString("jiekname");
					String jiekxm = jo.getString("jiekxm");
					String jiekphone = jo.getString("jiekphone");
					String hunyzt = jo.getString("hunyzt");
					String works = jo.getString("works");
					String carcx = jo.getString("carcx");
					String cardked = jo.getString("cardked");
					String jinjlxr = jo.getString("jinjlxr");
					String jinjlxrgx = jo.getString("jinjlxrgx");
					String jinjlxrdh = jo.getString("jinjlxrdh");
					String ztxxsm = jo.getString("ztxxsm");
					String wtgx = jo.getString("wtgx");//未提供项
					String shzts = jo.getString("shzts");//审核状态
					
					String[] wtgxArray = null;//整理未提供项
					// wtgx is a semicolon-separated list of slot keys. For example, "hkbzp;jkrsp"
					// keeps photo slot 2 and video slot 0, and adds the other 14 photo and 4 video
					// indexes to the remove lists. An empty wtgx leaves wtgxArray null, so every
					// slot stays visible.
					if(!wtgx.equals("")){
						wtgxArray = wtgx.split(";");
					}
					if(wtgxArray!=null){
						for(int i=0;i<photoItems.length;i++){
							String photoItem = photoItems[i];
							boolean temp = false;
							for(int j=0;j<wtgxArray.length;j++){
								if(photoItem.equals(wtgxArray[j])){
									temp = true;
									break;
								}
							}
							if(!temp){
								removePhotoItems.add(i);
							}
						}
						for(int i=0;i<videoItems.length;i++){
							String videoItem = videoItems[i];
							boolean temp = false;
							for(int j=0;j<wtgxArray.length;j++){
								if(videoItem.equals(wtgxArray[j])){
									temp = true;
									break;
								}
							}
							if(!temp){
								removeVideoItems.add(i);
							}
						}
					}
					
					//处理材料未提供不可修复类
					for(int i=0;i<removePhotoItems.size();i++){
						// Rows are collapsed by setting their layout height to 0 instead of
						// changing visibility. The row stays in the list and keeps its index, so
						// tags and slot numbers still line up.
						int item = removePhotoItems.get(i);
						LayoutParams params = PhotoOuterList.get(item).getLayoutParams();
						params.height=0;
						PhotoOuterList.get(item).setLayoutParams(params);
					}
					for(int i=0;i<removeVideoItems.size();i++){
						int item = removeVideoItems.get(i);
						LayoutParams params = videoOuterList.get(item).getLayoutParams();
						params.height=0;
						videoOuterList.get(item).setLayoutParams(params);
					}
					
					// Each server value is prefixed with a fixed label. The loan amount also gets
					// a unit suffix, and ztxxsm is shown as it is.
					txt_jiekname.setText("        姓名： " + jiekname);
					txt_jiekxm.setText("        性别：  " + jiekxm);
					txt_jiekphone.setText("手机号码：  " + jiekphone);
					txt_hunyzt.setText("婚姻状态：" + hunyzt);
					txt_works.setText("工作职务：  " + works);
					txt_carcx.setText("预购车型：  " + carcx);
					txt_cardked.setText("贷款额度：  "+cardked+"万");
					txt_jinjlxr.setText("紧急联系人姓名：  " + jinjlxr);
					txt_jinjlxrgx.setText("紧急联系人关系：  " + jinjlxrgx);
					txt_jinjlxrdh.setText("紧急联系人电话：  " + jinjlxrdh);
					txt_ztxxsm.setText(ztxxsm);
					
					// An empty shzts removes the second child of basic_info_layout. This depends
					// on the child order in the layout file.
					if(shzts.equals("")){
						basic_info_layout.removeViewAt(1);// 审核失败说明提示框不显示
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 访问服务器的线程
	Runnable infoRunnable = new Runnable() {
		// Runs off the main thread because UtilNet.httpGet blocks. The reply bytes are turned into
		// a String using the platform default charset.
		@Override
		public void run() {
			String content = "";
			try {
				String url = "http://192.168.1.60:8080/ceshi1/queryKaochakhInfo?" + "userid="
						+ userid;
				byte[] buf = UtilNet.httpGet(url);
				if (buf != null && buf.length > 0) {
					content = new String(buf);
					Log.e("get server queryKaochakhInfo params:", content);
				} else {
					Log.d("PAY_GET", "服务器请求错误");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// content keeps the same literal it started as unless the server returned bytes. This
			// reference check therefore posts a message only when a reply arrived; on failure the
			// screen keeps its blank labels.
			if (content != "") {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("content", content);
				msg.setData(data);
				infoHandler.sendMessage(msg);
			}
		}
	};
		
	/*---------------获取并显示用户基本信息 End----------------*/

	
	/*---------------底部效果区域 Start----------------*/
	
	private void initPopup(){
		// 找到各个元件
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		// One overlay, bottom_layout, holds two panels. popup_layout1 offers the photo choices and
		// popup_layout2 the video choices, and the request codes 1 to 4 used below match the cases
		// in onActivityResult.
		popup_layout1 = (LinearLayout) findViewById(R.id.popup_layout1);
		popup_layout2 = (LinearLayout) findViewById(R.id.popup_layout2);
		// 照片蒙板
		popup_takephoto = (TextView) findViewById(R.id.popup_takephoto);
		popup_photos = (TextView) findViewById(R.id.popup_photos);
		popup_cancle1 = (TextView) findViewById(R.id.popup_cancle1);
		// “拍照”效果
		popup_takephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes to a fixed file in the external storage root, which case 1
				// reads back. Each capture overwrites the previous one, and the copy kept for
				// upload is made by setImageToView.
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 拍照
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "shclphoto.png"))); // 存放照片
				startActivityForResult(intent1, 1);// 采用ForResult打开
			}
		});
		// “本地照片”效果
		popup_photos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wrapping the intent in a chooser lets the user pick any app that returns images.
				// Case 2 resolves the returned content URI to a file path.
				Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
				intent2.setType("image/*");
				Intent wrapperIntent = Intent.createChooser(intent2, null);// 打开手机所有的图片相关的应用
				startActivityForResult(wrapperIntent, 2);
			}
		});
		// “取消”效果
		popup_cancle1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏“底部蒙板”
				bottom_layout.setVisibility(View.INVISIBLE);
			}
		});
		// 视频蒙板
		popup_takevideo = (TextView) findViewById(R.id.popup_takevideo);
		popup_videos = (TextView) findViewById(R.id.popup_videos);
		popup_cancle2 = (TextView) findViewById(R.id.popup_cancle2);
		// “录制”效果
		popup_takevideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quality 0, a size cap of 1024 * 1024 = 1,048,576 bytes and a 30-second limit are
				// requested from the recorder. The output goes to a fixed file that case 3 copies
				// into the video folder.
				Intent intent3 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); // 录像
				intent3.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); // 视频清晰度
				intent3.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024); // 录像大小上限
				intent3.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);// 设置最长时间（秒）
				intent3.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "shclvideo.mp4"))); // 存放视频
				startActivityForResult(intent3, 3);// 采用ForResult打开
			}
		});
		// “本地视频”效果
		popup_videos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gallery videos are not limited by the recorder, so case 4 checks their duration
				// itself before accepting them.
				Intent intent4 = new Intent(Intent.ACTION_GET_CONTENT); // 本地视频
				intent4.setType("video/*");
				Intent wrapperIntent = Intent.createChooser(intent4, null); // 打开手机所有的视频相关的应用
				startActivityForResult(wrapperIntent, 4);
			}
		});
		// popup_cancle2
		popup_cancle2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏“底部蒙板”
				bottom_layout.setVisibility(View.INVISIBLE);
			}
		});

		// The overlay starts hidden and is shown only by a plus, record or update control.
		bottom_layout.setVisibility(View.INVISIBLE);
	}
	
	/*---------------底部效果区域  End----------------*/

	
	/*---------------图片、视频+区域 Start----------------*/

	private void initPlusView(){
		/* ---------------图片+区域--------------- */
		/* ---------初始内部scroll--------- */
		outer_scroll = (ScrollView) findViewById(R.id.outer_scroll);
		// The scroll to the top is delayed 200 ms so that it runs after the first layout pass has
		// placed the content. The Handler is created on the main thread, so the runnable runs
		// there.
		new Handler().postDelayed(scrollTopRunnable, 200); // 滚动条滚动到顶部
		// 获取scroll内部
		inner_scroll0 = (InnerScrollView) findViewById(R.id.inner_scroll0);
		inner_scroll1 = (InnerScrollView) findViewById(R.id.inner_scroll1);
		inner_scroll2 = (InnerScrollView) findViewById(R.id.inner_scroll2);
		inner_scroll3 = (InnerScrollView) findViewById(R.id.inner_scroll3);
		inner_scroll4 = (InnerScrollView) findViewById(R.id.inner_scroll4);
		inner_scroll5 = (InnerScrollView) findViewById(R.id.inner_scroll5);
		inner_scroll6 = (InnerScrollView) findViewById(R.id.inner_scroll6);
		inner_scroll7 = (InnerScrollView) findViewById(R.id.inner_scroll7);
		inner_scroll8 = (InnerScrollView) findViewById(R.id.inner_scroll8);
		inner_scroll9 = (InnerScrollView) findViewById(R.id.inner_scroll9);
		inner_scroll10 = (InnerScrollView) findViewById(R.id.inner_scroll10);
		inner_scroll11 = (InnerScrollView) findViewById(R.id.inner_scroll11);
		inner_scroll12 = (InnerScrollView) findViewById(R.id.inner_scroll12);
		inner_scroll13 = (InnerScrollView) findViewById(R.id.inner_scroll13);
		inner_scroll14 = (InnerScrollView) findViewById(R.id.inner_scroll14);

		// 设置里层scroll的父scroll
		inner_scroll0.parentScrollView = outer_scroll;
		// Every inner scroll view gets a reference to the same outer ScrollView.
		inner_scroll1.parentScrollView = outer_scroll;
		inner_scroll2.parentScrollView = outer_scroll;
		inner_scroll3.parentScrollView = outer_scroll;
		inner_scroll4.parentScrollView = outer_scroll;
		inner_scroll5.parentScrollView = outer_scroll;
		inner_scroll6.parentScrollView = outer_scroll;
		inner_scroll7.parentScrollView = outer_scroll;
		inner_scroll8.parentScrollView = outer_scroll;
		inner_scroll9.parentScrollView = outer_scroll;
		inner_scroll10.parentScrollView = outer_scroll;
		inner_scroll11.parentScrollView = outer_scroll;
		inner_scroll12.parentScrollView = outer_scroll;
		inner_scroll13.parentScrollView = outer_scroll;
		inner_scroll14.parentScrollView = outer_scroll;
		/* ---------添加plus--------- */
		sfzphoto_outer = (LinearLayout) findViewById(R.id.sfzphoto_outer);
		// The outer rows are what infoHandler collapses by index, so PhotoOuterList must be filled
		// in photoItems order.
		sfzphotop_outer = (LinearLayout) findViewById(R.id.sfzphotop_outer);
		hkbzp_outer = (LinearLayout) findViewById(R.id.hkbzp_outer);
		dszm_outer = (LinearLayout) findViewById(R.id.dszm_outer);
		fczs_outer = (LinearLayout) findViewById(R.id.fczs_outer);
		yhls_outer = (LinearLayout) findViewById(R.id.yhls_outer);
		srzmwj_outer = (LinearLayout) findViewById(R.id.srzmwj_outer);
		fwzp_outer = (LinearLayout) findViewById(R.id.fwzp_outer);
		ybsbtp_outer = (LinearLayout) findViewById(R.id.ybsbtp_outer);
		gjjzp_outer = (LinearLayout) findViewById(R.id.gjjzp_outer);
		workpic_outer = (LinearLayout) findViewById(R.id.workpic_outer);
		xuewz_outer = (LinearLayout) findViewById(R.id.xuewz_outer);
		yinhangka_outer = (LinearLayout) findViewById(R.id.yinhangka_outer);
		shenghpj_outer = (LinearLayout) findViewById(R.id.shenghpj_outer);
		qitaxx_outer = (LinearLayout) findViewById(R.id.qitaxx_outer);
		
		sfzphoto_layout = (LinearLayout) findViewById(R.id.sfzphoto_layout);
		sfzphotop_layout = (LinearLayout) findViewById(R.id.sfzphotop_layout);
		hkbzp_layout = (LinearLayout) findViewById(R.id.hkbzp_layout);
		dszm_layout = (LinearLayout) findViewById(R.id.dszm_layout);
		fczs_layout = (LinearLayout) findViewById(R.id.fczs_layout);
		yhls_layout = (LinearLayout) findViewById(R.id.yhls_layout);
		srzmwj_layout = (LinearLayout) findViewById(R.id.srzmwj_layout);
		fwzp_layout = (LinearLayout) findViewById(R.id.fwzp_layout);
		ybsbtp_layout = (LinearLayout) findViewById(R.id.ybsbtp_layout);
		gjjzp_layout = (LinearLayout) findViewById(R.id.gjjzp_layout);
		workpic_layout = (LinearLayout) findViewById(R.id.workpic_layout);
		xuewz_layout = (LinearLayout) findViewById(R.id.xuewz_layout);
		yinhangka_layout = (LinearLayout) findViewById(R.id.yinhangka_layout);
		shenghpj_layout = (LinearLayout) findViewById(R.id.shenghpj_layout);
		qitaxx_layout = (LinearLayout) findViewById(R.id.qitaxx_layout);
		
		sfzphoto_plus = (ImageView) findViewById(R.id.sfzphoto_plus);
		sfzphotop_plus = (ImageView) findViewById(R.id.sfzphotop_plus);
		hkbzp_plus = (ImageView) findViewById(R.id.hkbzp_plus);
		dszm_plus = (ImageView) findViewById(R.id.dszm_plus);
		fczs_plus = (ImageView) findViewById(R.id.fczs_plus);
		yhls_plus = (ImageView) findViewById(R.id.yhls_plus);
		srzmwj_plus = (ImageView) findViewById(R.id.srzmwj_plus);
		fwzp_plus = (ImageView) findViewById(R.id.fwzp_plus);
		ybsbtp_plus = (ImageView) findViewById(R.id.ybsbtp_plus);
		gjjzp_plus = (ImageView) findViewById(R.id.gjjzp_plus);
		workpic_plus = (ImageView) findViewById(R.id.workpic_plus);
		xuewz_plus = (ImageView) findViewById(R.id.xuewz_plus);
		yinhangka_plus = (ImageView) findViewById(R.id.yinhangka_plus);
		shenghpj_plus = (ImageView) findViewById(R.id.shenghpj_plus);
		qitaxx_plus = (ImageView) findViewById(R.id.qitaxx_plus);
		
		PhotoOuterList.add(sfzphoto_outer);
		PhotoOuterList.add(sfzphotop_outer);
		PhotoOuterList.add(hkbzp_outer);
		PhotoOuterList.add(dszm_outer);
		PhotoOuterList.add(fczs_outer);
		PhotoOuterList.add(yhls_outer);
		PhotoOuterList.add(srzmwj_outer);
		PhotoOuterList.add(fwzp_outer);
		PhotoOuterList.add(ybsbtp_outer);
		PhotoOuterList.add(gjjzp_outer);
		PhotoOuterList.add(workpic_outer);
		PhotoOuterList.add(xuewz_outer);
		PhotoOuterList.add(yinhangka_outer);
		PhotoOuterList.add(shenghpj_outer);
		PhotoOuterList.add(qitaxx_outer);
		
		// 设置plus的唯一标记
		sfzphoto_plus.setTag(0);
		// Tag equals position in plusList, PhotoLayoutList and photoItems. The plus click handler
		// reads it back as chooseTag1.
		sfzphotop_plus.setTag(1);
		hkbzp_plus.setTag(2);
		dszm_plus.setTag(3);
		fczs_plus.setTag(4);
		yhls_plus.setTag(5);
		srzmwj_plus.setTag(6);
		fwzp_plus.setTag(7);
		ybsbtp_plus.setTag(8);
		gjjzp_plus.setTag(9);
		workpic_plus.setTag(10);
		xuewz_plus.setTag(11);
		yinhangka_plus.setTag(12);
		shenghpj_plus.setTag(13);
		qitaxx_plus.setTag(14);
		
		// Each layout holds the thumbnail rows that phoneManager builds for its slot. Identity
		// comparison against these fields in deleteUploadPhoto picks the name list.
		PhotoLayoutList.add(sfzphoto_layout);
		PhotoLayoutList.add(sfzphotop_layout);
		PhotoLayoutList.add(hkbzp_layout);
		PhotoLayoutList.add(dszm_layout);
		PhotoLayoutList.add(fczs_layout);
		PhotoLayoutList.add(yhls_layout);
		PhotoLayoutList.add(srzmwj_layout);
		PhotoLayoutList.add(fwzp_layout);
		PhotoLayoutList.add(ybsbtp_layout);
		PhotoLayoutList.add(gjjzp_layout);
		PhotoLayoutList.add(workpic_layout);
		PhotoLayoutList.add(xuewz_layout);
		PhotoLayoutList.add(yinhangka_layout);
		PhotoLayoutList.add(shenghpj_layout);
		PhotoLayoutList.add(qitaxx_layout);
		
		plusList.add(sfzphoto_plus);
		plusList.add(sfzphotop_plus);
		plusList.add(hkbzp_plus);
		plusList.add(dszm_plus);
		plusList.add(fczs_plus);
		plusList.add(yhls_plus);
		plusList.add(srzmwj_plus);
		plusList.add(fwzp_plus);
		plusList.add(ybsbtp_plus);
		plusList.add(gjjzp_plus);
		plusList.add(workpic_plus);
		plusList.add(xuewz_plus);
		plusList.add(yinhangka_plus);
		plusList.add(shenghpj_plus);
		plusList.add(qitaxx_plus);
		
		// All entries start false, so the first photo in any slot clears that layout's original
		// children in onActivityResult.
		passedList.add(sfzphoto_passed);
		passedList.add(sfzphotop_passed);
		passedList.add(hkbzp_passed);
		passedList.add(dszm_passed);
		passedList.add(fczs_passed);
		passedList.add(yhls_passed);
		passedList.add(srzmwj_passed);
		passedList.add(fwzp_passed);
		passedList.add(ybsbtp_passed);
		passedList.add(gjjzp_passed);
		passedList.add(workpic_passed);
		passedList.add(xuewz_passed);
		passedList.add(yinhangka_passed);
		passedList.add(shenghpj_passed);
		passedList.add(qitaxx_passed);
	}

	// 初始化完成后，滚动到顶部
	private Runnable scrollTopRunnable = new Runnable() {
		@Override
		public void run() {
			// Resets the outer scroll to x 0, y 0. By this time the inner scroll views may have
			// been laid out below.
			outer_scroll.scrollTo(0, 0);
		}
	};

	/*---------------图片、视频+区域 End----------------*/

	
	/*---------------图片、视频+修改区域初始化 Start----------------*/
	
	private void initUpdView(){
		/* ---------------视频控件区域--------------- */
		jkrsp_outer = (LinearLayout) findViewById(R.id.jkrsp_outer);
		// videoOuterList order must match videoItems, because infoHandler collapses rows by those
		// indexes.
		jkrposp_outer = (LinearLayout) findViewById(R.id.jkrposp_outer);
		fwsp_outer = (LinearLayout) findViewById(R.id.fwsp_outer);
		zzsps_outer = (LinearLayout) findViewById(R.id.zzsps_outer);
		wzdwsp_outer = (LinearLayout) findViewById(R.id.wzdwsp_outer);
		
		videoOuterList.add(jkrsp_outer);
		videoOuterList.add(jkrposp_outer);
		videoOuterList.add(fwsp_outer);
		videoOuterList.add(zzsps_outer);
		videoOuterList.add(wzdwsp_outer);
		
		// (录制控件)
		jkrsp_view1 = (TextView) findViewById(R.id.jkrsp_view1);
		jkrposp_view1 = (TextView) findViewById(R.id.jkrposp_view1);
		fwsp_view1 = (TextView) findViewById(R.id.fwsp_view1);
		zzsps_view1 = (TextView) findViewById(R.id.zzsps_view1);
		wzdwsp_view1 = (TextView) findViewById(R.id.wzdwsp_view1);

		// 设置录制控件的唯一标记
		jkrsp_view1.setTag(0);
		// Tag equals position in videoItems and videoViewIds, and it becomes chooseTag2 when the
		// control is tapped.
		jkrposp_view1.setTag(1);
		fwsp_view1.setTag(2);
		zzsps_view1.setTag(3);
		wzdwsp_view1.setTag(4);

		// (视频控件)
		jkrsp_view2 = (RelativeLayout) findViewById(R.id.jkrsp_view2);
		jkrposp_view2 = (RelativeLayout) findViewById(R.id.jkrposp_view2);
		fwsp_view2 = (RelativeLayout) findViewById(R.id.fwsp_view2);
		zzsps_view2 = (RelativeLayout) findViewById(R.id.zzsps_view2);
		wzdwsp_view2 = (RelativeLayout) findViewById(R.id.wzdwsp_view2);

		// (修改控件)
		jkrsp_update = (TextView) findViewById(R.id.jkrsp_update);
		jkrposp_update = (TextView) findViewById(R.id.jkrposp_update);
		fwsp_update = (TextView) findViewById(R.id.fwsp_update);
		zzsps_update = (TextView) findViewById(R.id.zzsps_update);
		wzdwsp_update = (TextView) findViewById(R.id.wzdwsp_update);

		// The update controls reuse the same indexes, so tapping "update" on a slot replaces that
		// slot's video.
		jkrsp_update.setTag(0);
		jkrposp_update.setTag(1);
		fwsp_update.setTag(2);
		zzsps_update.setTag(3);
		wzdwsp_update.setTag(4);

		// 用于批量设置plus控件的可见性
		videoLayoutList1.add(jkrsp_view1);
		// All three video lists are built in the same order. onActivityResult hides list 1 and
		// shows list 2 at index chooseTag2 once a video is saved.
		videoLayoutList1.add(jkrposp_view1);
		videoLayoutList1.add(fwsp_view1);
		videoLayoutList1.add(zzsps_view1);
		videoLayoutList1.add(wzdwsp_view1);
		
		videoLayoutList2.add(jkrsp_view2);
		videoLayoutList2.add(jkrposp_view2);
		videoLayoutList2.add(fwsp_view2);
		videoLayoutList2.add(zzsps_view2);
		videoLayoutList2.add(wzdwsp_view2);
		
		updateTextList.add(jkrsp_update);
		updateTextList.add(jkrposp_update);
		updateTextList.add(fwsp_update);
		updateTextList.add(zzsps_update);
		updateTextList.add(wzdwsp_update);
		
	}

	/*---------------图片、视频+修改区域初始化 End----------------*/

	
	/*---------------设置视频 Start----------------*/
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cases 1 and 2 handle photos and cases 3 and 4 handle videos. Each case acts only on
		// RESULT_OK, and chooseTag1 or chooseTag2, set by the click that opened the request,
		// decides which slot is updated.
		InputStream inputStream = null;
		InputStream inputStream2 = null;
		Bitmap bitmap = null;

		// 选择照片的返回
		switch (requestCode) {
		case 1:// 采用ForResult打开的照相机
			if (resultCode == RESULT_OK) {
				// 打开刚拍摄的照片
				File temp = new File(Environment.getExternalStorageDirectory() + "/shclphoto.png");
				try {
					// Decodes the camera file, and on success setImageToView saves a copy, records
					// its name and sets tempPhotoName. A missing file leaves bitmap null, so no
					// view is changed.
					inputStream2 = new FileInputStream(temp);
					bitmap = BitmapFactory.decodeStream(inputStream2);
					if (bitmap != null) {
						setImageToView(bitmap);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (inputStream2 != null) {
							inputStream2.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bitmap != null) {
					// The first photo in a slot removes whatever views the layout held from its
					// XML. phoneManager then sees a count of 0 and builds the first row itself.
					if(!passedList.get(chooseTag1)){
						PhotoLayoutList.get(chooseTag1).removeAllViews();
					}
					phoneManager(bitmap,PhotoLayoutList.get(chooseTag1),bottom_layout,popup_layout1,popup_layout2);
					// Marks the slot as having a photo, so later photos in it are appended to the
					// existing rows instead of clearing them.
					passedList.set(chooseTag1, true);
				}
			}
			break;
		case 2:// 采用ForResult打开的相册
			if (resultCode == RESULT_OK) {
				// 打开手机本地的照片
				Uri originalUri = data.getData(); // 获得图片的uri
				// convertPath returns null when the media query fails. Opening a null path then
				// throws, the catch absorbs it, bitmap stays null and the slot is left unchanged.
				String path = convertPath(originalUri);
				try {
					inputStream = new FileInputStream(path);
					bitmap = BitmapFactory.decodeStream(inputStream);
					if (bitmap != null) {
						setImageToView(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bitmap != null) {
					if(!passedList.get(chooseTag1)){
						PhotoLayoutList.get(chooseTag1).removeAllViews();
					}
					phoneManager(bitmap,PhotoLayoutList.get(chooseTag1),bottom_layout,popup_layout1,popup_layout2);
					passedList.set(chooseTag1, true);
				}
			}
			break;
		case 3:// 采用ForResult打开的摄像机
			if (resultCode == RESULT_OK) {
				try {
					// The recorder's fixed output file is copied into the video folder under a
					// slot-specific name. The copied path is then given to the slot's player.
					String path=Environment.getExternalStorageDirectory() + "/shclvideo.mp4";
					File temp = new File(path);
					InputStream in = new FileInputStream(temp);
					if (in != null) {
						// setVideoToView returns an empty string when external storage is not
						// mounted. In that case the player and views are left untouched.
						String fileName = setVideoToView(in);
						if(!fileName.equals("")){
							Uri uri = Uri.fromFile(new File(fileName));
							Log.e("uri=", uri.toString());
							//播放视频
							ImproveVideoView videoView = (ImproveVideoView) findViewById(videoViewIds[chooseTag2]);
							videoView.setVideoURI(uri);
							MediaController mController = new MediaController(context);
							videoView.setMediaController(mController);
							//隐藏原有view，显示新view
							videoLayoutList1.get(chooseTag2).setVisibility(View.INVISIBLE);
							videoLayoutList2.get(chooseTag2).setVisibility(View.VISIBLE);
							//设置更新触发点
							final TextView item_update = updateTextList.get(chooseTag2);
							// The update listener is attached again with the same behaviour.
							// Tapping it sets chooseTag2 back to this slot before the video panel
							// opens.
							item_update.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									chooseTag2 = (Integer) item_update.getTag();// 设置点击来源
									bottom_layout.setVisibility(View.VISIBLE);
									popup_layout1.setVisibility(View.INVISIBLE);
									popup_layout2.setVisibility(View.VISIBLE);
								}
							});
							bottom_layout.setVisibility(View.INVISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 4:// 采用ForResult打开的本地视频
			if (resultCode == RESULT_OK) {
				try {
					// 打开手机本地的视频
					Uri originalUri = data.getData(); // 获得视频的uri
					// getVideoInfo leaves url null and duration 0 when the query fails. The path
					// call then throws and the catch below ends this case.
					VideoInfo videoInfo = getVideoInfo(originalUri);
					String path=videoInfo.url;
					Log.e("path=", path.toString());
					File temp = new File(path);
					InputStream in = new FileInputStream(temp);
					if(in!=null){
						// The duration is in milliseconds, so the limit is 30 * 1000 = 30,000. A
						// 31,500 ms clip is refused with a toast, and the method returns before
						// the video is copied and before super.onActivityResult runs.
						if(videoInfo.duration>30*1000){
							Toast.makeText(context, "视频长度大于30秒，请重新选择", Toast.LENGTH_SHORT).show();
							return;
						}
						String fileName = setVideoToView(in);
						if(!fileName.equals("")){
							Uri uri = Uri.fromFile(new File(fileName));
							Log.e("uri=", uri.toString());
							//播放视频
							ImproveVideoView videoView = (ImproveVideoView) findViewById(videoViewIds[chooseTag2]);
							videoView.setVideoURI(uri);
							MediaController mController = new MediaController(context);
							videoView.setMediaController(mController);
							//隐藏原有view，显示新view
							videoLayoutList1.get(chooseTag2).setVisibility(View.INVISIBLE);
							videoLayoutList2.get(chooseTag2).setVisibility(View.VISIBLE);
							//设置更新触发点
							final TextView item_update = updateTextList.get(chooseTag2);
							item_update.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									chooseTag2 = (Integer) item_update.getTag();// 设置点击来源
									bottom_layout.setVisibility(View.VISIBLE);
									popup_layout1.setVisibility(View.INVISIBLE);
									popup_layout2.setVisibility(View.VISIBLE);
								}
							});
							bottom_layout.setVisibility(View.INVISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// Runs after every case except the early return for an over-long gallery video.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传照片后的界面处理
	public void phoneManager(Bitmap bitmap,LinearLayout photo_layout, RelativeLayout bottom_layout,
			LinearLayout popup_layout1, LinearLayout popup_layout2) {
		// 用于加载照片和photo按钮
		int count = photo_layout.getChildCount();// 获取对应的控件组的子控件数目
		if (count == 0) {
			// part1. 加入带有图片的view
			LinearLayout joinLayout = makeLinearLayout();
			ImageView imgView = makeImageView();
			imgView.setImageBitmap(bitmap);
			imgView.setTag(tempPhotoName);
			// A long press removes the name from the slot's list and hides only the tapped
			// thumbnail, with GONE. Remaining cells do not move, and returning false lets other
			// handlers still see the event.
			imgView.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					String photoName = (String) v.getTag();
					deleteUploadPhoto(photo_layout,photoName);
					v.setVisibility(View.GONE);
					return false;
				}
			});
			joinLayout.addView(imgView);
			// part2. 加入添加photo的view
			ImageView imgView1 = makeImageView();
			imgView1.setImageResource(R.drawable.plus_rect_white);
			imgView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The slot is recomputed from the layout's position, because the captured
					// photo_layout is the only link this plus cell has to its slot.
					chooseTag1 = PhotoLayoutList.indexOf(photo_layout);// 设置点击来源
					bottom_layout.setVisibility(View.VISIBLE);
					popup_layout1.setVisibility(View.VISIBLE);
					popup_layout2.setVisibility(View.INVISIBLE);
				}
			});
			joinLayout.addView(imgView1);
			// part3. 加入带有图片的view到photo_layout中
			photo_layout.addView(joinLayout);
		} else {
			// 找到需要加入照片的layout
			LinearLayout aimLayout = (LinearLayout) photo_layout.getChildAt(count - 1);
			// aimLayout is the last row, and its last child is always the plus cell. That cell is
			// removed first and added back after the new photo.
			int count1 = aimLayout.getChildCount();
			// 将添加photo的view删除
			aimLayout.removeViewAt(count1 - 1);
			// count1 counts the plus cell as well. A row of [p,+] or [+] still has room, while
			// [p,p,+] fills up with the new photo and pushes the plus cell to a new row.
			if (count1 <= 2) {
				// 在本子控件的内部加入相应的带插曲的完整控件
				// part1. 加入带有图片的view
				ImageView imgView = makeImageView();
				imgView.setImageBitmap(bitmap);
				imgView.setTag(tempPhotoName);
				imgView.setOnLongClickListener(new OnLongClickListener() {
					public boolean onLongClick(View v) {
						String photoName = (String) v.getTag();
						deleteUploadPhoto(photo_layout,photoName);
						v.setVisibility(View.GONE);
						return false;
					}
				});
				aimLayout.addView(imgView);
				// part2. 加入添加photo的view
				ImageView imgView1 = makeImageView();
				imgView1.setImageResource(R.drawable.plus_rect_white);
				imgView1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseTag1 = PhotoLayoutList.indexOf(photo_layout);// 设置点击来源
						bottom_layout.setVisibility(View.VISIBLE);
						popup_layout1.setVisibility(View.VISIBLE);
						popup_layout2.setVisibility(View.INVISIBLE);
					}
				});
				aimLayout.addView(imgView1);
			} else {
				// 部分1, 加入带有图片的view
				ImageView imgView = makeImageView();
				imgView.setImageBitmap(bitmap);
				imgView.setTag(tempPhotoName);
				imgView.setOnLongClickListener(new OnLongClickListener() {
					public boolean onLongClick(View v) {
						String photoName = (String) v.getTag();
						deleteUploadPhoto(photo_layout,photoName);
						v.setVisibility(View.GONE);
						return false;
					}
				});
				aimLayout.addView(imgView);
				// part2. 加入空间不够，需要增加插曲
				LinearLayout joinLayout = makeLinearLayout();
				// part3. 加入photo Plus
				ImageView imgView1 = makeImageView();
				imgView1.setImageResource(R.drawable.plus_rect_white);
				imgView1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseTag1 = PhotoLayoutList.indexOf(photo_layout);// 设置点击来源
						bottom_layout.setVisibility(View.VISIBLE);
						popup_layout1.setVisibility(View.VISIBLE);
						popup_layout2.setVisibility(View.INVISIBLE);
					}
				});
				joinLayout.addView(imgView1);
				// part4. 加入新的一行到photo_layout中
				photo_layout.addView(joinLayout);
			}
		}
		// Closes the overlay once the thumbnail has been added.
		bottom_layout.setVisibility(View.INVISIBLE);
	}

	// 设置照片布局控件
	public LinearLayout makeLinearLayout() {
		// Creates a horizontal row that fills the parent's width and wraps its height, to hold up
		// to three square cells.
		LinearLayout layout = new LinearLayout(context);
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(margin);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}

	// 设置照片
	public ImageView makeImageView() {
		// The cell side is (screen width - 35) * 0.33, truncated to an int. For a 1080-pixel
		// display that is 1045 * 0.33 = 344.85, so 344-pixel squares, and three of them plus
		// padding fit one row.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int width = display.getWidth() - 35;
		LayoutParams layoutParams = new LayoutParams((int) (width * 0.33), (int) (width * 0.33));
		ImageView imgView = new ImageView(context);
		imgView.setLayoutParams(layoutParams);
		imgView.setScaleType(ScaleType.FIT_XY);
		imgView.setPadding(8, 4, 0, 4);
		return imgView;
	}

	/**
	 * Linear search of removePhotoItems. The Integer from the list is unboxed before the ==
	 * comparison, so values are compared, not references.
	 */
	public boolean ItemInRemovePhotoItems(int item){
		boolean flag = false;
		for(int i=0;i<removePhotoItems.size();i++){
			if(removePhotoItems.get(i)==item){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Same search as above over removeVideoItems, which holds indexes into videoItems.
	 */
	public boolean ItemInRemoveVideoItems(int item){
		boolean flag = false;
		for(int i=0;i<removeVideoItems.size();i++){
			if(removeVideoItems.get(i)==item){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	// 计算图片的位置
	public String convertPath(Uri uri) {
		// Reads the DATA column of the first row for the picked URI. Any failure, including a
		// cursor with no DATA column, returns null.
		String[] imgs = { MediaStore.Images.Media.DATA };
		String img_url = null;
		try {
			Cursor cursor = managedQuery(uri, imgs, null, null, null);
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			img_url = cursor.getString(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img_url;
	}

	// 计算视频的位置
	public VideoInfo getVideoInfo(Uri uri) {
		// Reads the file path and the duration in milliseconds from the first row. On any
		// exception the returned object keeps url null and duration 0.
		VideoInfo videoInfo = new VideoInfo();
		try {
			String[] vids = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION };
			Cursor cursor = managedQuery(uri, vids, null, null, null);
			int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
			cursor.moveToFirst();

			String url = cursor.getString(dataColumn);
			long duration = cursor.getLong(durationColumn);
			videoInfo.url = url;
			videoInfo.duration = duration;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoInfo;
	}

	/**
	 * Carries the two values read by getVideoInfo back to case 4 of onActivityResult.
	 */
	class VideoInfo {
		public String url;
		public long duration;
	}

	// 成功取得图片后的处理
	private void setImageToView(Bitmap mBitmap) {
		// Works only when external storage is mounted; otherwise nothing is saved and
		// tempPhotoName keeps its old value. The name is prefix + photoIndex + ".png", so slot 3
		// with index 5 gives dszm5.png.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream out = null;
			// 在指定的文件夹下保存文件
			File file = new File(myPath1);// 照片目录
			file.mkdirs();// 创建目录
			String filePath = myPath1 + photoItems[chooseTag1] + photoIndex +".png";
			String fileName = photoItems[chooseTag1] + photoIndex +".png";
			// The name is recorded, and added to the slot's list below, before the bitmap is
			// written. A failed write still leaves the name in the list.
			tempPhotoName = fileName;// 记录最近照片名字
			if(chooseTag1==0){
				sfzphotoNames.add(fileName);
			}else if(chooseTag1==1){
				sfzphotopNames.add(fileName);
			}else if(chooseTag1==2){
				hkbzpNames.add(fileName);
			}else if(chooseTag1==3){
				dszmNames.add(fileName);
			}else if(chooseTag1==4){
				fczsNames.add(fileName);
			}else if(chooseTag1==5){
				yhlsNames.add(fileName);
			}else if(chooseTag1==6){
				srzmwjNames.add(fileName);
			}else if(chooseTag1==7){
				fwzpNames.add(fileName);
			}else if(chooseTag1==8){
				ybsbtpNames.add(fileName);
			}else if(chooseTag1==9){
				gjjzpNames.add(fileName);
			}else if(chooseTag1==10){
				workpicNames.add(fileName);
			}else if(chooseTag1==11){
				xuewzNames.add(fileName);
			}else if(chooseTag1==12){
				yinhangkaNames.add(fileName);
			}else if(chooseTag1==13){
				shenghpjNames.add(fileName);
			}else if(chooseTag1==14){
				qitaxxNames.add(fileName);
			}
			try {
				out = new FileOutputStream(filePath);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				// The bitmap is written as JPEG at quality 100. photoIndex advances only when the
				// file opened, so a failed open reuses the same index next time.
				photoIndex++;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 成功取得视频后的处理
	private String setVideoToView(InputStream is) {
		// Copies the stream into the video folder in 1024-byte chunks and returns the full path.
		// When storage is not mounted it returns "" and leaves the slot's name list unchanged.
		String filePath = "";// 视频地址
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream output = null;
			// 在指定的文件夹下保存文件
			File file = new File(myPath2);// 视频目录
			file.mkdirs();// 创建目录
			filePath = myPath2 + videoItems[chooseTag2] + videoIndex +".mp4";
			String fileName = videoItems[chooseTag2] + videoIndex +".mp4";
			// The slot's list is replaced, not appended to, so the slot keeps only the newest
			// video name for upload.
			if(chooseTag2==0){
				jkrspNames = new ArrayList<String>();
				jkrspNames.add(fileName);
			}else if(chooseTag2==1){
				jkrpospNames = new ArrayList<String>();
				jkrpospNames.add(fileName);
			}else if(chooseTag2==2){
				fwspNames = new ArrayList<String>();
				fwspNames.add(fileName);
			}else if(chooseTag2==3){
				zzspsNames = new ArrayList<String>();
				zzspsNames.add(fileName);
			}else if(chooseTag2==4){
				wzdwspNames = new ArrayList<String>();
				wzdwspNames.add(fileName);
			}
			try {
				output = new FileOutputStream(filePath);
				byte[] buffer = new byte[1024];
				while (true) {
					int len = is.read(buffer);
					if (len == -1) 
						break;
					output.write(buffer, 0, len);
				}
				// Advances only after the full copy succeeds. The input stream is closed in
				// finally whether the copy worked or not.
				videoIndex++;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return filePath;
	}

	//点击删除
	private void deleteUploadPhoto(LinearLayout photo_layout,String photoName){
		// Picks the list by comparing layout references. List.remove(Object) drops the first equal
		// name and does nothing if the name is not there.
		if(photo_layout==sfzphoto_layout){
			sfzphotoNames.remove(photoName);
		}else if(photo_layout==sfzphotop_layout){
			sfzphotopNames.remove(photoName);
		}else if(photo_layout==hkbzp_layout){
			hkbzpNames.remove(photoName);
		}else if(photo_layout==dszm_layout){
			dszmNames.remove(photoName);
		}else if(photo_layout==fczs_layout){
			fczsNames.remove(photoName);
		}else if(photo_layout==yhls_layout){
			yhlsNames.remove(photoName);
		}else if(photo_layout==srzmwj_layout){
			srzmwjNames.remove(photoName);
		}else if(photo_layout==fwzp_layout){
			fwzpNames.remove(photoName);
		}else if(photo_layout==ybsbtp_layout){
			ybsbtpNames.remove(photoName);
		}else if(photo_layout==gjjzp_layout){
			gjjzpNames.remove(photoName);
		}else if(photo_layout==workpic_layout){
			workpicNames.remove(photoName);
		}else if(photo_layout==xuewz_layout){
			xuewzNames.remove(photoName);
		}else if(photo_layout==yinhangka_layout){
			yinhangkaNames.remove(photoName);
		}else if(photo_layout==shenghpj_layout){
			shenghpjNames.remove(photoName);
		}else if(photo_layout==qitaxx_layout){
			qitaxxNames.remove(photoName);
		}
	}
	
	/*---------------设置视频 End----------------*/

	
	/*---------------保存 Start----------------*/

	Handler uploadHandler = new Handler() {
		// A count of 0 means at least one upload failed or threw, and the progress bar is hidden
		// with an error toast. Otherwise the state update runs on a new thread and keeps the
		// progress bar visible.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int count = data.getInt("count");
			Log.i("TAG", "请求结果:" + count);
			if (count == 0) {// 失败
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(context, "提交失败，请重新提交！", Toast.LENGTH_SHORT).show();
			} else {// 全部上传成功，更新审核状态
				new Thread(stateRunnable).start();
			}
		}
	};

	/**
	 * count starts at 1 and drops to 0 when any upload reply has count 0. An exception also sets
	 * it to 0 and skips every remaining upload. Photos are sent with type "image" and videos with
	 * type "audio", all to the same action URL.
	 */
	Runnable uploadRunnable = new Runnable() {
		@Override
		public void run() {
			int count = 1;
			try {
				String actionUrl = "http://192.168.1.60:8080/ceshi1/uploadKaochakhImage";

				// 15种照片类
				if (sfzphotoNames.size() != 0) {
					for (int i = 0; i < sfzphotoNames.size(); i++) {
						String fileName = sfzphotoNames.get(i);
						// myPath1 already ends with a slash, so the joined path contains "//",
						// which the file system treats as a single separator.
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "sfzphoto","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (sfzphotopNames.size() != 0) {
					for (int i = 0; i < sfzphotopNames.size(); i++) {
						String fileName = sfzphotopNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "sfzphotop","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (hkbzpNames.size() != 0) {
					for (int i = 0; i < hkbzpNames.size(); i++) {
						String fileName = hkbzpNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "hkbzp","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (dszmNames.size() != 0) {
					for (int i = 0; i < dszmNames.size(); i++) {
						String fileName = dszmNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "dszm","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (fczsNames.size() != 0) {
					for (int i = 0; i < fczsNames.size(); i++) {
						String fileName = fczsNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "fczs","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (yhlsNames.size() != 0) {
					for (int i = 0; i < yhlsNames.size(); i++) {
						String fileName = yhlsNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "yhls","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (srzmwjNames.size() != 0) {
					for (int i = 0; i < srzmwjNames.size(); i++) {
						String fileName = srzmwjNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "srzmwj","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (fwzpNames.size() != 0) {
					for (int i = 0; i < fwzpNames.size(); i++) {
						String fileName = fwzpNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "fwzp","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (ybsbtpNames.size() != 0) {
					for (int i = 0; i < ybsbtpNames.size(); i++) {
						String fileName = ybsbtpNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "ybsbtp","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (gjjzpNames.size() != 0) {
					for (int i = 0; i < gjjzpNames.size(); i++) {
						String fileName = gjjzpNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "gjjzp","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (xuewzNames.size() != 0) {
					for (int i = 0; i < xuewzNames.size(); i++) {
						String fileName = xuewzNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "xuewz","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (workpicNames.size() != 0) {
					for (int i = 0; i < workpicNames.size(); i++) {
						String fileName = workpicNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "workpic","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (yinhangkaNames.size() != 0) {
					for (int i = 0; i < yinhangkaNames.size(); i++) {
						String fileName = yinhangkaNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "yinhangka","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (shenghpjNames.size() != 0) {
					for (int i = 0; i < shenghpjNames.size(); i++) {
						String fileName = shenghpjNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "shenghpj","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}
				if (qitaxxNames.size() != 0) {
					for (int i = 0; i < qitaxxNames.size(); i++) {
						String fileName = qitaxxNames.get(i);
						String filePath = myPath1 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "qitaxx","image");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
					}
				}

				// 5种视频类
				if (jkrspNames!=null) {
						// Only element 0 is sent, because setVideoToView always leaves a
						// one-element list for a slot that has a video.
						String fileName = jkrspNames.get(0);
						String filePath = myPath2 + "/" + fileName;
						String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
								String.valueOf(userid), "", "jkrsp","audio");
						JSONObject json = new JSONObject(result);
						if (json.getInt("count") == 0) {
							count = 0;
						}
				}
				if (jkrpospNames!=null) {
					String fileName = jkrpospNames.get(0);
					String filePath = myPath2 + "/" + fileName;
					String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
							String.valueOf(userid), "", "jkrposp","audio");
					JSONObject json = new JSONObject(result);
					if (json.getInt("count") == 0) {
						count = 0;
					}
				}
				if (fwspNames!=null) {
					String fileName = fwspNames.get(0);
					String filePath = myPath2 + "/" + fileName;
					String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
							String.valueOf(userid), "", "fwsp","audio");
					JSONObject json = new JSONObject(result);
					if (json.getInt("count") == 0) {
						count = 0;
					}
				}
				if (zzspsNames!=null) {
					String fileName = zzspsNames.get(0);
					String filePath = myPath2 + "/" + fileName;
					String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
							String.valueOf(userid), "", "zzsps","audio");
					JSONObject json = new JSONObject(result);
					if (json.getInt("count") == 0) {
						count = 0;
					}
				}
				if (wzdwspNames!=null) {
					String fileName = wzdwspNames.get(0);
					String filePath = myPath2 + "/" + fileName;
					String result = UploadFile.uploadFile(actionUrl, filePath, fileName,
							String.valueOf(userid), "","wzdwsp","audio");
					JSONObject json = new JSONObject(result);
					if (json.getInt("count") == 0) {
						count = 0;
					}
				}
			} catch (Exception e) {
				// Any failure, such as a reply that is not JSON or lacks a count, marks the whole
				// submission as failed.
				count = 0;
				e.printStackTrace();
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("count", count);
			msg.setData(data);
			uploadHandler.sendMessage(msg);
		}
	};

	/**
	 * Always hides the progress bar. On success it shows a toast, opens MainActivityFinish and
	 * finishes this screen; on failure the user stays and can tap save again.
	 */
	Handler stateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int count = data.getInt("count");
			Log.i("TAG", "请求结果:" + count);
			progressBar.setVisibility(View.INVISIBLE);
			if (count == 0) {// 失败
				Toast.makeText(context, "提交失败，请重新提交！", Toast.LENGTH_SHORT).show();
			} else { // 成功
				Toast.makeText(context, "恭喜您，提交成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context, MainActivityFinish.class);
				startActivity(intent);
				finish();
			}
		}
	};

	Runnable stateRunnable = new Runnable() {
		@Override
		public void run() {
			// count starts at 0, so a missing reply, an empty body or a parse error is reported as
			// failure.
			int count = 0;
			try {
				String url = "http://192.168.1.60:8080/ceshi1/updateKaochakhState?state=1&userid=" + userid;
						
				byte[] buf = UtilNet.httpGet(url);
				if (buf != null && buf.length > 0) {
					String content = new String(buf);
					Log.e("get server pay params:", content);
					JSONObject json = new JSONObject(content);
					// The server's own count field decides success. Any non-zero value leads
					// stateHandler to the success branch.
					if (json != null) {
						count = json.getInt("count");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("count", count);
			msg.setData(data);
			stateHandler.sendMessage(msg);
		}
	};

	/*---------------保存 End----------------*/

	
	/*=================================================================*/
			
	private void deleteFile(File file) {
        // Deletes recursively: a directory's children are removed first, then the directory
        // itself. For a plain file the delete below runs a second time and returns false, which is
        // ignored.
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
            file.delete(); // 删除文件夹
        } else {
            // A missing path only prints a message. No exception is thrown.
            System.out.println("所删除的文件不存在！" + '\n');
        }
    }

}
