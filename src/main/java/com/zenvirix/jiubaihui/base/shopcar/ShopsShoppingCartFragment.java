/*
 * Shows the cart as a fragment with its own top bar, a list of goods, a list of invalid goods, and
 * a select-all box with a running total. Every server call (load, count change, delete) runs on a
 * new thread and reports back through the fragment's handler. There, processHandlerMsg switches on
 * what: 0 for a loaded cart, 1 for a successful delete, 2 for an accepted count and 100 for
 * errors. cartModel holds the loaded data, and selectedGoods is rebuilt from the items' is_check
 * flags after changes and feeds updateTotalPrice, settling and deleting. The select-all box and
 * single-item taps share checkedIndex so that unchecking one item from a fully selected cart
 * clears the box without clearing the rest.
 */
package com.zenvirix.jiubaihui.base.shopcar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.view.HHAtMostListView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.shopcar.model.bean.ShopsShoppingCartGoodsListModel;
import com.zenvirix.jiubaihui.base.shopcar.model.bean.ShopsShoppingCartModel;
import com.zenvirix.jiubaihui.base.shopcar.presenter.OnItemCheckListener;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.ui.shops.ShopsGoodsListActivity;
import com.zenvirix.jiubaihui.ui.shops.ShopsShopCartOrderConfirmActivity;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShopsShoppingCartFragment extends HHBaseDataFragment
        implements View.OnClickListener, OnItemCheckListener, AdapterViewClickListener {
    /**
     * 管理.
     */
    private TextView managerView;
    /**
     * 删除.
     */
    private TextView deleteView;
    /**
     * 取消.
     */
    private TextView cancelView;
    /**
     * 产品列表.
     */
    private HHAtMostListView cartListView;
    /**
     * Recreated on each successful load with this fragment as its click and check listener; the
     * count and check handlers redraw through it.
     */
    private ShopsCartAdapter cartAdapter;
    /**
     * 失效的产品.
     */
    private LinearLayout invalidLayout;
    /**
     * 失效产品标题.
     */
    private TextView invalidCountView;
    /**
     * 失效清空.
     */
    private TextView invalidClearView;
    /**
     * 失效购物车列表.
     */
    private HHAtMostListView invalidListView;

    /**
     * 全选.
     */
    private CheckBox checkAllBox;
    /**
     * 价格.
     */
    private TextView priceView;
    /**
     * 结算.
     */
    private TextView settleView;
    /**
     * 全部数据
     */
    ShopsShoppingCartModel cartModel;
    /**
     * 已选择的数据
     */
    private List<ShopsShoppingCartGoodsListModel> selectedGoods;

    /**
     * Keeps the delete and cancel buttons on screen across reloads. It is set by manage and
     * delete, and cleared by cancel and by a load that returns no goods.
     */
    private boolean deleteMode = false;
    /**
     * 记录已选中的单个的下标，如果已选择的不等于全部数据，当单个选中的时候，下标为-1，当全选中的时候，取消全选时，将下标恢复成-1
     */
    private int checkedIndex = -1;
    /**
     * 要删除的购物车id，逗号分隔.
     */
    String shopCartIds;

    @Override
    public boolean initOnCreate() {
        // The default top bar is replaced by the cart's own 48dp bar. Its three buttons start
        // hidden, and the load handler shows manage once goods arrive.
        getBaseTopLayout().removeAllViews();
        View view = View.inflate(getPageContext(), R.layout.shops_activity_shopping_cart_top, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getPageContext(), 48f)));
        managerView = (TextView) view.findViewById(R.id.tv_shopping_cart_top_manager);
        deleteView = (TextView) view.findViewById(R.id.tv_shopping_cart_top_delete);
        cancelView = (TextView) view.findViewById(R.id.tv_shopping_cart_top_cancel);
        getBaseTopLayout().setOrientation(LinearLayout.VERTICAL);
        getBaseTopLayout().addView(view);
        managerView.setVisibility(View.GONE);
        deleteView.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);

        getLoadViewManager().setOnClickListener(HHLoadState.NODATA, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty-cart view opens the goods list with class, module and theme street all
                // set to "0".
                Intent intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
                intent.putExtra("class_id", "0");
                intent.putExtra("module_id", "0");
                intent.putExtra("theme_street_id", "0");
                startActivity(intent);
            }
        });
        return false;
    }

    @Override
    public void onPageLoad() {
        // The user id is read on the UI thread and made final so the worker thread can use it.
        final String userId = UserUtils.getUserId(getPageContext());
        // The request runs off the UI thread. The new model travels in obj and is assigned to
        // cartModel by the handler, so taps never see it before the list shows it. The server code
        // travels in arg1 with what 0.
        new Thread(new Runnable() {

            @Override
            public void run() {

                String json = ShopCarApi.getCartList(userId);
                ShopsShoppingCartModel model = ModelParser.getModel(ShopsShoppingCartModel.class, json);
                int code = JsonUtils.getJsonInt(json, "code");

                Message msg = getHandler().obtainMessage();
                msg.what = 0;
                msg.obj = model;
                String noDataText = JsonUtils.getJsonString(json, "msg");
                // The server's msg text becomes the no-data text before the message is posted, so
                // it is in place if the handler switches to NODATA.
                getLoadViewManager().setLoadStateInfo(HHLoadState.NODATA, 0, noDataText);
                msg.arg1 = code;
                sendHandlerMessage(msg);
            }
        }).start();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.shops_activity_shopping_cart, null);
        cartListView = (HHAtMostListView) view.findViewById(R.id.lv_shop_cart);
        invalidLayout = (LinearLayout) view.findViewById(R.id.ll_shop_cart_invalid);
        invalidCountView = (TextView) view.findViewById(R.id.tv_shop_cart_invalid_count);
        invalidClearView = (TextView) view.findViewById(R.id.tv_shop_cart_invalid_clear);
        invalidListView = (HHAtMostListView) view.findViewById(R.id.lv_shop_cart_invalid);
        checkAllBox = (CheckBox) view.findViewById(R.id.cb_shop_cart_all);
        priceView = (TextView) view.findViewById(R.id.tv_shops_cart_price);
        settleView = (TextView) view.findViewById(R.id.tv_shops_cart_settle);
        return view;
    }

    @Override
    public void initValues() {
    }

    @Override
    public void initListeners() {
        managerView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        invalidClearView.setOnClickListener(this);
        checkAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box marks every item "1" and makes selectedGoods a copy of the
                // whole goods list. checkedIndex is reset so that a later uncheck of the box
                // clears everything.
                if (isChecked) {//全选中
                    for (int i = 0; i < cartModel.getGoods_list().size(); i++) {
                        cartModel.getGoods_list().get(i).setIs_check("1");
                    }
                    cartAdapter.notifyDataSetChanged();
                    checkedIndex = -1;
                    //已选择的就是全部数据
                    selectedGoods = new ArrayList<>();
                    selectedGoods.addAll(cartModel.getGoods_list());
                } else {//全取消
                    // A value of -1 comes from tapping the box itself. A real index is set by
                    // onItemChecked just before it unchecks the box.
                    if (checkedIndex < 0) {//当checkedIndex小于0时，取消全部的选择
                        for (int i = 0; i < cartModel.getGoods_list().size(); i++) {
                            cartModel.getGoods_list().get(i).setIs_check("0");
                        }
                        selectedGoods = new ArrayList<>();
                        cartAdapter.notifyDataSetChanged();
                    } else {//全选中时，取消了某一个，但是checkBox是选中的状态，此时取消了全选状态，但是并不将已选择的都重新置为空
                        cartModel.getGoods_list().get(checkedIndex).setIs_check("0");
                        //自己直接计算已选择
                        selectedGoods = new ArrayList<>();
                        for (int i = 0; i < cartModel.getGoods_list().size(); i++) {
                            if ("1".equals(cartModel.getGoods_list().get(i).getIs_check())) {
                                selectedGoods.add(cartModel.getGoods_list().get(i));
                            }
                        }
                        cartAdapter.notifyDataSetChanged();
                        // Reset so the next uncheck of the box clears everything again.
                        checkedIndex = -1;
                    }
                }
                // Runs on every toggle, so the total follows the box whichever branch ran.
                updateTotalPrice();
            }
        });
        settleView.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads whenever the fragment becomes visible again; hiding it triggers nothing.
        if (!isHidden()) {
            onPageLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also reloads on every resume, which drops the local selection because the load handler
        // starts selectedGoods empty.
        onPageLoad();
    }

    /**
     * 更新购物车.
     */
    private void updateCartCount(final int position, final int buyNum) {
        // The cart id is read on the UI thread before the request. Position and count return in
        // arg1 and arg2 and the cart id in the data, so the local count changes only after the
        // server returns code 100.
        final String shopCartId = cartModel.getGoods_list().get(position).getShop_cart_id();
        // The dialog is closed by processHandlerMsg, which dismisses it first for each message,
        // success or error.
        LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.update_shop_cart_count);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String updateStr = ShopCarApi.updateCount(shopCartId, "" + buyNum);
                int code = JsonUtils.getJsonInt(updateStr, "code");
                String msg = JsonUtils.getJsonString(updateStr, "msg");
                // Only code 100 counts as success. Any other code goes out as an error message and
                // leaves the local count unchanged.
                if (100 == code) {
                    Message message = getHandler().obtainMessage();
                    message.what = 2;
                    message.arg1 = position;
                    message.arg2 = buyNum;
                    message.obj = msg;
                    message.getData().putString("shop_cart_id", shopCartId);
                    sendHandlerMessage(message);
                } else {
                    HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    /**
     * 更新总价格.
     */
    private void updateTotalPrice() {
        // A null selection and an empty one both show a zero count and "0.00".
        if (selectedGoods == null || selectedGoods.size() == 0) {
            priceView.setText(Html.fromHtml(String.format(getString(R.string.shops_cart_total),
                    "0", "0.00")));
        } else {
            float goodsPrice;
            float totalPrice = 0f;
            int totalNum = 0;
            // Sums price times quantity, and the quantities themselves, passing 0 as the default
            // for values that cannot be parsed. Example: "12.50" x "2" and "3" x "1" give a count
            // of 3 and a total of 28.00 after %.2f.
            for (int i = 0; i < selectedGoods.size(); i++) {
                goodsPrice = NumberUtils.stringToFloat(selectedGoods.get(i).getGoods_price(), 0f);
                totalPrice += goodsPrice * NumberUtils.stringToInt(selectedGoods.get(i).getBuy_num(), 0);
                totalNum += NumberUtils.stringToInt(selectedGoods.get(i).getBuy_num(), 0);
            }
            priceView.setText(Html.fromHtml(String.format(getString(R.string.shops_cart_total),
                    String.valueOf(totalNum), String.format("%.2f", totalPrice))));
        }

    }

    @Override
    public void adapterViewClick(final int position, View v) {
        switch (v.getId()) {
            case R.id.tv_shop_cart_list_add://增加数量
                // Asks the server for one more than the current count; the item changes only when
                // message 2 comes back.
                updateCartCount(position, NumberUtils.stringToInt(cartModel.getGoods_list().get(position).getBuy_num(), 0) + 1);
                break;
            case R.id.tv_shop_cart_list_cut://减少数量
                // A count of 1 cannot go lower, so the user is told so and no request is sent.
                // Otherwise one less is requested; for example, "3" sends 2.
                if (1 == NumberUtils.stringToInt(cartModel.getGoods_list().get(position).getBuy_num(), 0)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.baby_can_not_cut);
                } else {
                    updateCartCount(position, NumberUtils.stringToInt(cartModel.getGoods_list().get(position).getBuy_num(), 0) - 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemChecked(int position, String ischecked) {
        // The item is toggled from the value passed in: "1" unchecks it and anything else checks
        // it, so the value is read as the item's state before the tap.
        if ("1".equals(ischecked)) {
            // When every item was selected, unchecking one goes through the box. checkedIndex
            // names the item, and setChecked(false) fires the listener, which clears only that
            // item, rebuilds the selection and reprices.
            if (selectedGoods != null && selectedGoods.size() == cartModel.getGoods_list().size()) {
                //已选择的 = 全部数据，取消了某一个，但是全选栏选中了
                checkedIndex = position;
                checkAllBox.setChecked(false);
            } else {
                //已选择的 < 全部数据
                cartModel.getGoods_list().get(position).setIs_check("0");
                selectedGoods = new ArrayList<>();
                for (int i = 0; i < cartModel.getGoods_list().size(); i++) {
                    if ("1".equals(cartModel.getGoods_list().get(i).getIs_check())) {
                        selectedGoods.add(cartModel.getGoods_list().get(i));
                    }
                }
                updateTotalPrice();
                cartAdapter.notifyDataSetChanged();
            }
        } else {// 此时已选择的肯定小于等于全部的产品
            cartModel.getGoods_list().get(position).setIs_check("1");
            selectedGoods = new ArrayList<>();
            for (int i = 0; i < cartModel.getGoods_list().size(); i++) {
                if ("1".equals(cartModel.getGoods_list().get(i).getIs_check())) {
                    selectedGoods.add(cartModel.getGoods_list().get(i));
                }
            }
            // Checking the last unchecked item checks the box. The box notifies only on an actual
            // change, and its listener then marks every item and copies the full list into
            // selectedGoods.
            if (cartModel.getGoods_list().size() == selectedGoods.size()) {
                checkAllBox.setChecked(true);
            }
            updateTotalPrice();
            cartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cart reloads only when the confirmation started from settle returns RESULT_OK with
        // data.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 3:
                    if (data != null) {
                        onPageLoad();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_cart_invalid_clear://清空失效
                DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.is_invalid_clear),
                        new HHDialogListener() {

                            @Override
                            public void onClick(final Dialog dialog, View view) {
                                // Clearing invalid items keeps them apart from selectedGoods, so
                                // a failed clear leaves the selection as it was.
                                List<ShopsShoppingCartGoodsListModel> invalidGoods = new ArrayList<>();
                                invalidGoods.addAll(cartModel.getInvalid_goods_list());
                                final String userId = UserUtils.getUserId(getPageContext());
                                StringBuilder builder = new StringBuilder();
                                // Ids are joined with a leading comma that substring(1) drops; for
                                // example, ids 7 and 9 give ",7,9" and then "7,9". The clear link
                                // sits in invalidLayout, which the load handler shows only when
                                // the invalid list has items.
                                for (int i = 0; i < invalidGoods.size(); i++) {
                                    builder.append("," + invalidGoods.get(i).getShop_cart_id());
                                }
                                // shopCartIds is a field so the worker thread below can read the
                                // joined ids. Both delete paths write it before starting their
                                // thread.
                                shopCartIds = builder.toString()
                                        .substring(1, builder.length());

                                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.deleting);
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        final String deleteStr = ShopCarApi.deleteCart(userId, shopCartIds);
                                        int code = JsonUtils.getJsonInt(deleteStr, "code");
                                        String msg = JsonUtils.getJsonString(deleteStr, "msg");
                                        if (100 == code) {
                                            //成功
                                            Message message = getHandler().obtainMessage();
                                            message.what = 1;
                                            message.obj = msg;
                                            sendHandlerMessage(message);
                                        } else {
                                            //其他任何失败
                                            HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                                        }
                                    }
                                }).start();
                                // The confirm dialog closes at once, while the progress dialog
                                // stays up until the handler receives the result.
                                dialog.dismiss();
                            }
                        }, new HHDialogListener() {

                            @Override
                            public void onClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.tv_shopping_cart_top_manager:
                // Manage swaps the manage button for delete and cancel.
                deleteMode = true;
                managerView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_shopping_cart_top_delete:
                // deleteMode is set (as by manage) even when nothing is selected, so the next reload
                // keeps the delete and cancel buttons visible.
                deleteMode = true;
                if (selectedGoods == null || selectedGoods.size() == 0) {
                    return;
                }
                // Deletion asks for confirmation first, and the ids are read from selectedGoods
                // only once the user confirms.
                DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.delete_shop_cart),
                        new HHDialogListener() {

                            @Override
                            public void onClick(final Dialog dialog, View view) {
                                final String userId = UserUtils.getUserId(getPageContext());
                                StringBuilder builder = new StringBuilder();
                                // Uses the same join as the invalid clear: a leading comma per id,
                                // removed by substring(1).
                                for (int i = 0; i < selectedGoods.size(); i++) {
                                    builder.append("," + selectedGoods.get(i).getShop_cart_id());
                                }
                                shopCartIds = builder.toString()
                                        .substring(1, builder.length());

                                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.deleting);
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        final String deleteStr = ShopCarApi.deleteCart(userId, shopCartIds);
                                        int code = JsonUtils.getJsonInt(deleteStr, "code");
                                        String msg = JsonUtils.getJsonString(deleteStr, "msg");
                                        // Success posts message 1, whose handler shows the server
                                        // text and reloads, which also empties the selection.
                                        if (100 == code) {
                                            //成功
                                            Message message = getHandler().obtainMessage();
                                            message.what = 1;
                                            message.obj = msg;
                                            sendHandlerMessage(message);
                                        } else {
                                            //其他任何失败
                                            HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                                        }
                                    }
                                }).start();
                                dialog.dismiss();
                            }
                        }, new HHDialogListener() {

                            @Override
                            public void onClick(Dialog dialog, View view) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.tv_shopping_cart_top_cancel:
                // Cancel is the only tap that leaves delete mode while the cart still has goods.
                deleteMode = false;
                managerView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
                break;
            case R.id.tv_shops_cart_settle://结算
                // Settling with nothing selected does nothing and shows no message.
                if (selectedGoods == null || selectedGoods.size() == 0) {
                    return;
                }
                Intent intent = new Intent(getPageContext(), ShopsShopCartOrderConfirmActivity.class);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < selectedGoods.size(); i++) {
                    builder.append("," + selectedGoods.get(i).getShop_cart_id());
                }
                intent.putExtra("shop_cart_id_str", builder.toString().substring(1, builder.length()));
                intent.putExtra("from", "2");
                // Request code 3 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 3);
                break;
            default:
                break;
        }
    }


    @Override
    public void processHandlerMsg(Message msg) {
        // The progress dialog is closed first for each message, so any background call that posts
        // something ends its dialog.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // cartModel is replaced and selectedGoods emptied for every load result, failures
                // included; arg1 carries the server code.
                cartModel = (ShopsShoppingCartModel) msg.obj;
                selectedGoods = new ArrayList<>();
                switch (msg.arg1) {
                    case -1:
                    // Codes -1 and 100001 show the failed state, 100 is success, and any other
                    // code is shown as an empty cart.
                    case 100001:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        // If the box was checked, this fires its listener with checkedIndex -1,
                        // which unchecks every newly loaded item; an already unchecked box fires
                        // nothing.
                        checkAllBox.setChecked(false);
                        // An empty goods list hides all three top buttons and leaves delete mode,
                        // so manage reappears only when goods come back.
                        if (cartModel.getGoods_list() == null || cartModel.getGoods_list().size() == 0) {
                            managerView.setVisibility(View.GONE);
                            deleteView.setVisibility(View.GONE);
                            cancelView.setVisibility(View.GONE);
                            deleteMode = false;
                        } else {
                            // In delete mode, the delete and cancel buttons are left as they are.
                            if (!deleteMode) {
                                managerView.setVisibility(View.VISIBLE);
                                deleteView.setVisibility(View.GONE);
                                cancelView.setVisibility(View.GONE);
                            }
                        }
                        cartAdapter = new ShopsCartAdapter(getPageContext(), cartModel.getGoods_list());
                        cartListView.setAdapter(cartAdapter);
                        if (cartAdapter != null) {
                            cartAdapter.setOnItemClickListener(this);
                            cartAdapter.setOnCheckedChangeListener(this);
                        }
                        if (cartModel.getInvalid_goods_list() == null || cartModel.getInvalid_goods_list().size() <= 0) {
                            invalidLayout.setVisibility(View.GONE);
                        } else {
                            invalidLayout.setVisibility(View.VISIBLE);
                            // The heading shows the number of invalid items through the resource's
                            // format string.
                            invalidCountView.setText(String.format(getString(R.string.invalid_count), cartModel.getInvalid_goods_list().size()));
                            // Invalid goods get a separate adapter built with the extra byte
                            // argument, and this fragment registers no listeners on it.
                            ShopsCartAdapter adapter = new ShopsCartAdapter(getPageContext(), cartModel.getInvalid_goods_list(), (byte) 0);
                            invalidListView.setAdapter(adapter);
                        }
                        // Shows zero totals, since the selection was just emptied.
                        updateTotalPrice();
                        break;
                    default:
                        changeLoadState(HHLoadState.NODATA);
                        if (null == managerView || null == deleteView || cancelView == null) {
                            return;
                        }
                        managerView.setVisibility(View.GONE);
                        deleteView.setVisibility(View.GONE);
                        cancelView.setVisibility(View.GONE);
                        break;
                }
                break;
            case 1:
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                // Reloads after a successful delete or clear, so both lists match the server.
                onPageLoad();
                break;
            case 100:
                // Code -1 shows the generic network error; other codes show the server's text from
                // obj.
                switch (msg.arg1) {
                    case -1:
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
            case 2:
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                // Applies the server-accepted count to the item with the cart id sent with the
                // request (a reload may have moved it from that position), then reprices the
                // selection.
                for (ShopsShoppingCartGoodsListModel goods : cartModel.getGoods_list()) {
                    if (goods.getShop_cart_id().equals(msg.getData().getString("shop_cart_id"))) {
                        goods.setBuy_num("" + msg.arg2);
                    }
                }
                // Redrawing and repricing pick up the new count for a selected item, because
                // selectedGoods holds the same objects as the goods list.
                cartAdapter.notifyDataSetChanged();
                updateTotalPrice();
                break;
            default:
                break;
        }
    }

}
