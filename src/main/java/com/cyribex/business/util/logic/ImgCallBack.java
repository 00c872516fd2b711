package com.cyribex.business.util.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** 缩略图加载完成后在主线程回调 */
public interface ImgCallBack {
	void resultImgCall(ImageView imageView, Bitmap bitmap);
}
