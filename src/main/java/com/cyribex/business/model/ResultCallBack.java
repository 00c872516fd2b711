/*
 * Single-method callback through which a finished load hands back its News list.
 */
package com.cyribex.business.model;

import java.util.List;

/**
 * 回调
 */
public interface ResultCallBack {
    void callBack(List<News> news);
}
