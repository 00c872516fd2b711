package com.cyribex.business.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** multipart/form-data 上传文件（文件部分名为 file），返回响应体，失败返回null */
public class UploadFile {

	public static String uploadFile(String actionUrl, String filePath, String fileName) {
		return upload(actionUrl, filePath, fileName, new String[0][]);
	}

	/** 附带表单字段 userid、extra、type（资料项，如 sfzphoto）、filetype（image / audio） */
	public static String uploadFile(String actionUrl, String filePath, String fileName,
			String userid, String extra, String type, String fileType) {
		return upload(actionUrl, filePath, fileName, new String[][] {
				{ "userid", userid }, { "extra", extra }, { "type", type }, { "filetype", fileType } });
	}

	private static String upload(String actionUrl, String filePath, String fileName, String[][] fields) {
		String boundary = "----UploadFile" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			for (String[] field : fields) {
				sb.append("--").append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(field[0]).append("\"\r\n");
				sb.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
				sb.append(field[1]).append("\r\n");
			}
			sb.append("--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName).append("\"\r\n");
			sb.append("Content-Type: application/octet-stream\r\n\r\n");
			byte[] head = sb.toString().getBytes("UTF-8");
			byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			File file = new File(filePath);
			InputStream in = new FileInputStream(file);

			conn = (HttpURLConnection) new URL(actionUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode((int) (head.length + file.length() + tail.length));
			OutputStream out = conn.getOutputStream();
			out.write(head);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			out.write(tail);
			out.close();
			if (conn.getResponseCode() / 100 != 2) return null;
			return new String(UtilNet.readStream(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
