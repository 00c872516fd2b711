package com.cyribex.business.util.logic;

import android.content.Context;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.List;

/** 本地视频：按文件夹列出外部存储中的视频，后台生成缩略图 */
public class UtilVideo {
	Context context;

	public UtilVideo(Context context) {
		this.context = context;
	}

	public List<FileTraversal> LocalVideoFileList() {
		return Util.folderList(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	}

	public void imgExcute(ImageView imageView, ImgCallBack callBack, String path) {
		Util.load(imageView, callBack, path, true);
	}
}
