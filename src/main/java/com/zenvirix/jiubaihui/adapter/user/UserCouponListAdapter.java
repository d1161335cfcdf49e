/*
 * Shows a user's coupons for one state, given to the constructor, choosing each row's label,
 * colours and texts from that state and from the coupon's class, receive flag and type. getView
 * fills a row in a fixed order: amount, class label, state label and colours, then the type
 * override, so later steps overwrite what earlier ones set. Taps on the state label go to the
 * AdapterViewClickListener with the row position and the view.
 */
package com.zenvirix.jiubaihui.adapter.user;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.user.UserCouponModel;
import com.zenvirix.jiubaihui.utils.NumberUtils;

import java.util.List;

/**
 * 用户优惠券列表
 */
public class UserCouponListAdapter extends HHBaseAdapter<UserCouponModel> {
    //优惠券使用状态
    private String state;

    /**
     * Optional: taps are dropped when it is null.
     */
    private AdapterViewClickListener adapterViewClickListener;

    public UserCouponListAdapter(Context context, List<UserCouponModel> list, String state, AdapterViewClickListener adapterViewClickListener) {
        super(context, list);
        // One state applies to every row and is read on each getView. It must not be null, because
        // a switch on a null String throws a NullPointerException.
        this.state = state;
        this.adapterViewClickListener = adapterViewClickListener;
    }

    /**
     * Caches the six text views of a coupon row; it is stored in and read back from the view tag.
     */
    private class ViewHolder {
        TextView stateTextView;
        TextView amountTextView;
        TextView couponNameTextView;
        TextView useLimitTextView;
        TextView dateTextView;
        TextView yuanTextView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_user_coupon_list, null);
            viewHolder = new ViewHolder();
            viewHolder.stateTextView = (TextView) convertView.findViewById(R.id.tv_siucl_state);
            viewHolder.amountTextView = (TextView) convertView.findViewById(R.id.tv_siucl_amount);
            viewHolder.couponNameTextView = (TextView) convertView.findViewById(R.id.tv_siucl_coupon_name);
            viewHolder.useLimitTextView = (TextView) convertView.findViewById(R.id.tv_siucl_use_limit);
            viewHolder.dateTextView = (TextView) convertView.findViewById(R.id.tv_siucl_date);
            viewHolder.yuanTextView = (TextView) convertView.findViewById(R.id.tv_yuan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserCouponModel couponInfoModel = getList().get(position);
        // The raw amount is set first, and class "2" replaces it with the discount text below.
        viewHolder.amountTextView.setText(couponInfoModel.getCoupon_amount());
        // Class "1" shows the currency label and class "2" hides it. For any other class neither
        // case runs, so the label text and currency visibility stay as the reused view last held
        // them. A null class throws here.
        switch (couponInfoModel.getCoupon_class()) {
            case "1":
                viewHolder.stateTextView.setText(R.string.ucl_class_1);
                viewHolder.yuanTextView.setVisibility(View.VISIBLE);
                break;
            case "2":
                viewHolder.stateTextView.setText(R.string.ucl_class_2);
                // The discount is scaled by ten, rounded to two decimals and printed as a double
                // plus the fold label. "0.85" gives 8.5, "0.56" gives 5.6 and "0.8" gives 8.0.
                double fold = Math.round(NumberUtils.toDouble(couponInfoModel.getDiscount()) * 1000) / 100.0;
                viewHolder.amountTextView.setText(fold + getContext().getString(R.string.fold));
                viewHolder.yuanTextView.setVisibility(View.GONE);
                break;
        }
        // For states "1" to "5" this switch overwrites the label text set by the class switch; for
        // any other state the class label stays. States "2" and "3" grey out the name, amount and
        // currency, while "1" and "5" use the main colour for the amount.
        switch (state) {
            case "1":
                viewHolder.stateTextView.setBackgroundResource(R.drawable.ucl_use_no);
                viewHolder.stateTextView.setText(R.string.ucl_state_6);
                viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                viewHolder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
                viewHolder.yuanTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                break;
            case "2":
                viewHolder.stateTextView.setBackgroundResource(R.drawable.ucl_use_yes);
                viewHolder.stateTextView.setText(R.string.ucl_state_2);
                viewHolder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                viewHolder.yuanTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                break;
            case "3":
                viewHolder.stateTextView.setBackgroundResource(R.drawable.ucl_use_yes);
                viewHolder.stateTextView.setText(R.string.ucl_state_3);
                viewHolder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                viewHolder.yuanTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                break;
            // This state depends on the coupon itself. A receive flag of exactly "1" greys the row
            // with its own label, and any other value, null included, shows the unreceived label
            // in the main colour.
            case "4":
                //判断是否已经领取
                if ("1".equals(couponInfoModel.getIs_receive())) {
                    viewHolder.stateTextView.setBackgroundResource(R.drawable.ucl_use_yes);
                    viewHolder.stateTextView.setText(R.string.ucl_state_5);
                    viewHolder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                    viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                    viewHolder.yuanTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
                } else {
                    viewHolder.stateTextView.setBackgroundResource(R.drawable.ucl_use_no);
                    viewHolder.stateTextView.setText(R.string.ucl_state_0);
                    viewHolder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
                    viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                    viewHolder.yuanTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                }
                break;
            case "5":
                viewHolder.stateTextView.setBackgroundResource(R.drawable.ucl_use_no);
                viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                viewHolder.stateTextView.setText(R.string.ucl_state_1);
                viewHolder.amountTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_color));
                viewHolder.couponNameTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text));
                break;
        }
        // Bound on every call so a reused row reports its current position.
        viewHolder.stateTextView.setOnClickListener(new MyClickListener(position));
        viewHolder.couponNameTextView.setText(couponInfoModel.getCoupon_name());
        String limit;
        // Type "1" is handled last, so its label replaces both earlier label texts. Its limit line
        // is a fixed string rather than the formatted minimum spend.
        if ("1".equals(couponInfoModel.getType())) {
            viewHolder.stateTextView.setText(R.string.ucl_state_7);
            limit = getContext().getString(R.string.open_shop_only);
        } else {
            // The minimum spend is inserted unchanged into the resource format string; for example
            // "100" fills its placeholder as is.
            limit = String.format(getContext().getString(R.string.ucl_format_use_limit), couponInfoModel.getUse_limit_fees());
        }
        viewHolder.useLimitTextView.setText(limit);
        // The end time is put into the date format string as given, with no parsing or
        // reformatting.
        String date = String.format(getContext().getString(R.string.ucl_format_date),
                couponInfoModel.getEnd_time());
        viewHolder.dateTextView.setText(date);
        return convertView;
    }

    /**
     * Carries the position fixed at bind time to the listener together with the tapped view.
     */
    private class MyClickListener implements View.OnClickListener {
        int position;

        private MyClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (adapterViewClickListener != null) {
                adapterViewClickListener.adapterViewClick(position, v);
            }
        }
    }
}
