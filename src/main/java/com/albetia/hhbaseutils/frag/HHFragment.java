/*
 * Base class for the fragments here. getPageContext returns the host activity, which is null while
 * the fragment is not attached.
 */
package com.albetia.hhbaseutils.frag;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类
 */
public abstract class HHFragment extends Fragment {

	/**
	 * 页面的Context,是Fragment所在的Activity
	 */
	public Context getPageContext() {
		return getActivity();
	}
}
