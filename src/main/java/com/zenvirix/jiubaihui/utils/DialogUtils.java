/*
 * Static helpers that build and show three dialogs: a confirm dialog through TipDialog, a
 * task-detail dialog that lays out stage markers, amounts, a sales progress bar and a position
 * marker with the reward percentage, and a home-page image dialog. Each method creates its own
 * Dialog and wires close or navigation clicks to dismiss it.
 */
package com.zenvirix.jiubaihui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.TipDialog;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.model.merchant.TaskDetailModel;
import com.zenvirix.jiubaihui.ui.merchant.IsApplyMerchantActivity;
import com.zenvirix.jiubaihui.ui.merchant.ShopTaskActivity;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

public final class DialogUtils {

    /**
     * @param context           上下文对象
     * @param message           需要显示的提示内容
     * @param confirmListener   确认事件监听
     * @param cancelListener    取消事件监听
     */
    public static void showConfirmDialog(Context context, String message,
                                         HHDialogListener confirmListener,
                                         final HHDialogListener cancelListener) {
        TipDialog.Builder builder = new TipDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveListener(confirmListener);
        builder.setNegativeListener(cancelListener);
        // Lets the dialog be cancelled, unlike the two custom dialogs below, which block outside
        // touches.
        builder.setCancelable(true);
        builder.build().show();
    }

    /**
     * Relies on a non-empty stage list, since it reads the entry at size - 1 after the loop;
     * isWide_16 forces the wider offset for the last amount label.
     */
    public static void showTaskDetailDialog(final Activity activity, final TaskDetailModel model, boolean isWide_16) {
        final Dialog dialog = new Dialog(activity, R.style.hh_dialog);
        View view = View.inflate(activity, R.layout.dialog_task_detail, null);
        ImageView imgClose = (ImageView) view.findViewById(R.id.img_task_detail_close);

        LinearLayout markLayout = (LinearLayout) view.findViewById(R.id.ll_task_detail_mark);
        LinearLayout topMark = (LinearLayout) view.findViewById(R.id.ll_task_detail_top_mark);
        LinearLayout moneyLayout = (LinearLayout) view.findViewById(R.id.ll_task_detail_money);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_task_detail);
        // Clears any views the layout declares so only the generated markers and labels remain.
        markLayout.removeAllViews();
        moneyLayout.removeAllViews();
        TextView tvMore = (TextView) view.findViewById(R.id.tv_task_detail_more);
        TextView tvProfit = (TextView) view.findViewById(R.id.tv_task_detail_profit);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_task_detail_title);
        TextView tvDifference = (TextView) view.findViewById(R.id.tv_task_detail_difference);
        //设置任务title
        tvTitle.setText(model.getTask_name());
        //设置差额
        tvDifference.setText(Html.fromHtml(String.format(activity.getString(R.string.sales_loss_some_money), model.getDifference_amount())));
        //添加指示点和金额
        int size = 0;
        int average = 0;
        if (model.getTaskstage_list() != null && model.getTaskstage_list().size() > 0) {
            size = model.getTaskstage_list().size();
        }
        for (int i = 0; i < size; i++) {

            // Spacing per stage: 200 dp is split by integer division, converted to px, minus 20.
            // With 4 stages that is 50 dp; if 50 dp converts to 100 px, average is 80.
            average = DensityUtils.dip2px(activity, (200 / size)) - 20;
            // Only size - 1 dots are added, one 20x20 px dot per gap between stages, each pushed
            // right by average.
            if (i < size - 1) {
                ImageView imageView = new ImageView(activity);
                imageView.setBackgroundResource(R.drawable.shape_white_round_90);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(20, 20);
                layoutParam.setMargins(average, 0, 0, 0);
                layoutParam.gravity = Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(layoutParam);
                markLayout.addView(imageView);
            }
            TextView textView = new TextView(activity);
            textView.setText(model.getTaskstage_list().get(i).getTask_amount());
            textView.setTextColor(ContextCompat.getColor(activity, R.color.black_text));
            textView.setTextSize(10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(115, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // Labels are 115 px wide, so left margins are offset from average: -45 for the first,
            // -80 for middle ones, and -120 or -135 for the last depending on isWide_16 and a 1080
            // px screen width.
            if (i == 0) {
                layoutParams.setMargins(average - 45, 0, 0, 0);
            } else if (i == size - 1) {
                int screenWidth = ScreenUtils.getScreenWidth(activity);
                int screenHeight = ScreenUtils.getScreenHeight(activity);
                LogUtils.i("zxk", "height==" + screenHeight + "==" + screenWidth);
                // screenHeight / screenWidth is integer division before the comparison.
                LogUtils.i("zxk", "average==" + average + "==" + ((screenHeight / screenWidth) > 1.9));
                if (isWide_16) {
                    layoutParams.setMargins(average - 135, 0, 0, 0);
                } else {
                    if (ScreenUtils.getScreenWidth(activity) < 1080) {
                        layoutParams.setMargins(average - 120, 0, 0, 0);
                    } else {
                        layoutParams.setMargins(average - 135, 0, 0, 0);
                    }
                }
            } else {
                layoutParams.setMargins(average - 80, 0, 0, 0);
            }
            textView.setLayoutParams(layoutParams);
            moneyLayout.addView(textView);
            LogUtils.i("zxk", "textWidth==" + textView.getWidth());

        }

        //进度条根据最后阶段的总销售额设置最大值
        int maxSales = (int) (NumberUtils.toDouble(model.getTaskstage_list()
                .get(size - 1).getTask_amount()));
        progressBar.setMax(maxSales);
        //进度条的当前值
        double salesVolume = NumberUtils.toDouble(model.getSales_volume());
        // Example: last amount 10000 and sales 200; 200 is under 500 (5%), so the bar shows 500 to
        // keep a visible sliver. Sales of 0 fall through and show 0.
        if (salesVolume > 0
                && salesVolume < (int) (0.05 * NumberUtils
                .toDouble(model.getTaskstage_list().get(size - 1)
                        .getTask_amount()))) {
            //显示完成了%5
            progressBar.setProgress((int) (0.05 * NumberUtils
                    .toDouble(model.getTaskstage_list().get(size - 1)
                            .getTask_amount())));
        } else {
            progressBar.setProgress((int) salesVolume);
        }
        //设置距离
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Finds the first stage whose amount reaches or exceeds sales, places the top marker by
        // that index and shows its reward percentage; e.g. amounts 1000 and 3000 with sales 2000
        // stop at index 1, margin (average - 13) * 2.
        for (int i = 0; i < size; i++) {
            //计算当前阶段的位置
            double currentSales = NumberUtils.toDouble(model
                    .getTaskstage_list().get(i).getTask_amount());
            //总销售额小于当前最低的金额
            if (salesVolume <= currentSales) {
                linearParams.setMargins((average - 13) * (i + 1), 0, 0, 0);
                tvProfit.setText(model.getTaskstage_list().get(i)
                        .getReward_percentage()
                        + "%");
                break;
            } else {
                // Sales above every stage move the marker past the last one, and the profit text
                // keeps its layout value.
                if ((i + 1) == size && salesVolume >= currentSales) {
                    linearParams.setMargins((average - 1) * size, 0, 0, 0);
                }
            }
        }
        topMark.setLayoutParams(linearParams);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        tvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShopTaskActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 首页提示框
     *
     * @param context 上下文对象
     */
    public static void showMainHintDialog(final Context context, final String adImg) {
        // Image click opens IsApplyMerchantActivity and closes the dialog; the text button only
        // closes it.
        final Dialog dialog = new Dialog(context, R.style.hh_dialog);
        View view = View.inflate(context, R.layout.dialog_main_hint, null);
        ImageView imgDialogMain = (ImageView) view.findViewById(R.id.img_dialog_main);
        TextView tvClose = (TextView) view.findViewById(R.id.tv_dialog_main_close);
        dialog.setContentView(view);
        imgDialogMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, IsApplyMerchantActivity.class));
                dialog.dismiss();
            }
        });
        // Window attributes are changed after the content is set and before show, so the dialog
        // opens at the screen width minus 20 dp.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        // The placeholder drawable is used until adImg loads.
        ImageLoader.getInstance().loadImage(context, R.drawable.default_img_9_16, adImg,
                imgDialogMain);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
