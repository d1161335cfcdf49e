/*
 * Shows images full screen in a pager, titles each page as "position of count", and adds a save
 * button to the top bar. Saving takes the current page's big image URL, falling back to the
 * default URL when the big one is empty. The image is downloaded on a background thread to a
 * timestamped JPEG under StoragePaths.saveImagePath, and the gallery is then asked to rescan that
 * file. The worker reports back through the base class handler with downloadDone or
 * downloadFailed, which processHandlerMsg turns into a toast after dismissing the progress dialog.
 */
package com.zenvirix.jiubaihui.base;

import android.Manifest;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.DownloadUtils;
import com.albetia.hhbaseutils.GalleryUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.top.DefaultTopView;
import com.albetia.hhbaseutils.ui.HHImageBrowerActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

public class ImageBrowerActivity extends HHImageBrowerActivity implements ViewPager.OnPageChangeListener {

    private int imageCount = 0, currentPosition = 0;
    /**
     * Message "what" codes for the download outcome, posted by the save thread and matched in
     * processHandlerMsg.
     */
    private final int downloadDone = 2, downloadFailed = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are applied before super.onCreate so they are in place before any
        // content view is set; requestWindowFeature cannot be called once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initValues() {
        // The count defaults to 1 and the position to 1 when the caller omits these extras.
        imageCount = getIntent().getIntExtra("flag_image_length", 1);
        currentPosition = getIntent().getIntExtra("flag_image_position", 1);
        // The title shows a 1-based index; for example, currentPosition 2 with imageCount 5
        // formats "3" and "5" into selection_img.
        setPageTitle(String.format(getString(R.string.selection_img), "" + (currentPosition + 1), "" + imageCount));
        super.initValues();
        // The top view is cleared out of the base top layout and added into the container layout
        // instead, with a white back icon and a white "save" button.
        DefaultTopView topView = (DefaultTopView) getTopManager().getTopViewManager();
        topView.init();
        getBaseTopLayout().removeAllViews();
        getBaseContainerLayout().addView(topView.getTopLayout());
        topView.getBackTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_back_white, 0, 0, 0);
        TextView button = topView.getMoreTextView();
        button.setText(R.string.save);
        int padding = DensityUtils.dip2px(getPageContext(), 8.0F);
        // For example, at density 2, 8dp becomes 16px, so the button gets 32px of left padding and
        // 16px on the other sides.
        button.setPadding(padding * 2, padding, padding, padding);
        button.setTextColor(ContextCompat.getColor(getPageContext(), R.color.white));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The download goes ahead only when this call returns false, that is, when no
                // storage permission request was needed.
                if (!requestPermissionsIfNeeded(permissions, getResources().getString(R.string.please_open_read_external_storage))) {
                    LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.downloading);
                    final String defaultString = getImageList().get(currentPosition).getDefaultImage();
                    String bigString = getImageList().get(currentPosition).getBigImage();
                    final String imageUrl;
                    // When the page has neither URL, the dialog is closed and nothing is saved.
                    if (TextUtils.isEmpty(defaultString) && TextUtils.isEmpty(bigString)) {
                        LoadingDialogs.getInstance().dismissProgressDialog();
                        return;
                    } else {
                        imageUrl = TextUtils.isEmpty(bigString) ? defaultString : bigString;
                    }
                    LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.downloading);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // A millisecond timestamp in the file name keeps repeated saves from
                            // overwriting each other.
                            String filePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
                            boolean result = DownloadUtils.downloadFile(imageUrl, filePath);
                            Message message = getNewHandlerMessage();
                            // The "saved to" text is built on both paths but only shown on
                            // success; the failure branch shows a fixed string resource instead.
                            String toastText = getString(R.string.down_finish_save_to) + filePath;
                            if (result) {
                                message.what = downloadDone;
                                GalleryUtils.refreshGallery(ImageBrowerActivity.this, filePath);
                            } else {
                                message.what = downloadFailed;
                            }
                            message.obj = toastText;
                            sendHandlerMessage(message);
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image loader's memory cache when the browser closes, since it may have held
        // many full-size images.
        ImageLoader.clearMemory();
        if (Util.isOnBackgroundThread()) {
            Glide.with(getPageContext()).pauseRequests();
        }
    }

    @Override
    public void initListeners() {
        getViewPager().setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tracking the selected page keeps the save button and the title pointed at the image
        // being shown.
        currentPosition = position;
        setPageTitle(String.format(getString(R.string.selection_img), "" + (position + 1), "" + imageCount));
    }

    @Override
    public void processHandlerMsg(Message msg) {
        // The base class handles the message first, then the progress dialog is closed whatever
        // the outcome.
        super.processHandlerMsg(msg);
        LoadingDialogs.getInstance().dismissProgressDialog();
        switch (msg.what) {
            case downloadDone:
                LoadingDialogs.getInstance().showToast(getPageContext(), "" + msg.obj);
                break;
            case downloadFailed:
                LoadingDialogs.getInstance().showToast(getPageContext(), R.string.down_image_failed);
                break;
        }
    }
}
