/*
 * One text field edits one of three values, chosen by the int extra "type": 0 is the nickname, 1
 * the shop name, 2 the shop description, and any other value falls back to nickname handling.
 * initValues sets the title, hint and input limits for the type and preloads the "content" extra.
 * The submit button then dispatches on the same type to submitNick, or to submitShopField with
 * field code "2" or "3". Each submit rejects blank input, shows a progress dialog and sends the
 * request on a new thread, posting message 0 on code 100 and an error message otherwise. On
 * success processHandlerMsg returns the trimmed text under "content" with RESULT_OK and finishes.
 */
package com.zenvirix.jiubaihui.ui.user;

import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.MerchantApi;
import com.zenvirix.jiubaihui.api.UserApi;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

/**
 * <p>
 * Description:修改昵称的页面
 */
public class UserEditNickActivity extends HHBaseActivity implements View.OnClickListener {

    // 初始化页面参数
    private TextView submitView;
    /**
     * Both submit workers read the text from this field when they send, so the value sent is the
     * text at that moment, trimmed.
     */
    private EditText nickEdit;
    // 修改的类型
    private int editType;

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_edit_nick, null);
        nickEdit = (EditText) view.findViewById(R.id.et_edit_nick);
        submitView = (TextView) view.findViewById(R.id.tv_edit_nick_submit);
        return view;
    }

    @Override
    public void initValues() {
        // When the extra is missing the type defaults to 0, which gives nickname mode.
        editType = getIntent().getIntExtra("type", 0);
        switch (editType) {
            case 0:
                // 修改用户昵称
                setPageTitle(R.string.edit_nick);
                // Nickname and shop name are limited to 16 characters and kept on one line. The
                // description allows 200 characters and is not made single-line, so it can wrap.
                nickEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                nickEdit.setSingleLine();
                break;
            case 1:
                // 修改店铺名称
                nickEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                setPageTitle(R.string.edit_shop_name);
                nickEdit.setHint(R.string.input_shop_name);
                nickEdit.setSingleLine();
                break;
            case 2:
                // 修改店铺简介
                setPageTitle(R.string.edit_shop_desc);
                nickEdit.setHint(R.string.input_shop_desc);
                nickEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                break;
            default:
                // Unknown types set only a display width of 32 ems and no length filter, so their
                // input length is not capped.
                nickEdit.setMaxEms(32);
                setPageTitle(R.string.edit_nick);
                nickEdit.setSingleLine();
                break;
        }
        // The existing value is preloaded only when the extra is non-empty. Otherwise the field
        // starts blank and shows the hint.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
            nickEdit.setText(getIntent().getStringExtra("content"));
            // The cursor goes to the trimmed length. For "ab " that is position 2, before the
            // trailing space.
            nickEdit.setSelection(nickEdit.getText().toString().trim().length());
        }
    }

    @Override
    public void initListeners() {
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_nick_submit:
                // This dispatch must follow the switch in initValues: type 1 sends field code "2",
                // type 2 sends "3", and 0 or any other type submits a nickname.
                switch (editType) {
                    case 0:
                        submitNick();
                        break;
                    case 1:
                        submitShopField("2");
                        break;
                    case 2:
                        submitShopField("3");
                        break;
                    default:
                        submitNick();
                        break;
                }
                break;
        }
    }

    /**
     * 提交用户昵称
     */
    private void submitNick() {
        // 上传信息
        if (TextUtils.isEmpty(nickEdit.getText().toString().trim())) {
            // The text is trimmed before the check, so input made only of spaces counts as empty.
            LoadingDialogs.getInstance().showToast(getPageContext(), R.string.edit_nick_hint);
            return;
        }
        LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonString = UserApi.editUserInfo(UserUtils.getUserId(getPageContext()), "", "0", nickEdit.getText().toString().trim());
                int responseCode = JsonUtils.getJsonInt(jsonString, "code");
                String msg = JsonUtils.getJsonString(jsonString, "msg");
                // Code 100 is the only success code. Any other code, including one from a response
                // that could not be read, goes through sendErrorMessage.
                if (100 == responseCode) {
                    // 修改成功
                    HandlerUtils.sendHandlerMessage(getHandler(), 0, responseCode, msg);
                } else {
                    // 修改失败
                    HandlerUtils.sendErrorMessage(getHandler(), responseCode, msg);
                }
            }
        }).start();
    }

    /**
     * 提交商家信息参数
     *
     * @param fieldType 字段类型：
     *                  2，店铺名称 3，店铺描述
     */
    private void submitShopField(final String fieldType) {
        if (TextUtils.isEmpty(nickEdit.getText().toString().trim())) {
            // The empty-input toast reuses the hint for the current type: the shop-name hint for
            // type 1 and the description hint otherwise.
            if (1 == editType) {
                LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_shop_name);
            } else {
                LoadingDialogs.getInstance().showToast(getPageContext(), R.string.input_shop_desc);
            }
            return;
        }
        // 商家id
        final String merchantId = getIntent().getStringExtra("merchant_id");
        // 显示等待对话框
        LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The field code comes first, then the trimmed text, then the merchant id and an
                // empty string.
                String jsonString = MerchantApi.editMerchantInfo(fieldType, nickEdit.getText().toString().trim(),
                        merchantId, "");
                int responseCode = JsonUtils.getJsonInt(jsonString, "code");
                String msg = JsonUtils.getJsonString(jsonString, "msg");
                if (100 == responseCode) {
                    HandlerUtils.sendHandlerMessage(getHandler(), 0, responseCode, msg);
                } else {
                    HandlerUtils.sendErrorMessage(getHandler(), responseCode, msg);
                }
            }
        }).start();
    }

    @Override
    public void processHandlerMsg(Message msg) {
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case 0:
                // The success toast shows the server's msg text.
                LoadingDialogs.getInstance().showToast(getPageContext(), msg.obj.toString());
                Intent intent = new Intent();
                // The caller gets back the same trimmed text that was submitted, unless the field
                // was edited while the request was running.
                intent.putExtra("content", nickEdit.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 100:
                // 网络错误 状态
                switch (msg.arg1) {
                    // An arg1 of -1 shows the network-error string. Any other value shows the
                    // server's message text.
                    case -1:
                        LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                        break;
                    default:
                        LoadingDialogs.getInstance().showToast(getPageContext(), msg.obj.toString());
                        break;
                }
                break;
            default:
                break;
        }
    }
}
