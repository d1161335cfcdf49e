/*
 * Keeps an activity's content above the soft keyboard by watching every layout pass of the
 * content's first child. Each pass compares the visible window frame with the root view height; a
 * gap larger than a quarter of the root counts as the keyboard being shown, and the child's height
 * is cut to the visible height, otherwise restored to full height. usableHeight caches the last
 * measured value so the layout is requested only when it changes.
 */
package com.zenvirix.jiubaihui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决安卓中 当键盘弹出时,输入框被键盘遮盖 且无法显示的问题
 */
public final class KeyboardResizeHelper {
    private View contentView;

    private int usableHeight;

    private FrameLayout.LayoutParams contentParams;

    /**
     * Makes a KeyboardResizeHelper instance for the given activity.
     *
     * @param activity The activity which needed to resize.
     */
    public static void assistActivity(Activity activity) {
        // No reference is kept here; the instance stays reachable through the listener it
        // registers.
        new KeyboardResizeHelper(activity); //make a KeyboardResizeHelper instance.
    }

    private KeyboardResizeHelper(final Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int statusBarHeight = 0;
                        {   //获取状态栏高度
                            Rect frame = new Rect();
                            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                            statusBarHeight = frame.top;
                        }

                        Rect r = new Rect();    //获取View可见区域的bottom（包括状态栏的高度）
                        contentView.getWindowVisibleDisplayFrame(r);
                        int usableHeightNow = 0;
                        // 计算usableHeightNow
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Example on KitKat and later: frame top 60, bottom 1160 with status
                            // bar 60 gives 1160; with a root of 1920 the gap is 760, above the 480
                            // threshold, so the height becomes 1160.
                            usableHeightNow = r.bottom - r.top + statusBarHeight;
                        } else {
                            usableHeightNow = r.bottom - r.top;
                        }
                        // 如果两次高度不一致
                        if (usableHeightNow != usableHeight) {
                            // 将计算的可视高度设置成视图的高度
                            int heightDifference = contentView.getRootView().getHeight() - usableHeightNow;
                            int heightThreshold = contentView.getRootView().getHeight() / 4;
                            // 判断高度差是否大于屏幕高度的1/4来判断软键盘的显示与隐藏
                            if (heightDifference > heightThreshold) {
                                contentParams.height = contentView.getRootView().getHeight() - heightDifference;
                            } else {
                                contentParams.height = contentView.getRootView().getHeight();
                            }
                            contentView.requestLayout();    //重绘布局
                            // Stored after requesting layout so the next pass with the same height
                            // does nothing.
                            usableHeight = usableHeightNow;
                        }
                    }
                }
        );
        // Assigned after the listener is registered, which is fine because the listener runs on a
        // later layout pass; the cast holds since the view is a direct child of a FrameLayout.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }
}
