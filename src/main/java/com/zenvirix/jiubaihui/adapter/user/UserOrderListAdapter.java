/*
 * Binds each order of a user's order list into a recycled list row. The header shows the order
 * number and state. A nested LinearLayout is refilled with one freshly inflated sub-row per
 * ordered goods item, and a footer shows the goods count and total fees. When type is 1 the action
 * bar under each order is hidden. Otherwise setButtonsByState configures it from the order's state
 * code, using setButtonsVisibility and setButtonsText. Clicks on both action buttons go through
 * OnAdapterViewClickListener to the AdapterViewClickListener given to the constructor, with the
 * row position and the clicked view.
 */
package com.zenvirix.jiubaihui.adapter.user;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.AdapterViewClickListener;
import com.zenvirix.jiubaihui.model.user.order.ShopsOrderGoodsInfoModel;
import com.zenvirix.jiubaihui.model.user.order.UserOrderListModel;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

import java.util.List;

public class UserOrderListAdapter extends HHBaseAdapter<UserOrderListModel> {


    /**
     * Display mode read on every getView call. A value of 1 suppresses the action buttons for all
     * rows; any other value, 0 by default, lets the order state decide. Rows already on screen
     * keep their old buttons until they are bound again.
     */
    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The listener may be null; button clicks are then ignored by OnAdapterViewClickListener.
     */
    public UserOrderListAdapter(Context context, List<UserOrderListModel> list, AdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The view lookups run only when a row is first inflated; recycled rows get their cached
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.shops_item_shops_goods_order_list, null);
            holder.orderSnTextView = (TextView) convertView.findViewById(R.id.tv_goods_order_list_order_sn);
            holder.orderStateTextView = (TextView) convertView.findViewById(R.id.tv_goods_order_list_order_state);
            holder.goodsListLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_goods_order_list_goods_list);
            holder.totalTextView = (TextView) convertView.findViewById(R.id.tv_goods_order_list_total);
            holder.btnLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_goods_order_list_btn);
            holder.btn2TextView = (TextView) convertView.findViewById(R.id.tv_goods_order_list_btn_2);
            holder.btn1TextView = (TextView) convertView.findViewById(R.id.tv_goods_order_list_btn_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getOrder_goods_list must be non-null. An empty list leaves the goods area empty and
        // makes the footer count 0.
        UserOrderListModel orderListModel = getList().get(position);
        holder.orderSnTextView.setText(String.format(getContext().getString(R.string.order_sn), orderListModel.getOrder_no()));
        holder.orderStateTextView.setText(orderListModel.getOrder_state_name());
        // A recycled row still holds the goods sub-views of the order it showed before, so they
        // are cleared before this order's items are appended.
        holder.goodsListLinearLayout.removeAllViews();
        for (int i = 0; i < orderListModel.getOrder_goods_list().size(); i++) {
            // Each goods sub-row is inflated fresh rather than reused. A specification view whose
            // condition below fails therefore keeps the layout's default text, never a stale
            // value.
            View view = View.inflate(getContext(), R.layout.shops_item_shops_order_goods_list, null);
            ImageView goodsImgImageView = (ImageView) view.findViewById(R.id.iv_goods_order_goods_img);
            TextView goodsNameTextView = (TextView) view.findViewById(R.id.tv_goods_order_goods_name);
            TextView firstSpecificationTextView = (TextView) view.findViewById(R.id.tv_goods_order_first_specification);
            TextView secondSpecificationTextView = (TextView) view.findViewById(R.id.tv_goods_order_second_specification);
            TextView sellPriceTextView = (TextView) view.findViewById(R.id.tv_goods_order_goods_sell_price);
            TextView originalPriceTextView = (TextView) view.findViewById(R.id.tv_goods_order_goods_original_price);
            TextView buyNumTextView = (TextView) view.findViewById(R.id.tv_goods_order_buy_num);
            ShopsOrderGoodsInfoModel orderGoodsModel = orderListModel.getOrder_goods_list().get(i);
            ImageLoader.getInstance().loadImage(getContext(), R.drawable.default_img, orderGoodsModel.getGoods_photo(), goodsImgImageView);
            goodsNameTextView.setText(orderGoodsModel.getGoods_name());
            // A specification line is filled only when both its name and value are non-empty. For
            // example, name "Color" with value "Red" gives "Color：Red" with a full-width colon,
            // while a name without a value leaves the view unset.
            if (!TextUtils.isEmpty(orderGoodsModel.getFirst_specification_name()) && !TextUtils.isEmpty(orderGoodsModel.getFirst_specification_value_name())) {
                firstSpecificationTextView.setText(orderGoodsModel.getFirst_specification_name() + "：" + orderGoodsModel.getFirst_specification_value_name());
            }
            if (!TextUtils.isEmpty(orderGoodsModel.getSecond_specification_name()) && !TextUtils.isEmpty(orderGoodsModel.getSecond_specification_value_name())) {
                secondSpecificationTextView.setText(orderGoodsModel.getSecond_specification_name() + "：" + orderGoodsModel.getSecond_specification_value_name());
            }
            sellPriceTextView.setText(getContext().getString(R.string.rmb) + orderGoodsModel.getGoods_price());
            // Strikes through the market price so it reads as the former price next to the selling
            // price.
            originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceTextView.setText(getContext().getString(R.string.rmb) + orderGoodsModel.getMarket_price());
            buyNumTextView.setText("×" + orderGoodsModel.getBuy_num());
            holder.goodsListLinearLayout.addView(view);
        }
        // The count passed to order_total is the number of goods lines, not the summed buy_num.
        // Two lines with buy_num 3 and 1 give a count of 2, shown alongside the order_total_fees
        // string.
        holder.totalTextView.setText(String.format(getContext().getString(R.string.order_total), orderListModel.getOrder_goods_list().size(), orderListModel.getOrder_total_fees()));
        if (1 == type) {
            holder.btnLinearLayout.setVisibility(View.GONE);
        } else {
            setButtonsByState(holder, position);
        }
        // Listeners are rebound on every call, even when the buttons are hidden, so a recycled
        // view never reports the position of the order it showed earlier. Both buttons share one
        // listener class; the receiver tells them apart by the view passed back.
        holder.btn1TextView.setOnClickListener(new OnAdapterViewClickListener(position));
        holder.btn2TextView.setOnClickListener(new OnAdapterViewClickListener(position));
        return convertView;
    }

    /**
     * Maps the order_state code to the action bar. getOrder_state must be non-null, because
     * switching on a null String throws NullPointerException. Each visible case sets both
     * visibility and text, so nothing left by a previous binding survives. Codes not listed, such
     * as "7", hide the bar.
     */
    private void setButtonsByState(ViewHolder holder, int position) {
        switch (getList().get(position).getOrder_state()) {
            case "1":
                holder.btnLinearLayout.setVisibility(View.VISIBLE);
                setButtonsVisibility(holder, View.VISIBLE, View.VISIBLE);
                setButtonsText(holder, getContext().getString(R.string.cancel_order), getContext().getString(R.string.go_to_pay));
                break;
            case "2":
                // State "2" offers a refund only when order_source is "1". Any other source,
                // including null, hides the bar.
                if ("1".equals(getList().get(position).getOrder_source())) {
                    holder.btnLinearLayout.setVisibility(View.VISIBLE);
                    setButtonsVisibility(holder, View.GONE, View.VISIBLE);
                    setButtonsText(holder, "", getContext().getString(R.string.request_refund));
                } else {
                    holder.btnLinearLayout.setVisibility(View.GONE);
                }
                break;
            case "3":
                holder.btnLinearLayout.setVisibility(View.VISIBLE);
                setButtonsVisibility(holder, View.VISIBLE, View.VISIBLE);
                setButtonsText(holder, getContext().getString(R.string.view_logistics), getContext().getString(R.string.confirm_receive));
                break;
            case "4":
                holder.btnLinearLayout.setVisibility(View.VISIBLE);
                setButtonsVisibility(holder, View.GONE, View.VISIBLE);
                setButtonsText(holder, "", getContext().getString(R.string.go_to_comment));
                break;
            case "5":
            case "6":
            case "11":
                holder.btnLinearLayout.setVisibility(View.VISIBLE);
                setButtonsVisibility(holder, View.GONE, View.VISIBLE);
                setButtonsText(holder, "", getContext().getString(R.string.delete));
                break;
            case "9":
                holder.btnLinearLayout.setVisibility(View.VISIBLE);
                setButtonsVisibility(holder, View.GONE, View.VISIBLE);
                setButtonsText(holder, "", getContext().getString(R.string.input_logistics_num));
                break;

            default:
                holder.btnLinearLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * visible1 applies to btn2 and visible2 to btn1, so a call with (GONE, VISIBLE) leaves only
     * btn1 showing.
     */
    private void setButtonsVisibility(ViewHolder holder, int visible1, int visible2) {
        holder.btn2TextView.setVisibility(visible1);
        holder.btn1TextView.setVisibility(visible2);
    }

    /**
     * Same crossed order as setButtonsVisibility: string1 is btn2's text and string2 is btn1's. An
     * empty string1 is always paired with a hidden btn2.
     */
    private void setButtonsText(ViewHolder holder, String string1, String string2) {
        holder.btn2TextView.setText(string1);
        holder.btn1TextView.setText(string2);
    }

    /**
     * Caches the row's fixed views. Goods sub-rows are not cached here because their number
     * changes from order to order.
     */
    private class ViewHolder {
        TextView orderSnTextView, orderStateTextView, totalTextView, btn1TextView, btn2TextView;
        LinearLayout goodsListLinearLayout, btnLinearLayout;
    }


    private AdapterViewClickListener listener;

    private class OnAdapterViewClickListener implements View.OnClickListener {
        /**
         * Position captured at bind time. getView creates a new instance on every bind, so the
         * position always matches the order the row currently shows.
         */
        int position;

        private OnAdapterViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.adapterViewClick(position, view);
            }

        }
    }

}
