package com.cyribex.business.adapter;

public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     * 滚动将开始时
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     * 滚动结束后调用
     */
    void onScrollingFinished(WheelView wheel);
}
