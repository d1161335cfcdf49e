/*
 * Shows the user's shopping cart as a list driven by a ShopCarPresenter, which this activity
 * creates in initOnCreate, attaches to itself and detaches in onDestroy. Loading, item checks,
 * count changes, select-all, edit mode, collecting and deleting are all sent to the presenter. The
 * presenter answers through the ShopCarCallback methods here, which fill and redraw the list,
 * switch the bottom bars and update the totals. The title bar's more text doubles as the edit
 * toggle, and the select-all image keeps its state in its view tag. Settling gathers the checked
 * cart ids and opens order confirmation, and a RESULT_OK return asks the presenter to remove the
 * selected items.
 */
package com.zenvirix.jiubaihui.base.shopcar;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.manager.DefaultTopManager;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.base.shopcar.model.bean.ShopCarBean;
import com.zenvirix.jiubaihui.base.shopcar.presenter.ShopCarPresenter;
import com.zenvirix.jiubaihui.base.shopcar.view.ShopCarCallback;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.ui.shops.ShopsShopCartOrderConfirmActivity;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.List;

/**
 * @功能 购物车页面
 */
public class ShopCarActivity extends HHBaseDataActivity
        implements View.OnClickListener, ShopCarCallback, AdapterViewClickListener {

    /**
     * Created and attached in initOnCreate and detached in onDestroy; every user action below is
     * passed to it.
     */
    private ShopCarPresenter presenter;

    private ListView goodsListView;

    private TextView editTextView;

    private LinearLayout normalBottomLayout;
    private TextView numAndMoneyView;
    private LinearLayout editBottomLayout;
    private ImageView checkAllImage;
    private TextView settleView;
    private TextView deleteView;
    private TextView collectView;

    /**
     * Null until the presenter first delivers a list; refresh and the settle branch both check for
     * that.
     */
    private ShopCarAdapter adapter;

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.sc_shop_car);

        presenter = new ShopCarPresenter();
        presenter.attachView(this);
        return false;
    }

    @Override
    public void onPageLoad() {
        // The list is requested for the signed-in user's id; the presenter replies through
        // showShopCarList or setLoadState.
        String userId = UserUtils.getUserId(getPageContext());
        presenter.loadShopCarList(userId);
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.sc_activity_shop_car, null);
        // 上半部分
        goodsListView = (ListView) view.findViewById(R.id.lv_sc_shop_car);
        // 底部正常状态布局
        normalBottomLayout = (LinearLayout) view.findViewById(R.id.ll_sc_bottom_normal);
        numAndMoneyView = (TextView) view.findViewById(R.id.tv_sc_num_and_money);
        // 底部编辑状态布局
        editBottomLayout = (LinearLayout) view.findViewById(R.id.ll_sc_bottom_edit);
        checkAllImage = (ImageView) view.findViewById(R.id.img_sc_check_all);
        settleView = (TextView) view.findViewById(R.id.tv_sc_go_settle);
        deleteView = (TextView) view.findViewById(R.id.tv_sc_delete);
        collectView = (TextView) view.findViewById(R.id.tv_sc_collect);
        return view;
    }

    @Override
    public void initValues() {
        // The shared title bar's more text becomes the edit toggle, and editTextView keeps a
        // reference so showEditMode can write its label and onClick can read it back.
        DefaultTopManager titleBar = (DefaultTopManager) getTopManager().getTopViewManager();
        titleBar.getMoreTextView().setText(R.string.sc_edit);
        editTextView = titleBar.getMoreTextView();
        editTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
        titleBar.getMoreLayout().setOnClickListener(this);
        // Shows a zero count and a "0.00" total before the list loads. totals[0] is the count and
        // totals[1] the amount; both go into a format string that is rendered as HTML.
        showTotals(new String[]{"0", "0.00"});
        // Starts in normal mode, with the totals bar shown and the edit bar hidden.
        showEditMode(0);
        // Seeds the tag with 1 (unchecked), so the int cast in onClick has a value to read before
        // any showCheckAll call.
        checkAllImage.setTag(1);
    }

    @Override
    public void initListeners() {
        checkAllImage.setOnClickListener(this);
        settleView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        collectView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initOnCreate and ends the presenter's link to this activity
        // when the activity is destroyed.
        presenter.detachView();
    }

    @Override
    public final void showMessage(String msg) {
        LoadingDialogs.getInstance().showToast(getPageContext(), msg);
    }

    @Override
    public final void showNothingChosen() {
        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.sc_please_choose_goods);
    }

    @Override
    public final void showLoading(int resId) {
        LoadingDialogs.getInstance().showProgressDialog(getPageContext(), resId);
    }

    @Override
    public final void hideLoading() {
        LoadingDialogs.getInstance().dismissProgressDialog();
    }

    @Override
    public final void setLoadState(HHLoadState state) {
        changeLoadState(state);
    }

    @Override
    public final void showShopCarList(List<ShopCarBean> list) {
        // A fresh adapter replaces any earlier one on every delivery, so refresh redraws whichever
        // list was delivered last.
        adapter = new ShopCarAdapter(getPageContext(), list);
        goodsListView.setAdapter(adapter);
    }

    @Override
    public final void refresh() {
        // Skips redraw requests that come before the first list arrives.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public final void showEditMode(int state) {
        // A value of 1 means editing: the label reads finished and the edit bar with delete and
        // collect replaces the totals bar. A value of 0 restores the normal state, and any other
        // value changes nothing.
        if (state == 1) {
            editTextView.setText(R.string.sc_finished);
            normalBottomLayout.setVisibility(View.GONE);
            editBottomLayout.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            editTextView.setText(R.string.sc_edit);
            normalBottomLayout.setVisibility(View.VISIBLE);
            editBottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showTotals(String[] totals) {
        // Example: totals {"3", "28.00"} are substituted into the format string, and the result is
        // parsed as HTML, so markup in the resource is rendered rather than shown as text.
        String format = getString(R.string.sc_format_num_and_money);
        String text = String.format(format, totals[0], totals[1]);
        numAndMoneyView.setText(Html.fromHtml(text));
    }

    @Override
    public final void showCheckAll(int state) {
        // The tag mirrors the select-all state: 0 shows the checked icon and 1 the unchecked one.
        // Other values update the tag but keep the old image.
        checkAllImage.setTag(state);
        if (state == 0) {
            checkAllImage.setImageResource(R.drawable.sc_check);
        } else if (state == 1) {
            checkAllImage.setImageResource(R.drawable.sc_uncheck);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settle request (code 0) returning RESULT_OK clears the chosen items; a
        // cancelled confirmation keeps them.
        if (resultCode == RESULT_OK && requestCode == 0) {
            presenter.removeSelected();
        }
    }

    @Override
    public void adapterViewClick(int position, View view) {
        // Row controls are told apart by view id and passed to the presenter with the row
        // position; other ids are ignored.
        switch (view.getId()) {
            case R.id.img_isc_check_state:
                presenter.toggleCheck(position);
                break;
            case R.id.img_isc_num_add:
                presenter.increaseCount(position);
                break;
            case R.id.img_isc_num_reduce:
                presenter.decreaseCount(position);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_sc_check_all://全选
                // Sends the opposite of the current tag: an unchecked image (1) asks for 0 and a
                // checked one (0) asks for 1. showCheckAll then updates the tag and the icon.
                if ((int) checkAllImage.getTag() == 1) {
                    presenter.toggleSelectAll(0);
                } else {
                    presenter.toggleSelectAll(1);
                }
                break;
            case R.id.hh_ll_top_more://编辑
                // Edit mode is read back from the title text, so these two strings must match
                // exactly what showEditMode writes.
                String title = editTextView.getText().toString().trim();
                if (getString(R.string.sc_edit).equals(title)) {
                    presenter.setEditMode(1);
                } else if (getString(R.string.sc_finished).equals(title)) {
                    presenter.setEditMode(0);
                }
                break;
            case R.id.tv_sc_collect://收藏
                presenter.collectSelected();
                break;
            case R.id.tv_sc_delete://删除
                presenter.deleteSelected();
                break;
            case R.id.tv_sc_go_settle://结算
                // Opens order confirmation for the checked items as the other carts do. Request
                // code 0 matches onActivityResult, which then drops them from the list.
                String ids = "";
                if (adapter != null) {
                    for (ShopCarBean bean : adapter.getList()) {
                        // Only items whose flag is "1" are counted. Example: checked ids 12 and 15
                        // build "12" and then "12,15"; with nothing checked, ids stays empty.
                        if ("1".equals(bean.getIsCheckIgnore())) {
                            ids = TextUtils.isEmpty(ids) ? bean.getShop_cart_id() : ids + "," + bean.getShop_cart_id();
                        }
                    }
                }
                if (TextUtils.isEmpty(ids)) {
                    // With nothing checked, the user gets a toast instead of the confirmation
                    // page.
                    showNothingChosen();
                } else {
                    Intent intent = new Intent(getPageContext(), ShopsShopCartOrderConfirmActivity.class);
                    intent.putExtra("shop_cart_id_str", ids);
                    intent.putExtra("from", "2");
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Handler messages here are used only to close any progress dialog that is still open.
        LoadingDialogs.getInstance().dismissProgressDialog();
    }
}
