/*
 * Builds a tabbed home page on top of the titled page. initView adds a RadioGroup pinned to the
 * root's bottom and returns a FrameLayout that hosts the fragments. initValues creates one button
 * per name and shows the first tab, and only initListeners attaches the check listener. A check
 * change maps the button back to its index, asks canSelectTab, and calls showTab, which hides the
 * others in one transaction.
 */
package com.albetia.hhbaseutils.ui;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.R;

/**
 * 底部有选项卡的主页面。
 * <p>
 * 每个选项卡对应一个Fragment,第一次选中时由createFragment创建,之后用hide/show切换,不会重新创建。
 * 切换之前调用canSelectTab,返回false时保持原来的选项卡。
 */
public abstract class HHBaseMainActivity extends HHBaseActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Fragments are tagged with this prefix plus the tab index, for example hh_main_tab_2, so they
	 * can be found again after recreation.
	 */
	private static final String FRAGMENT_TAG = "hh_main_tab_";
	private RadioGroup tabGroup;
	private Fragment[] fragments;
	/**
	 * A value of -1 means no tab has been shown yet; showTab sets it after each commit.
	 */
	private int currentTab = -1;
	/**
	 * True while the code checks a button itself, so onCheckedChanged ignores that change.
	 */
	private boolean restoringCheck;

	@Override
	public View initView() {
		// 选项卡固定在根布局的底部,内容布局在它上面
		tabGroup = new RadioGroup(this);
		tabGroup.setId(R.id.hh_rg_main_tab);
		tabGroup.setOrientation(RadioGroup.HORIZONTAL);
		tabGroup.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tabParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The group is added to the root, not the content layout, so it stays outside the fragment
		// area.
		getBaseLayout().addView(tabGroup, tabParams);
		RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) getBaseContainerLayout()
				.getLayoutParams();
		// The content layout is pinned above the group by id, which is why the group's id is set
		// before it is added.
		containerParams.addRule(RelativeLayout.ABOVE, R.id.hh_rg_main_tab);
		getBaseContainerLayout().setLayoutParams(containerParams);

		FrameLayout fragmentLayout = new FrameLayout(this);
		fragmentLayout.setId(R.id.hh_fl_main_fragment);
		return fragmentLayout;
	}

	@Override
	public void initValues() {
		Drawable background = getTabBackground();
		if (background != null) {
			tabGroup.setBackgroundDrawable(background);
		}
		String[] names = getTabNames();
		int[] icons = getTabIcons();
		fragments = new Fragment[names.length];
		for (int i = 0; i < names.length; i++) {
			RadioButton button = createTabButton();
			// Each button needs a unique id, because RadioGroup tracks the checked child by id and
			// onCheckedChanged maps it back with findViewById.
			button.setId(View.generateViewId());
			button.setText(names[i]);
			button.setGravity(Gravity.CENTER);
			// The icons array may be null or shorter than the names; those tabs get no icon.
			if (icons != null && i < icons.length && icons[i] != 0) {
				button.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
			}
			// Width 0 with weight 1 makes all tabs share the row equally.
			tabGroup.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		if (names.length > 0) {
			// The initial check skips canSelectTab even if a listener were attached; tab 0 is then
			// shown directly.
			restoringCheck = true;
			tabGroup.check(tabGroup.getChildAt(0).getId());
			restoringCheck = false;
			showTab(0);
		}
	}

	@Override
	public void initListeners() {
		tabGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (restoringCheck) {
			return;
		}
		// An id that is not among the children gives -1, and reselecting the current tab does
		// nothing.
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (index < 0 || index == currentTab) {
			return;
		}
		if (!canSelectTab(index)) {
			// 不允许切换时选中原来的选项卡
			restoringCheck = true;
			if (currentTab >= 0) {
				group.check(group.getChildAt(currentTab).getId());
			}
			restoringCheck = false;
			return;
		}
		showTab(index);
	}

	/**
	 * 切换到指定的选项卡
	 */
	public void setCurrentTab(int index) {
		// Returns early before initView has created the group, or when the index is out of range.
		if (tabGroup == null || index < 0 || index >= tabGroup.getChildCount()) {
			return;
		}
		// Goes through the RadioGroup, so canSelectTab applies just as it does for a user tap.
		tabGroup.check(tabGroup.getChildAt(index).getId());
	}

	/**
	 * 显示指定位置的Fragment,隐藏其他的
	 */
	private void showTab(int index) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// After recreation the array is new and empty while the FragmentManager still holds
			// the old fragments; looking them up by tag avoids adding duplicates.
			if (fragments[i] == null) {
				// 页面重建后由FragmentManager恢复的Fragment
				fragments[i] = manager.findFragmentByTag(FRAGMENT_TAG + i);
			}
			if (i != index && fragments[i] != null && !fragments[i].isHidden()) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			// createFragment runs only when neither the array nor the FragmentManager has a
			// fragment for this tab.
			fragments[index] = createFragment(index);
			transaction.add(R.id.hh_fl_main_fragment, fragments[index], FRAGMENT_TAG + index);
		} else {
			transaction.show(fragments[index]);
		}
		// Allows the commit after the state is saved; such a change is not kept if that saved
		// state is restored.
		transaction.commitAllowingStateLoss();
		currentTab = index;
	}

	/**
	 * 是否可以切换到指定的选项卡
	 */
	protected boolean canSelectTab(int position) {
		return true;
	}

	/**
	 * 每个选项卡上面的图标,0表示没有图标
	 */
	protected abstract int[] getTabIcons();

	/**
	 * 每个选项卡的名字,决定选项卡的个数
	 */
	protected abstract String[] getTabNames();

	/**
	 * 创建一个选项卡按钮
	 */
	protected abstract RadioButton createTabButton();

	/**
	 * 选项卡栏的背景
	 */
	protected abstract Drawable getTabBackground();

	/**
	 * 创建指定选项卡的Fragment,每个选项卡只调用一次
	 */
	protected abstract Fragment createFragment(int position);
}
