/*
 * Runs the merchant's shop home page. Each time the page loads, resumes or is shown again,
 * loadShopData fetches the shop summary from "brand/merchantindex" on a worker thread and posts
 * message 0. processHandlerMsg then turns the reply code into a load state and fills the head
 * image, counters and task line from userShopModel. Taps open the ranking, shop detail, chain
 * store, member, order and share screens, and several of these read userShopModel, so they depend
 * on a summary having loaded. Tapping the task line shows a progress dialog, fetches the task
 * stages on a worker thread into taskDetailModel and posts message 1, which opens the task dialog.
 */
package com.zenvirix.jiubaihui.fragment.centershop;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.frag.HHBaseDataFragment;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.merchant.TaskDetailModel;
import com.zenvirix.jiubaihui.model.merchant.UserShopMainModel;
import com.zenvirix.jiubaihui.ui.merchant.MerchantRankingActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopChainStoreListActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopDetailActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopOrderListActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopVipListActivity;
import com.zenvirix.jiubaihui.ui.merchant.UserShopShareActivity;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 商铺主页的fragment
 */
public class MainUserShopFragment extends HHBaseDataFragment implements
        View.OnClickListener {
    private ImageView headImage;
    private TextView nameText, shopNameText, goodsNumText, brandNumText,
            chainStoreCountText, vipCountText, monthOrderCountText,
            allOrderText, waitPayText, waitSendText, haveSendText,
            haveReceiverText, haveCancelText, monthSalesText, taskText,
            moreInfoText;
    private LinearLayout chainStoreLayout, vipLayout, shopInfoLayout;
    private FrameLayout shopFrame;
    private ImageView rankingImage, inviteVipImage, shareShopImage;
    /**
     * Latest shop summary. The worker in loadShopData replaces it only when the reply code is 100,
     * so it stays null until the first success and a failed reload keeps the previous one.
     */
    private UserShopMainModel userShopModel;
    /**
     * Task details from the last task request, written on the worker thread and read by
     * processHandlerMsg when message 1 arrives.
     */
    TaskDetailModel taskDetailModel;

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.main3);
        return false;
    }

    @Override
    public void onPageLoad() {
        loadShopData();
    }

    /**
     * The summary is reloaded on first load, on every onResume and each time the fragment is shown
     * again, so returning from any screen opened here refreshes the counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadShopData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reload only when the fragment becomes visible; hiding it sends no request.
        if (!isHidden()) {
            loadShopData();
        }
    }

    @Override
    public View initView() {
        View view = View
                .inflate(getPageContext(), R.layout.fragment_shoper_main, null);
        // 头像
        headImage = (ImageView) view.findViewById(R.id.img_shop_main_head);
        // 邀请用户
        inviteVipImage = (ImageView) view
                .findViewById(R.id.img_shop_main_invite_vip);
        // 分享店铺
        shareShopImage = (ImageView) view
                .findViewById(R.id.img_shop_main_share_shop);
        monthSalesText = (TextView) view.findViewById(R.id.tv_shop_main_month_sales);
        taskText = (TextView) view.findViewById(R.id.tv_shop_main_task);
        // 用户名
        nameText = (TextView) view.findViewById(R.id.tv_shop_main_name);
        shopNameText = (TextView) view.findViewById(R.id.tv_shop_main_shop_name);
        // 商品数量
        goodsNumText = (TextView) view.findViewById(R.id.tv_shop_main_goods_num);
        // 品类数量
        brandNumText = (TextView) view.findViewById(R.id.tv_shop_main_brank_num);
        chainStoreCountText = (TextView) view
                .findViewById(R.id.tv_shop_main_chain_store_count);
        vipCountText = (TextView) view.findViewById(R.id.tv_shop_main_vip_count);
        monthOrderCountText = (TextView) view
                .findViewById(R.id.tv_shop_main_month_order_count);
        allOrderText = (TextView) view.findViewById(R.id.tv_shop_main_all_order);
        waitPayText = (TextView) view.findViewById(R.id.tv_shop_main_wait_pay);
        waitSendText = (TextView) view.findViewById(R.id.tv_shop_main_wait_send);
        haveSendText = (TextView) view.findViewById(R.id.tv_shop_main_have_send);
        haveReceiverText = (TextView) view
                .findViewById(R.id.tv_shop_main_have_receiver);
        haveCancelText = (TextView) view
                .findViewById(R.id.tv_shop_main_have_cancel);
        moreInfoText = (TextView) view.findViewById(R.id.tv_shop_main_more_info);
        // 布局
        chainStoreLayout = (LinearLayout) view
                .findViewById(R.id.ll_shop_main_chain_store);
        vipLayout = (LinearLayout) view.findViewById(R.id.ll_shop_main_vip);
        shopFrame = (FrameLayout) view.findViewById(R.id.fl_shop_main);
        shopInfoLayout=(LinearLayout)view.findViewById(R.id.ll_shop_main_info);
        //排行榜
        rankingImage=(ImageView)view.findViewById(R.id.img_shop_main_ranking);
        return view;
    }

    @Override
    public void initValues() {
        // Removes every child the base fragment placed in its top layout, so that container stays
        // empty on this page.
        getBaseTopLayout().removeAllViews();
    }

    @Override
    public void initListeners() {
        // Every clickable view routes to onClick, which branches on the view id. A view added here
        // also needs a case there, or its taps fall through to the empty default.
        shopInfoLayout.setOnClickListener(this);
        moreInfoText.setOnClickListener(this);
        chainStoreLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        taskText.setOnClickListener(this);
        waitPayText.setOnClickListener(this);
        waitSendText.setOnClickListener(this);
        haveSendText.setOnClickListener(this);
        haveCancelText.setOnClickListener(this);
        haveReceiverText.setOnClickListener(this);
        shareShopImage.setOnClickListener(this);
        inviteVipImage.setOnClickListener(this);
        allOrderText.setOnClickListener(this);
        rankingImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_shop_main_ranking://排行榜
                startActivity(new Intent(getPageContext(), MerchantRankingActivity.class));
                break;
            case R.id.ll_shop_main_info://店铺介绍
            case R.id.tv_shop_main_more_info: // 更多介绍
                // The detail screen gets the merchant id and true name from userShopModel, so this
                // tap needs a summary to have loaded.
                intent = new Intent(getPageContext(), ShopDetailActivity.class);
                intent.putExtra("merchant_id", userShopModel.getMerchant_id());
                intent.putExtra("true_name", userShopModel.getTrue_name());
                startActivity(intent);
                break;
            case R.id.ll_shop_main_chain_store: // 连锁店铺
                intent = new Intent(getPageContext(),
                        ShopChainStoreListActivity.class);
                // The chain store list is keyed by the signed-in user's id, with mark passed as
                // the string "0".
                intent.putExtra("user_id", UserUtils.getUserId(getPageContext()));
                intent.putExtra("mark", "0");
                startActivity(intent);
                break;
            case R.id.ll_shop_main_vip: // 会员
                startActivity(new Intent(getPageContext(),
                        ShopVipListActivity.class));
                break;
            case R.id.tv_shop_main_task://查看任务
                // The progress dialog is shown on the UI thread and is dismissed at the top of
                // processHandlerMsg by whichever message arrives next, including a summary reply
                // from loadShopData.
                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The request runs off the UI thread, and its result reaches the views
                        // only through the fragment's handler.
                        String userId = UserUtils.getUserId(getPageContext());
                        Map<String, String> params = new HashMap<>();
                        params.put("user_id", userId);
                        String result = BaseDataManager.requestData(
                                "brand/obtaintaskinfo", params);
                        int code = JsonUtils.getJsonInt(result, "code");
                        String msg = JsonUtils.getJsonString(result, "msg");
                        // The model is parsed whatever the code is. The check below then needs
                        // code 100 and at least one task stage before posting message 1.
                        taskDetailModel = ModelParser.getModel(TaskDetailModel.class, result);
                        // For example, code 100 with an empty stage list still takes the error
                        // branch rather than opening an empty dialog.
                        if (100 == code && taskDetailModel.getTaskstage_list() != null&&taskDetailModel.getTaskstage_list().size()>0) {
                            HandlerUtils.sendHandlerMessage(getHandler(), 1, code, msg);
                        } else {
                            HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                        }
                    }
                }.start();
                break;
            case R.id.tv_shop_main_wait_pay: // 未付款
                // Each order shortcut opens the same list activity and differs only by the
                // position extra: 1 unpaid, 2 unshipped, 3 shipped, 4 received, 5 after-sale.
                intent = new Intent(getPageContext(), ShopOrderListActivity.class);
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
            case R.id.tv_shop_main_wait_send: // 未发货
                intent = new Intent(getPageContext(), ShopOrderListActivity.class);
                intent.putExtra("position", 2);
                startActivity(intent);
                break;
            case R.id.tv_shop_main_have_send: // 已发货
                intent = new Intent(getPageContext(), ShopOrderListActivity.class);
                intent.putExtra("position", 3);
                startActivity(intent);
                break;
            case R.id.tv_shop_main_have_receiver: // 已收货
                intent = new Intent(getPageContext(), ShopOrderListActivity.class);
                intent.putExtra("position", 4);
                startActivity(intent);
                break;
            case R.id.tv_shop_main_have_cancel: // 售后
                intent = new Intent(getPageContext(), ShopOrderListActivity.class);
                intent.putExtra("position", 5);
                startActivity(intent);
                break;
            case R.id.tv_shop_main_all_order: // 全部订单
                // No position extra is passed here, so the order list uses its own default for a
                // missing value.
                intent = new Intent(getPageContext(), ShopOrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.img_shop_main_share_shop: // 分享店铺
                // Share and invite both open UserShopShareActivity and are told apart by type.
                // Type 2 shares the shop with its logo and name; type 1 invites members with the
                // merchant id.
                intent = new Intent(getPageContext(), UserShopShareActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("merchant_logo", userShopModel.getMerchant_logo());
                intent.putExtra("merchant_name", userShopModel.getTrue_name());
                startActivity(intent);
                break;
            case R.id.img_shop_main_invite_vip: // 邀请用户
                intent = new Intent(getPageContext(), UserShopShareActivity.class);
                intent.putExtra("merchant_id", userShopModel.getMerchant_id());
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * 加载首页数据
     */
    private void loadShopData() {
        // Each call starts a new thread, so calls from onPageLoad, onResume and onHiddenChanged
        // can overlap, and the handler shows the replies in the order their messages arrive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = UserUtils.getUserId(getPageContext());
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                String result = BaseDataManager.requestData(
                        "brand/merchantindex", params);
                int code = JsonUtils.getJsonInt(result, "code");
                // The model is replaced only on success, so userShopModel keeps the previous
                // summary after a failed reload.
                if (100 == code) {
                    userShopModel = ModelParser.getModel(UserShopMainModel.class,
                            result);
                }
                // Message 0 is posted for every attempt, with the reply code read back as arg1, so
                // each request ends in a load state.
                HandlerUtils.sendHandlerMessage(getHandler(), 0, code, "");
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The dialog is dismissed for every message type, because the handler cannot tell which
        // request raised it.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                switch (msg.arg1) {
                    case 100: // 如果成功
                        changeLoadState(HHLoadState.SUCCESS);
                        // Views are filled only while a model is held. A code of 100 whose parse
                        // gave no model leaves them as they were.
                        if (userShopModel != null) {
                            ImageLoader.getInstance().loadCircleImage(getPageContext(), R.drawable.default_head_circle,
                                    userShopModel.getMerchant_logo(), headImage);
                            nameText.setText(userShopModel.getMerchant_name());
                            // The shop number label is the shop_num string with merchant_sn
                            // appended directly after it.
                            shopNameText.setText(getString(R.string.shop_num)
                                    + userShopModel.getMerchant_sn());
                            // The shortfall amount is formatted into the sales_loss_some_money
                            // string and passed through Html.fromHtml, so any markup in that
                            // resource shows as styled text.
                            taskText.setText(Html
                                    .fromHtml(String.format(
                                            getString(R.string.sales_loss_some_money),
                                            userShopModel
                                                    .getDifference_amount())));
                            goodsNumText.setText(userShopModel.getGoods_count());
                            brandNumText.setText(userShopModel.getClass_count());
                            monthSalesText.setText(userShopModel.getMonth_sale_amount());
                            chainStoreCountText.setText(userShopModel
                                    .getChain_count());
                            vipCountText.setText(userShopModel.getVip_user_count());
                            monthOrderCountText.setText(userShopModel
                                    .getMonth_order_count());

                        }
                        break;
                    // Codes -1 and 100001 show the failed state. Any other code besides 100, such
                    // as 101, shows the no-data state.
                    case -1:
                    case 100001: // 如果失败
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    default:
                        changeLoadState(HHLoadState.NODATA);
                        break;
                }
                break;
            case 1:
                // The task dialog gets a tall-screen flag, which is decided from the aspect ratio
                // below.
                int width = ScreenUtils.getScreenWidth(getPageContext());
                int height = ScreenUtils.getScreenHeight(getPageContext());
                boolean isTallScreen = false;
                LogUtils.i("MainUserShopFragment", "height==" + height + "==" + width);
                // Height over width is the screen aspect ratio. For example, 2160/1080 = 2.0 is
                // above 1.9, so isTallScreen is true; 1920/1080 ≈ 1.78 gives false.
                double aspectRatio = (double) height / (double) width;
                if (aspectRatio > 1.9) {
                    isTallScreen = true;
                }
                // Uses the taskDetailModel stored by the task thread, which posts message 1 only
                // after its stage list check passes.
                DialogUtils.showTaskDetailDialog(getActivity(), taskDetailModel, isTallScreen);
                break;
            case 100:
                switch (msg.arg1) {
                    case -1: // 网络错误
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.net_error);
                        break;
                    default:
                        // Any other failure code shows the server's msg, carried as the message
                        // object.
                        LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
            default:
                break;
        }
    }

}
