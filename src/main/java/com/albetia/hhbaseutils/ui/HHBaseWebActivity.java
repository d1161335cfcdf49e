package com.albetia.hhbaseutils.ui;

/**
 * 显示网页的页面,页面内容(WebView)在第一次加载成功时创建
 */
public abstract class HHBaseWebActivity extends HHBaseDataActivity {
}
