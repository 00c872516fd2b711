package com.cyribex.business.util.logic;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.cyribex.business.util.PeopleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 本地图片：按文件夹列出外部存储中的图片，后台加载缩略图 */
public class Util {
	private static final int THUMB_SIZE = 120;
	Context context;

	public Util(Context context) {
		this.context = context;
	}

	public List<FileTraversal> LocalImgFileList() {
		return folderList(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/** loadFlag 为 false（PeopleInfo.image_load_flag 关闭）时不加载 */
	public void imgExcute(ImageView imageView, ImgCallBack callBack, boolean loadFlag, String path) {
		if (loadFlag) {
			load(imageView, callBack, path, false);
		}
	}

	static void load(ImageView imageView, ImgCallBack callBack, String path, boolean video) {
		LoadBitAsynk task = new LoadBitAsynk(imageView, callBack, video);
		PeopleInfo.loadBitAsynkList.add(task);
		task.execute(path);
	}

	/** 查询媒体库，按所在文件夹分组 */
	static List<FileTraversal> folderList(Context context, Uri uri) {
		Map<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path == null || !new File(path).exists()) continue;
				File parent = new File(path).getParentFile();
				FileTraversal folder = folders.get(parent.getPath());
				if (folder == null) {
					folder = new FileTraversal();
					folder.filename = parent.getName();
					folders.put(parent.getPath(), folder);
				}
				folder.filecontent.add(path);
			}
			cursor.close();
		}
		return new ArrayList<FileTraversal>(folders.values());
	}

	/** 后台生成缩略图（图片按比例缩小，视频取一帧），完成后回调 */
	public static class LoadBitAsynk extends AsyncTask<String, Integer, Bitmap> {
		ImageView imageView;
		ImgCallBack callBack;
		boolean video;

		public LoadBitAsynk(ImageView imageView, ImgCallBack callBack, boolean video) {
			this.imageView = imageView;
			this.callBack = callBack;
			this.video = video;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String path = params[0];
			if (video) {
				return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			return BitmapFactory.decodeFile(path, options);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			PeopleInfo.loadBitAsynkList.remove(this);
			if (bitmap != null) {
				callBack.resultImgCall(imageView, bitmap);
			}
		}

		@Override
		protected void onCancelled() {
			PeopleInfo.loadBitAsynkList.remove(this);
		}
	}
}
