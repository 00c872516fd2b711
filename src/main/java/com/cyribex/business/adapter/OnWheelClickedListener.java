package com.cyribex.business.adapter;

public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 当前项触发点击事件
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
