/*
 * Shows the logged-in user's avatar, nick name and phone from the local prefs file "AdPlatform"
 * and lets the user change them. Nick changes come back through onActivityResult and are written
 * to the prefs, while a new avatar is compressed and uploaded on a worker thread whose result
 * returns through the page Handler to processHandlerMsg. Each successful change sends a local
 * "refresh" broadcast, and onResume re-reads the prefs so edits made on other pages show up.
 */
package com.zenvirix.jiubaihui.ui.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.api.UserApi;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.ArrayList;

/**
 * 个人信息：头像、昵称、手机号
 * 头像选图后上传（mark 1），昵称进入修改昵称页（type 0），手机号进入修改手机号页
 */
public class UserInfoActivity extends HHBaseImageActivity implements View.OnClickListener {

    /** 修改昵称的请求码 */
    private static final int REQUEST_EDIT_NICK = 10;
    /** 头像上传成功 */
    private static final int MSG_HEAD_UPLOADED = 1;

    private LinearLayout headLayout, nickLayout, phoneLayout;
    private ImageView headImage;
    private TextView nickText, phoneText;

    /**
     * The page needs no network load, so the state is set to SUCCESS at once and onPageLoad stays
     * empty.
     */
    @Override
    public boolean initOnCreate() {
        setPageTitle(R.string.user_info_title);
        changeLoadState(HHLoadState.SUCCESS);
        return true;
    }

    @Override
    public void onPageLoad() {
    }

    @Override
    public View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_info, null);
        headLayout = (LinearLayout) view.findViewById(R.id.ll_user_info_head);
        nickLayout = (LinearLayout) view.findViewById(R.id.ll_user_info_nick);
        phoneLayout = (LinearLayout) view.findViewById(R.id.ll_user_info_phone);
        headImage = (ImageView) view.findViewById(R.id.img_user_info_head);
        nickText = (TextView) view.findViewById(R.id.tv_user_info_nick);
        phoneText = (TextView) view.findViewById(R.id.tv_user_info_phone);
        return view;
    }

    @Override
    public void initValues() {
        showUserInfo();
    }

    @Override
    public void initListeners() {
        headLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从其他页面返回时（如修改手机号）重新显示本地保存的信息
        if (nickText != null) {
            showUserInfo();
        }
    }

    /**
     * 显示本地保存的用户信息（登录和用户中心写入的 AdPlatform 文件）
     */
    private void showUserInfo() {
        // Each key defaults to "", so an empty prefs file shows blank texts.
        SharedPreferences preferences = getPageContext().getSharedPreferences("AdPlatform", Context.MODE_PRIVATE);
        String headImg = preferences.getString("head_img", "");
        String nickName = preferences.getString("nick_name", "");
        // The phone shown is login_name, not the "tel" key that UserUtils.getUserPhone prefers.
        String phone = preferences.getString("login_name", "");
        ImageLoader.loadCircleImage(getPageContext(), R.drawable.default_head_circle, headImg, headImage);
        nickText.setText(nickName);
        phoneText.setText(phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_info_head:
                // 需要存储和相机权限；已申请权限时等用户授权后再点一次
                if (!requestPermissionsIfNeeded(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA"}, getString(R.string.please_open_read_external_storage))) {
                    startSelectPhoto(1, R.color.black_text);
                }
                break;
            case R.id.ll_user_info_nick:
                Intent nickIntent = new Intent(getPageContext(), UserEditNickActivity.class);
                // The edit page reads type 0 and the current trimmed nick; the edited nick must
                // come back as the "content" extra with RESULT_OK.
                nickIntent.putExtra("type", 0);
                nickIntent.putExtra("content", nickText.getText().toString().trim());
                startActivityForResult(nickIntent, REQUEST_EDIT_NICK);
                break;
            case R.id.ll_user_info_phone:
                // No result is awaited; onResume re-reads the prefs when the user returns.
                startActivity(new Intent(getPageContext(), UserBindPhoneActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled edits are ignored; a null data is skipped so
        // getStringExtra cannot fail.
        if (RESULT_OK == resultCode && REQUEST_EDIT_NICK == requestCode && data != null) {
            String nickName = data.getStringExtra("content");
            nickText.setText(nickName);
            // onResume runs right after this and re-reads the prefs, so without saving here the
            // old nick would reappear.
            saveUserValue("nick_name", nickName);
            notifyUserCenter();
        }
    }

    @Override
    protected void onPhotosSelected(ArrayList<String> photos) {
        // The picker may return nothing; only the first photo is used as the avatar.
        if (photos == null || photos.size() == 0) {
            return;
        }
        uploadHeadImage(photos.get(0));
    }

    /**
     * 压缩后上传头像，压缩失败时上传原图
     */
    private void uploadHeadImage(final String imagePath) {
        // The dialog stays up until processHandlerMsg dismisses it, which happens for both the
        // success and the error message.
        LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uploadPath = imagePath;
                // Timestamped name under saveImagePath, so each upload writes a new file.
                String savePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                if (HHImageUtils.getInstance(StoragePaths.saveImagePath).compressImage(imagePath, savePath, 80)) {
                    uploadPath = savePath;
                }
                // The network call blocks, which is why this runs off the UI thread; its JSON text
                // is then read with JsonUtils.
                String result = UserApi.editUserInfo(UserUtils.getUserId(getPageContext()), uploadPath, "1", "");
                int code = JsonUtils.getJsonInt(result, "code");
                String msg = JsonUtils.getJsonString(result, "msg");
                // Code 100 is success; any other code, including -1, goes to the error path as
                // what=100 with arg1=code.
                if (100 == code) {
                    // 服务器返回新头像地址时保存，没有时先显示本地图片
                    String headImg = JsonUtils.getJsonNestedString(result, "result", "head_img");
                    if (!TextUtils.isEmpty(headImg)) {
                        saveUserValue("head_img", headImg);
                    } else {
                        headImg = imagePath;
                    }
                    // arg1 carries the code and obj a two-element array {server msg, image to
                    // show}, unpacked by index in processHandlerMsg.
                    Message message = getHandler().obtainMessage(MSG_HEAD_UPLOADED, code, 0, new String[]{msg, headImg});
                    getHandler().sendMessage(message);
                } else {
                    HandlerUtils.sendErrorMessage(getHandler(), code, msg);
                }
            }
        }).start();
    }

    /**
     * Null values are stored as "" so readers using a "" default see the same result; commit
     * writes synchronously, and it is also called from the upload thread.
     */
    private void saveUserValue(String key, String value) {
        getPageContext().getSharedPreferences("AdPlatform", Context.MODE_PRIVATE).edit()
                .putString(key, value == null ? "" : value).commit();
    }

    /**
     * 通知用户中心刷新
     */
    private void notifyUserCenter() {
        // Only receivers registered in this process for the "refresh" action get it.
        LocalBroadcastManager.getInstance(getPageContext()).sendBroadcast(new Intent("refresh"));
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // Dismissed first for every message, so both outcomes of the upload close the dialog.
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case MSG_HEAD_UPLOADED:
                String[] values = (String[]) msg.obj;
                // The server msg is shown only when non-empty; the avatar is reloaded either way,
                // from the server address or from the local file path.
                if (!TextUtils.isEmpty(values[0])) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), values[0]);
                }
                ImageLoader.loadCircleImage(getPageContext(), R.drawable.default_head_circle, values[1], headImage);
                notifyUserCenter();
                break;
            // What 100 is HandlerUtils.WHAT_ERROR; it is not the success code, which travels in
            // arg1.
            case 100:
                // arg1 为 -1 表示网络错误，其他显示服务器的提示
                if (-1 == msg.arg1 || msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                    LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
                } else {
                    LoadingDialogs.getInstance().showToast(getPageContext(), msg.obj.toString());
                }
                break;
            default:
                break;
        }
    }
}
