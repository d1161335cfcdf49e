/*
 * Sets up the app's main screen as a five-tab bottom bar whose icons, names, button style,
 * background and page fragments are supplied to HHBaseMainActivity through overrides. initValues
 * clears the base top layout, adds a centred image button that stands in for the middle tab, and
 * starts a version check. Tabs 2 and 3 need a logged-in user: canSelectTab and the image button
 * both send a logged-out user to UserLoginActivity instead of switching. The middle page is picked
 * by user type and shop id, and a back press exits only when it follows another within three
 * seconds.
 */
package com.zenvirix.jiubaihui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.frag.HHFragment;
import com.albetia.hhbaseutils.ui.HHBaseMainActivity;
import com.zenvirix.jiubaihui.base.shopcar.ShopsShoppingCartFragment;
import com.zenvirix.jiubaihui.fragment.MainClassFragment;
import com.zenvirix.jiubaihui.fragment.MainFragment;
import com.zenvirix.jiubaihui.fragment.centershop.MainOpenShopFragment;
import com.zenvirix.jiubaihui.fragment.centershop.MainUserShopFragment;
import com.zenvirix.jiubaihui.fragment.centershop.VipMainShopFragment;
import com.zenvirix.jiubaihui.fragment.user.UserCenterFragment;
import com.zenvirix.jiubaihui.ui.user.login.UserLoginActivity;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.version.VersionUtils;

public class MainActivity extends HHBaseMainActivity {

    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always show the toast.
     */
    private long lastBackPressTime;

    @Override
    public void initValues() {
        super.initValues();
        // Runs after super.initValues so the base views exist before the top layout is emptied.
        getBaseTopLayout().removeAllViews();
        //底部中间的图片按钮
        RelativeLayout layout = getBaseLayout();
        ImageView imageView = new ImageView(getPageContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 25dp bottom margin lifts the button off the bottom edge of the base layout,
        // horizontally centred like the middle tab, which has no icon of its own.
        params.setMargins(0, 0, 0, DensityUtils.dip2px(getPageContext(), 25f));
        imageView.setLayoutParams(params);
        layout.addView(imageView);
        imageView.setImageResource(R.drawable.main3);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //如果没有登录,跳转登录
                if (!UserUtils.isLogin(getPageContext())) {
                    Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
                    startActivity(intent);
                } else {
                    //切换到中间的页面
                    setCurrentTab(2);
                }
            }
        });
        VersionUtils.getInstance().updateNewVersion(getPageContext(), false);
    }

    /**
     * 第2、3个页面需要登录,未登录时跳转登录并不切换.
     */
    @Override
    protected final boolean canSelectTab(int position) {
        // Returning false both opens login and keeps the current tab; for any other tab, or for a
        // logged-in user, the base class decides.
        if ((3 == position || 2 == position) && !UserUtils.isLogin(getPageContext())) {
            Intent intent = new Intent(getPageContext(), UserLoginActivity.class);
            startActivity(intent);
            return false;
        }
        return super.canSelectTab(position);
    }

    @Override
    public void processHandlerMsg(Message msg) {
    }

    @Override
    protected final int[] getTabIcons() {
        //中间的页面没有图标,由上面的图片按钮代替
        return new int[]{R.drawable.selector_rb_main1, R.drawable.selector_rb_main2, 0, R.drawable
                .selector_rb_main4, R.drawable.selector_rb_main5};
    }

    @Override
    protected final String[] getTabNames() {
        return getResources().getStringArray(R.array.main_array);
    }

    @Override
    protected final RadioButton createTabButton() {
        RadioButton radioButton = new RadioButton(this);
        // Clearing the button drawable removes the radio circle so each tab shows only its icon
        // and name; the text colour comes from a state list so it changes with the button's state.
        radioButton.setButtonDrawable(null);
        radioButton.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.white));
        int padding = DensityUtils.dip2px(this, 8);
        radioButton.setPadding(0, padding, 0, padding);
        radioButton.setTextColor(ContextCompat.getColorStateList(getPageContext(), R.color.selector_main_text));
        radioButton.setTextSize(12);
        return radioButton;
    }

    @Override
    protected final Drawable getTabBackground() {

        return getResources().getDrawable(R.drawable.main_bottom_bg);
    }

    @Override
    protected final Fragment createFragment(int position) {
        HHFragment fragment;
        switch (position) {
            case 0:
                fragment = new MainFragment();
                break;
            case 1:
                fragment = new MainClassFragment();
                break;
            case 2:
                //根据用户类型显示不同的页面
                switch (UserUtils.getUserType(getPageContext())) {
                    case "1":
                    case "2":
                        // Types "1" and "2" go to VipMainShopFragment when shop_id is anything
                        // other than "0" (a null value included, since the check is "0".equals)
                        // and to MainOpenShopFragment when it is "0"; type "3" gets
                        // MainUserShopFragment and every other type gets MainOpenShopFragment.
                        if (!"0".equals(UserUtils.getUserInfo(getPageContext(), "shop_id"))) {
                            fragment = new VipMainShopFragment();
                        } else {
                            fragment = new MainOpenShopFragment();
                        }
                        break;
                    case "3":
                        fragment = new MainUserShopFragment();
                        break;
                    case "4":
                        fragment = new MainOpenShopFragment();
                        break;
                    default:
                        fragment = new MainOpenShopFragment();
                        break;
                }
                break;
            case 3:
                fragment = new ShopsShoppingCartFragment();
                break;
            case 4:
                fragment = new UserCenterFragment();
                break;
            // Positions outside 0 to 4 fall back to the home page fragment.
            default:
                fragment = new MainFragment();
                break;
        }
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first ACTION_DOWN of a back key counts; the repeats of a held key have a
        // non-zero repeat count and fall through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount
                () == 0) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10,000 ms shows the toast; a press at 12,500 ms (2,500 ms later)
            // finishes; had it come at 14,000 ms (4,000 ms later), the toast shows again and the
            // timestamp moves to 14,000.
            if ((currentTime - lastBackPressTime) > 3000) {
                LoadingDialogs.getInstance().showToast(getPageContext(), R.string.exit_soft);
                lastBackPressTime = currentTime;
            } else {
                finish();
            }
            // Returning true consumes the key so the base class does not also handle this back
            // press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
