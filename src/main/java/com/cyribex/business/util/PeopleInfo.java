/*
 * Holds mutable static fields shared across the app: user profile strings and ids, order strings,
 * a shared list of LoadBitAsynk tasks, and a switch for automatic image loading.
 */
package com.cyribex.business.util;

import com.cyribex.business.util.logic.Util.LoadBitAsynk;

import java.util.ArrayList;
import java.util.List;

public class PeopleInfo {
	public static String truename = "",mobilenumber = "" ,sex="男",wx_price = "", wx_orderid = "",wx_type = "";
	public static int id=0,upd_version_state = 1;
	public static List<LoadBitAsynk> loadBitAsynkList = new ArrayList<LoadBitAsynk>();	// 图片异步加载list
	public static boolean image_load_flag = true;	// 图片加载开关 true：自动加载图片 false：不加载图片
}
