/*
 * Base activity that tracks whether the page is between onCreate and onDestroy, and that serves as
 * its own page context.
 */
package com.albetia.hhbaseutils.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有页面的基类
 */
public abstract class HHActivity extends AppCompatActivity {
	private boolean pageAlive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so anything the super call triggers already sees the page as
		// alive.
		pageAlive = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		pageAlive = false;
		super.onDestroy();
	}

	/**
	 * 页面的Context,就是Activity本身
	 */
	public Context getPageContext() {
		return this;
	}

	/**
	 * 页面是否还没有销毁
	 */
	public boolean isPageAlive() {
		return pageAlive;
	}
}
