/*
 * Lets a user file an after-sale refund request for one order, whose id arrives as the "order_id"
 * intent extra. onPageLoad fetches the refundable amounts on a worker thread, processHandlerMsg
 * turns the reply code into a load state, and initValues then shows those amounts. The apply type
 * and reason are picked in ShopsRefundClassActivity through startActivityForResult with request
 * codes 1 and 2, and onActivityResult stores them in applyTypeId and applyReason. Proof photos
 * live in galleryList, which ends with an "add" placeholder while fewer than maxImages photos are
 * chosen. The sure button checks each field, posts the form and photos on a worker thread, and
 * closes with RESULT_OK when the reply code is 100.
 */
package com.zenvirix.jiubaihui.ui.user.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.view.HHAtMostGridView;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.base.gallery.CommonGalleryImgAdapter;
import com.zenvirix.jiubaihui.base.setting.model.UserFeedBackGalleryModel;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.user.order.ShopsRefundFeesModel;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.KeyboardResizeHelper;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请售后
 *
 */
public class ShopsApplyForAfterSaleActivity extends HHBaseImageActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterViewClickListener {

    /**
     * Refund and postage amounts parsed from the getrefundfees reply on the worker thread in
     * onPageLoad, and read in initValues.
     */
    ShopsRefundFeesModel refundFees;
    /**
     * Proof photos in the order they were picked, followed by one entry whose big image is "add"
     * that acts as the add tile. That entry is dropped once maxImages photos are present and put
     * back after a delete. The adapter, the click handlers and the upload loop all share this
     * list.
     */
    List<UserFeedBackGalleryModel> galleryList;
    /**
     * Id of the chosen apply type, numbered from "1" by ShopsRefundClassActivity. It is sent as
     * refund_reason_id, and the value "2" hides the fees row.
     */
    String applyTypeId;
    private TextView applyTypeView, applyReasonView, freesView,
            freesHintView, descriptionCountView, sureView;
    private HHAtMostGridView certificateGrid;
    private EditText descriptionEdit, telEdit;
    private CommonGalleryImgAdapter adapter;
    private LinearLayout freesLayout;
    /**
     * Reason text picked from the list. It is joined with the typed description before upload.
     */
    private String applyReason;
    /**
     * Cap on proof photos, not counting the "add" entry.
     */
    private int maxImages = 3;

    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.apply_for_after_sale);
        return false;
    }


    @Override
    public void onPageLoad() {
        // The same extra is read again when the form is submitted.
        final String orderId = getIntent().getStringExtra("order_id");
        new Thread(new Runnable() {

            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("order_id", orderId);
                // Runs off the main thread. The result reaches the main thread through the handler
                // message below, with what 0, the reply code in arg1 and the server text in obj.
                String result = BaseDataManager.requestData("user/getrefundfees", map);
                refundFees = ModelParser.getModel(ShopsRefundFeesModel.class, result);
                int code = JsonUtils.getJsonInt(result, "code");
                String msg = JsonUtils.getJsonString(result, "msg");
                Message message = getNewHandlerMessage();
                message.what = 0;
                message.arg1 = code;
                message.obj = msg;
                sendHandlerMessage(message);
            }
        }).start();
    }

    private void showExitDialog() {
        DialogUtils.showConfirmDialog(getPageContext(),
                getString(R.string.is_cancel),
                new HHDialogListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        finish();
                    }
                }, new HHDialogListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(),
                R.layout.shops_apply_for_after_sale, null);
        applyTypeView = (TextView) view
                .findViewById(R.id.tv_apply_for_after_sale_apply_type);
        applyReasonView = (TextView) view
                .findViewById(R.id.tv_apply_for_after_sale_apply_reason);
        freesLayout = (LinearLayout) view
                .findViewById(R.id.ll_apply_for_after_sale_frees);
        freesView = (TextView) view
                .findViewById(R.id.tv_apply_for_after_sale_frees);
        freesHintView = (TextView) view
                .findViewById(R.id.tv_apply_for_after_sale_frees_hint);
        descriptionCountView = (TextView) view
                .findViewById(R.id.tv_apply_for_after_sale_description_count);
        descriptionEdit = (EditText) view
                .findViewById(R.id.et_apply_for_after_sale_description);
        telEdit = (EditText) view.findViewById(R.id.et_apply_for_after_sale_tel);
        certificateGrid = (HHAtMostGridView) view
                .findViewById(R.id.gv_apply_for_after_sale_certificate);
        sureView = (TextView) view
                .findViewById(R.id.tv_apply_for_after_sale_sure);

        return view;
    }

    @Override
    public void initValues() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KeyboardResizeHelper.assistActivity(this);
        }
        // The amounts come from refundFees, which the request in onPageLoad sets.
        freesView
                .setText(String.format(getString(R.string.order_actual_price),
                        refundFees.getOrder_refund_fees()));
        freesHintView.setText(String.format(
                getString(R.string.refund_logistics_frees),
                refundFees.getPost_fees()));
        // Sends clicks on the title bar's back text to this activity's onClick.
        getTopManager().getTopViewManager().getBackTextView()
                .setOnClickListener(this);

        // Pre-fills the contact number with the stored user phone, which the user can still edit.
        String phone = UserUtils.getUserPhone(getPageContext());
        telEdit.setText(phone);

        // Starts with only the "add" placeholder, so the grid shows a single tile that opens the
        // picker.
        galleryList = new ArrayList<>();
        UserFeedBackGalleryModel galleryModel = new UserFeedBackGalleryModel();
        galleryModel.setBig_img("add");
        galleryList.add(galleryModel);
        adapter = new CommonGalleryImgAdapter(getPageContext(), galleryList);
        certificateGrid.setAdapter(adapter);
        // 170 is the description length budget, the same number the countdown in initListeners
        // subtracts from.
        descriptionCountView.setText(String.format(
                getString(R.string.description_count), "170"));
    }

    @Override
    public void initListeners() {
        applyTypeView.setOnClickListener(this);
        applyReasonView.setOnClickListener(this);
        certificateGrid.setOnItemClickListener(this);
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Remaining characters. For example, 30 typed characters give 170 - 30 = 140.
                int count = 170 - arg0.toString().length();
                descriptionCountView.setText(String.format(
                        getString(R.string.description_count),
                        String.valueOf(count)));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        sureView.setOnClickListener(this);
    }

    //当图片被选择完成以后
    @Override
    final protected void onPhotosSelected(ArrayList<String> paths) {
        // Each new path goes in just before the trailing "add" entry, so picked photos keep their
        // order and the placeholder stays last.
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            UserFeedBackGalleryModel model = new UserFeedBackGalleryModel();
            model.setThumb_img(path);
            model.setBig_img(path);
            model.setSource_img(path);
            galleryList.add(galleryList.size() - 1, model);
        }
        // With 3 photos plus "add" the size is 4, which equals maxImages + 1, so the placeholder
        // is removed and the grid stops offering more. The picker count passed in onItemClick
        // keeps the total from going past this.
        if (galleryList.size() == maxImages + 1) {
            galleryList.remove(galleryList.size() - 1);
        }
        // Setting the same adapter again makes the grid redraw from the changed list.
        certificateGrid.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match onClick: 1 is apply type and 2 is apply reason.
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    if (data != null) {
                        applyTypeId = data.getStringExtra("id");
                        String name = data.getStringExtra("name");
                        applyTypeView.setText(name);
                        // Type id "2" is the second entry of the refund type list. For that type
                        // the fees row is hidden, and every other type shows it.
                        if ("2".equals(applyTypeId)) {
                            freesLayout.setVisibility(View.GONE);
                        } else {
                            freesLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case 2:
                if (RESULT_OK == resultCode) {
                    if (data != null) {
                        // Only the name is kept, because every reason entry carries id "0".
                        applyReason = data.getStringExtra("name");
                        applyReasonView.setText(applyReason);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void adapterViewClick(int position, View view) {
        switch (view.getId()) {
            case R.id.iv_avtivity_delete_photo:
                // The placeholder itself can't be deleted. After a photo is removed, if the last
                // entry is now a photo (the list was full with no placeholder), an "add" entry is
                // appended so the user can pick again. For example, deleting one of 3 photos
                // leaves 2 photos plus add.
                if (!"add".equals(galleryList.get(position).getBig_img())) {
                    galleryList.remove(position);
                    if (!"add".equals(galleryList.get(galleryList.size() - 1)
                            .getBig_img())) {
                        UserFeedBackGalleryModel tempModel = new UserFeedBackGalleryModel();
                        tempModel.setBig_img("add");
                        galleryList.add(tempModel);
                    }
                    // A new adapter over the same list is set so the grid redraws.
                    adapter = new CommonGalleryImgAdapter(getPageContext(),
                            galleryList);
                    certificateGrid.setAdapter(adapter);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.gv_apply_for_after_sale_certificate:
                // Only the trailing "add" tile opens the picker, and taps on photos do nothing
                // here.
                if (position == galleryList.size() - 1
                        && "add".equals(galleryList.get(galleryList.size() - 1)
                        .getBig_img())) {
                    // Asks for the remaining slots, which is maxImages minus the photos already
                    // chosen, since size includes the placeholder. For example, 1 photo plus add
                    // gives 3 - 2 + 1 = 2.
                    startSelectPhoto(maxImages - galleryList.size() + 1, R.color.black);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar back asks for confirmation before leaving, the same way onBackPressed
            // does.
            case R.id.hh_tv_top_back:
                showExitDialog();
                break;
            case R.id.tv_apply_for_after_sale_apply_type:
                Intent typeIntent = new Intent(getPageContext(),
                        ShopsRefundClassActivity.class);
                // "mark" tells ShopsRefundClassActivity which list to show, and the request code
                // here must match its case in onActivityResult.
                typeIntent.putExtra("mark", "1");
                startActivityForResult(typeIntent, 1);
                break;
            case R.id.tv_apply_for_after_sale_apply_reason:
                Intent reasonIntent = new Intent(getPageContext(),
                        ShopsRefundClassActivity.class);
                reasonIntent.putExtra("mark", "2");
                startActivityForResult(reasonIntent, 2);
                break;
            case R.id.tv_apply_for_after_sale_sure:
                final String userId = UserUtils.getUserId(getPageContext());
                final String orderId = getIntent().getStringExtra("order_id");
                // The checks run in order and stop at the first failure with a toast, so nothing
                // is sent until type, reason, phone and description are all present.
                if (TextUtils.isEmpty(applyTypeId)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(),
                            R.string.please_choose_apply_type);
                    return;
                }
                if (TextUtils.isEmpty(applyReason)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(),
                            R.string.please_choose_apply_reason);
                    return;
                }
                final String tel = telEdit.getText().toString().trim();
                if (TextUtils.isEmpty(tel)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_phone);
                    return;
                }
                // Only the length is checked, so a text of 11 or more characters passes and a
                // shorter one is rejected.
                if (tel.length() < 11) {
                    LoadingDialogs.getInstance().showToast(getPageContext(),
                            R.string.input_true_phone);
                    return;
                }
                String description = descriptionEdit.getText().toString().trim();
                if (TextUtils.isEmpty(description)) {
                    LoadingDialogs.getInstance().showToast(getPageContext(),
                            R.string.please_input_apply_description);
                    return;
                }
                // The server gets the chosen reason and the typed description as one string,
                // separated by a space.
                final String applicationReason = applyReason + " "
                        + description;
                // This progress dialog is dismissed at the top of processHandlerMsg when the reply
                // arrives.
                LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
                new Thread(new Runnable() {

                    public void run() {
                        Map<String, String> map = new HashMap<>();
                        map.put("order_id", orderId);
                        map.put("refund_reason_id", applyTypeId);
                        // refund_type is fixed to "1", and the chosen type goes in
                        // refund_reason_id.
                        map.put("refund_type", "1");
                        map.put("tel", tel);
                        map.put("application_reason", applicationReason);
                        map.put("user_id", userId);
                        String result;
                        if (galleryList.size() > 0) {
                            // Compress the chosen images before upload; fall back to the original file
                            Map<String, String> fileMap = new HashMap<>();
                            // The placeholder is skipped, and fileMap is keyed by each photo's
                            // list position as a string ("0", "1", ...).
                            for (int i = 0; i < galleryList.size(); i++) {
                                if (!"add".equals(galleryList.get(i).getBig_img())) {
                                    // The compressed copy goes to a jpg under saveImagePath named
                                    // by the current millisecond, at quality 70. When
                                    // compressImage returns false, the original path is sent
                                    // instead.
                                    String savePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                                    if (HHImageUtils.getInstance(StoragePaths.saveImagePath).compressImage(galleryList.get(i).getBig_img(), savePath, 70)) {
                                        fileMap.put(String.valueOf(i), savePath);
                                    } else {
                                        fileMap.put(String.valueOf(i), galleryList.get(i).getBig_img());
                                    }
                                }
                            }
                            result = BaseDataManager.requestDataWithExtra("user/applyreturnmoney", map, fileMap);
                        } else {
                            result = BaseDataManager.requestData("user/applyreturnmoney", map);
                        }
                        // Code 100 means success and is handled by case 10 of processHandlerMsg.
                        // Every other code goes through HandlerUtils.sendErrorMessage.
                        int code = JsonUtils.getJsonInt(result, "code");
                        String msg = JsonUtils.getJsonString(result, "msg");
                        if (100 == code) {
                            Message message = getNewHandlerMessage();
                            message.what = 10;
                            message.obj = msg;
                            sendHandlerMessage(message);
                        } else {
                            HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                        }

                    }
                }).start();

                break;
            default:
                break;
        }
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Runs for every message, which also closes the progress dialog shown on submit.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            // Reply to the page load. -1 shows the failed state, 100 shows the form, and any other
            // code shows the no-data state with the error image and the server message.
            case 0:
                switch (msg.arg1) {
                    case -1:
                        changeLoadState(HHLoadState.FAILED);
                        break;
                    case 100:
                        changeLoadState(HHLoadState.SUCCESS);
                        break;
                    default:
                        getLoadViewManager().setLoadStateInfo(HHLoadState.NODATA,
                                R.drawable.zenvirix_loading_error,
                                (String) msg.obj);
                        changeLoadState(HHLoadState.NODATA);
                        break;
                }
                break;
            // Successful submit: shows the server message, reports RESULT_OK to the caller and
            // closes the page.
            case 10:
                LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                setResult(RESULT_OK);
                finish();
                break;
            // Error replies. -1 gets the generic network error text, and other codes show the
            // server message.
            case 100:
                switch (msg.arg1) {
                    case -1:
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;

                    default:
                        LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
                        break;
                }
                break;
        }
    }
}
