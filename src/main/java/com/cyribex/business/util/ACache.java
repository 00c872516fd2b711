/*
 * Stores each key as its own file in one directory, with an expiry stamp line before the value;
 * getAsString checks the stamp and deletes the file once it has passed. Keys are URL-encoded into
 * file names, and get decodes the key's file as a Bitmap.
 */
package com.cyribex.business.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 文件缓存：目录下每个key一个文件，首行为过期时间（毫秒，0为永不过期），其后为内容 */
public class ACache {
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new ACache(dir);
	}

	public void put(String key, String value) {
		write(key, value, 0);
	}

	public void put(String key, String value, int saveTime) {
		// saveTime is in seconds. Multiplying by 1000L keeps the product in long, so 60 gives the
		// current time plus 60000 ms.
		write(key, value, System.currentTimeMillis() + saveTime * 1000L);
	}

	private void write(String key, String value, long deadline) {
		if (value == null) {
			remove(key);
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file(key));
			out.write((deadline + "\n" + value).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

	/** 不存在或已过期时返回null */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) return null;
		try {
			String s = new String(UtilNet.readStream(new FileInputStream(f)), "UTF-8");
			int n = s.indexOf('\n');
			// If the file has no newline, n is -1, substring throws, and the catch returns null.
			long deadline = Long.parseLong(s.substring(0, n));
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				f.delete();
				return null;
			}
			return s.substring(n + 1);
		} catch (Exception e) {
			return null;
		}
	}

	/** 把key对应的文件当作图片读出，没有或不是图片时返回null */
	public Bitmap get(String key) {
		File f = file(key);
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	public void remove(String key) {
		file(key).delete();
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File f : files) {
			f.delete();
		}
	}

	private File file(String key) {
		try {
			// URLEncoder leaves '*' and '.' unchanged; encoding them as well keeps keys such as
			// "." or ".." from naming the directory itself or its parent.
			return new File(dir, URLEncoder.encode(key, "UTF-8").replace("*", "%2A").replace(".", "%2E"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
