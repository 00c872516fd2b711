package com.cyribex.business.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    /**
     * Gets items count 获取滚轮中的项数量
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item view.
     * 获取滚轮项目的视图
     * @param index the item index 项目的索引编号
     * @param cachedView the old view for reusing if possible
     *  重复使用，可能话，返回值为View
     * @param parent the parent ViewGroup
     *  父视图
     * @return the wheel item view
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Gets a empty item view 获取一个空空的视图
     *  or item view null will be used
     * @param cachedView the old view for reusing if possible
     * @param parent the parent ViewGroup
     * @return the empty item view
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Registers an observer that is called when changes happen to the data used by this adapter.
     * 注册一个在更改发生到该适配器使用的数据时被调用的观察者。
     * @param observer the observer 观察者
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters an observer. 注销一个观察者
     * @param observer the observer
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
