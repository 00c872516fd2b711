package com.cyribex.business.adapter;

/** 城市弹出列表的适配器：MainMoreActivity 只声明了这个类型的字段，从未创建 */
public class PopListViewAdapter {
}
