/*
 * Declares two no-argument callbacks: one for pull-down refresh, one for loading more.
 */
package com.example.lenovo.xinfang.utils;

public interface OnRefreshListener {
    void onDownPullRefresh();

    void onLoadingMore();
}
