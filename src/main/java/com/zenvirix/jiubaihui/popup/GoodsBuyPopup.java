/*
 * Shows a full-screen purchase panel for one goods item, where the user picks up to two
 * specification values and a quantity, then adds the item to the cart or buys it. bindData stores
 * the goods model, sets the button labels and visibility, and calls refreshUi. refreshUi rebuilds
 * the prices, image, stock, hint text and specification chips from the isSelect flags held inside
 * that model. Each chip's SpecClickListener changes those flags, refusing combinations with no
 * stock, and calls refreshUi again, so the model is the only record of the selection. refreshUi
 * also sets stockNum, which bounds the quantity buttons and gates submitChoose; bindData must run
 * before the popup is shown, because every other path reads goodsInfo.
 */
package com.zenvirix.jiubaihui.popup;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.LogUtils;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.imp.OnGoodsChooseOkListener;
import com.zenvirix.jiubaihui.model.shops.ShopsGoodsInfoModel;
import com.zenvirix.jiubaihui.model.shops.ShopsSpecificationValueListModel;
import com.zenvirix.jiubaihui.model.shops.ShopsStockPriceListModel;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.utils.image.ImageLoader;

/**
 * 购买选项弹出窗口
 */
public final class GoodsBuyPopup extends PopupWindow implements OnClickListener {
	/**
	 * The caller's goods model; spec clicks change the isSelect flags of its specification values
	 * in place, so the selection survives in that object after the popup is dismissed.
	 */
	private ShopsGoodsInfoModel goodsInfo;
	/**
	 * Stock of the variant resolved by the last refreshUi, or of the whole goods when no variant
	 * row matched; it is the upper limit for the quantity and the gate checked in submitChoose.
	 */
	private String stockNum = "";
	/**
	 * Receives the buy type, the quantity and the chosen value positions from submitChoose; it is
	 * called without a null check.
	 */
	private OnGoodsChooseOkListener chooseOkListener;

	private Context context;
	/**
	 * Views looked up once in the constructor and rewritten on every refreshUi; the quantity
	 * itself lives only in countText's text.
	 */
	private ImageView goodsImage;
	private TextView priceText, memberPriceText, profitText, stockText, chooseText;
	private LinearLayout specLayout;
	private TextView addButton, cutButton, countText, carButton, buyButton;

	/**
	 * Inflates the panel layout, routes the four buttons to this popup's onClick, and sizes the
	 * window to the whole screen over a half-transparent background.
	 */
	public GoodsBuyPopup(Context context) {
		super(context);
		this.context = context;
		View view = View.inflate(context, R.layout.shops_popu_goods_detail_buy, null);
		LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_goods_windows_bg);
		goodsImage = (ImageView) view.findViewById(R.id.img_goods_detail_w);
		priceText = (TextView) view.findViewById(R.id.tv_shop_detail_w_price);
		memberPriceText = (TextView) view.findViewById(R.id.tv_shop_detail_w_member_price);
		profitText = (TextView) view.findViewById(R.id.tv_shop_detail_w_profit_amount);
		stockText = (TextView) view.findViewById(R.id.tv_shop_detail_w_stock);
		chooseText = (TextView) view.findViewById(R.id.tv_shop_detail_w_choose);
		specLayout = (LinearLayout) view.findViewById(R.id.ll_goods_detail_w_spec);
		addButton = (TextView) view.findViewById(R.id.tv_goods_detail_w_add);
		cutButton = (TextView) view.findViewById(R.id.tv_goods_detail_w_cut);
		countText = (TextView) view.findViewById(R.id.tv_goods_detail_w_count);
		carButton = (TextView) view.findViewById(R.id.tv_shop_detail_w_car);
		buyButton = (TextView) view.findViewById(R.id.tv_shop_detail_w_sure_huy);

		// Only these four views use onClick; the spec chips get their own SpecClickListener when
		// refreshUi builds them.
		addButton.setOnClickListener(this);
		cutButton.setOnClickListener(this);
		carButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);

		setContentView(view);// 设置弹出窗体的视图
		// Full width and height let the half-transparent background cover the screen, so the root
		// view below can treat taps outside the panel as a dismiss.
		this.setWidth(LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
		this.setHeight(LayoutParams.MATCH_PARENT);// 设置弹出窗体的高
		// A focusable popup takes key and touch focus from the activity while it is shown.
		this.setFocusable(true);// 设置弹出窗体可点击
		this.setAnimationStyle(R.style.hh_window_share_anim);// 设置弹出窗体动画效果
		this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.half_transparent)));
		// ADJUST_RESIZE lets the window shrink when the soft keyboard appears instead of being
		// covered by it.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The empty listener makes the panel clickable, so taps inside it are consumed there and
		// never reach the root view's dismiss listener.
		mainLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		// Taps on the root outside the panel close the popup.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Stores the model, picks the buy button label and visibility, then renders. A levelId of "1"
	 * shows the buy label; any other value, including null, shows the upgrade label.
	 */
	public void bindData(ShopsGoodsInfoModel goodsInfoModel, String type, String levelId) {
		goodsInfo = goodsInfoModel;
		if (!"1".equals(levelId)) {
			buyButton.setText(context.getString(R.string.upgrade_immediately));
		} else {
			buyButton.setText(context.getString(R.string.product_detail_buy));
		}
		// type must not be null, because a switch on a null String throws NullPointerException.
		// "0" shows both buttons, "1" only the cart button, "2" only the buy button; any other
		// value keeps whatever visibility the buttons already had.
		switch (type) {
		case "0":
			carButton.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.VISIBLE);
			break;
		case "1":
			carButton.setVisibility(View.VISIBLE);
			buyButton.setVisibility(View.GONE);
			break;
		case "2":
			carButton.setVisibility(View.GONE);
			buyButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Renders straight away so the prices and chips match the new model before the popup is
		// shown.
		refreshUi();
	}

	/**
	 * Must be set before a cart or buy press reaches a complete selection, because submitChoose
	 * calls it directly.
	 */
	public void setOnChooseOkListener(OnGoodsChooseOkListener onChooseOkListener) {
		chooseOkListener = onChooseOkListener;
	}

	/**
	 * 设置窗口信息
	 */
	private void refreshUi() {
		// Rebuilds the whole panel from goodsInfo. It first finds the selected position in each
		// spec, then resolves a stock/price row, then sets the texts, clamps the quantity and
		// inflates one chip row per spec. removeAllViews is needed because every call adds all
		// rows again; without it, rows would pile up on each click.
		specLayout.removeAllViews();
		// Shows the default drawable until the resolved image path is loaded near the end of this
		// method.
		ImageLoader.getInstance().loadImage(context, R.drawable.default_img, "", goodsImage);
		String image = "", price = "", memberPrice = "", profit_amount = "", tip = "";
		String userType = UserUtils.getUserType(context);
		// -1 means no value is selected in that spec. The scans below keep the last flagged index
		// if several are flagged.
		int firstChoosePosi = -1;
		int secondChoosePosi = -1;
		// 有两种规格
		if (goodsInfo.getSpecification().size() == 2) {
			// 查询是否选中了第一种规格中的某个规格
			for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
				// Only one value per spec is normally flagged, because SpecClickListener clears
				// the others whenever it selects one.
				if (goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
					firstChoosePosi = i;
				}
			}
			LogUtils.i("", "选中后 firstChoosePosi==" + firstChoosePosi);
			// 查询是否选中了二种规格中的某个规格
			for (int i = 0; i < goodsInfo.getSpecification().get(1).getSpecification_value_list().size(); i++) {
				if (goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i).isSelect()) {
					secondChoosePosi = i;
				}
			}
			LogUtils.i("", "选中后 secondChoosePosi==" + secondChoosePosi);
			// Looks up the price row for the selected pair, passing an empty id for a spec that
			// has no selection.
			ShopsStockPriceListModel stockModel = findStockPrice(
					firstChoosePosi != -1 ? goodsInfo.getSpecification().get(0).getSpecification_value_list()
							.get(firstChoosePosi).getSpecification_value_id() : "",
					secondChoosePosi != -1 ? goodsInfo.getSpecification().get(1).getSpecification_value_list()
							.get(secondChoosePosi).getSpecification_value_id() : "");
			// A row was found, so its price, member price, profit and stock replace the
			// goods-level values, and the image comes from the selected first-spec value.
			if (stockModel != null) {
				image = goodsInfo.getSpecification().get(0).getSpecification_value_list().get(firstChoosePosi)
						.getThumb_img();
				price = stockModel.getGoods_price();
				memberPrice = stockModel.getMember_price();
				profit_amount = stockModel.getProfit_amount();
				stockNum = stockModel.getGoods_stock();
				tip = context.getString(R.string.have_choose)
						+ context.getString(R.string.noting)
						+ goodsInfo.getSpecification().get(0).getSpecification_value_list().get(firstChoosePosi)
								.getSpecification_value_name()
						+ context.getString(R.string.noting)
						+ goodsInfo.getSpecification().get(1).getSpecification_value_list().get(secondChoosePosi)
								.getSpecification_value_name();
			} else {
				// With no matching row, the goods-level prices and stock are used with the first
				// gallery image, so this path needs a non-empty gallery list.
				image = goodsInfo.getGoodsgallerylist().get(0).getThumb_img();
				price = goodsInfo.getMark_price();
				memberPrice = goodsInfo.getMember_price();
				profit_amount = goodsInfo.getProfit_amount();
				stockNum = goodsInfo.getStock_num();
				// Hint text cases: with neither spec chosen, both spec names are shown after the
				// choose hint. With only the second chosen, the first spec name and the second
				// value name are shown. The final else covers only the first being chosen, and
				// also both chosen with no matching stock row; it shows the first value name and
				// the second spec name.
				if (firstChoosePosi == -1 && secondChoosePosi == -1) {
					tip = context.getString(R.string.hint_choose)
							+ context.getString(R.string.noting)
							+ goodsInfo.getSpecification().get(0).getSpecification_name() + context.getString(R.string.noting)
							+ goodsInfo.getSpecification().get(1).getSpecification_name();
				} else if (firstChoosePosi == -1 && secondChoosePosi >= 0) {
					tip = context.getString(R.string.have_choose)
							+ context.getString(R.string.noting)
							+ goodsInfo.getSpecification().get(0).getSpecification_name() + context.getString(R.string.noting)
							+ goodsInfo.getSpecification().get(1).getSpecification_value_list().get(secondChoosePosi)
									.getSpecification_value_name();
				} else {
					tip = context.getString(R.string.have_choose)
							+ context.getString(R.string.noting)
							+ goodsInfo.getSpecification().get(0).getSpecification_value_list().get(firstChoosePosi)
									.getSpecification_value_name()
							+ context.getString(R.string.noting)
							+ goodsInfo.getSpecification().get(1).getSpecification_name();
				}
			}
			// 有一种规格
		} else if (goodsInfo.getSpecification().size() == 1) {
			// Goods with one spec use "0" as the second id when they look up stock rows.
			LogUtils.i("", "只有一种规格==");
			for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
				if (goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
					firstChoosePosi = i;
				}
			}
			// Example: if value "12" is selected, the row whose first id is "12" and second id is
			// "0" supplies the price and stock.
			ShopsStockPriceListModel stockModel = findStockPrice(
					firstChoosePosi != -1 ? goodsInfo.getSpecification().get(0).getSpecification_value_list()
							.get(firstChoosePosi).getSpecification_value_id() : "",
					"0");
			if (stockModel != null) {
				image = goodsInfo.getSpecification().get(0).getSpecification_value_list().get(firstChoosePosi)
						.getThumb_img();
				price = stockModel.getGoods_price();
				memberPrice = stockModel.getMember_price();
				profit_amount = stockModel.getProfit_amount();
				stockNum = stockModel.getGoods_stock();
				tip = context.getString(R.string.have_choose)
						+ context.getString(R.string.noting)
						+ goodsInfo.getSpecification().get(0).getSpecification_value_list().get(firstChoosePosi)
								.getSpecification_value_name();
			} else {
				// With no selection or no matching row, the goods-level values are shown and the
				// hint names the spec to choose.
				image = goodsInfo.getGoodsgallerylist().get(0).getThumb_img();
				price = goodsInfo.getMark_price();
				memberPrice = goodsInfo.getMember_price();
				stockNum = goodsInfo.getStock_num();
				profit_amount = goodsInfo.getProfit_amount();
				tip = context.getString(R.string.hint_choose)
						+ context.getString(R.string.noting)
						+ goodsInfo.getSpecification().get(0).getSpecification_name();
			}
		} else {
			// 没有规格
			image = (goodsInfo.getGoodsgallerylist() != null && goodsInfo.getGoodsgallerylist().size() > 0
					&& !TextUtils.isEmpty(goodsInfo.getGoodsgallerylist().get(0).getThumb_img()))
							? goodsInfo.getGoodsgallerylist().get(0).getThumb_img() : "";
			price = goodsInfo.getMark_price();
			memberPrice = goodsInfo.getMember_price();
			profit_amount = goodsInfo.getProfit_amount();
			stockNum = goodsInfo.getStock_num();
		}
		// Loads the resolved image, falling back to the default drawable.
		ImageLoader.getInstance().loadImage(context, R.drawable.default_img, image, goodsImage);// 图片
		// 会员显示会员专享价格
		if ("3".equals(userType) || "2".equals(userType) || "1".equals(goodsInfo.getIs_member())
				|| "4".equals(UserUtils.getUserType(context))) {
			// In the member branch, the member price takes the main price slot and the regular
			// price is shown struck through beside it.
			priceText.setText(String.format(context.getString(R.string.sc_format_price), memberPrice));
			memberPriceText.setVisibility(View.VISIBLE);
			memberPriceText.setText(String.format(context.getString(R.string.sc_format_price), price));
			memberPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			// Only user types "3" and "4" see the profit amount.
			if ("3".equals(userType) || "4".equals(userType)) {
				profitText.setVisibility(View.VISIBLE);
				profitText.setText(context.getString(R.string.rmb) + profit_amount);
			}
		} else {
			// Other users see only the regular price; the member price and profit views are
			// hidden.
			priceText.setText(String.format(context.getString(R.string.sc_format_price), price));
			memberPriceText.setVisibility(View.GONE);
			profitText.setVisibility(View.GONE);
		}
		// Reads the current quantity from the view. The next step lowers it to the stock, for
		// example quantity 5 with stock "3" becomes 3, and with stock "0" it becomes 0.
		int countNum = NumberUtils.stringToInt(countText.getText().toString().trim(), 0);
		// 如果购买数量大于库存数量，那么购买数量改成库存数量
		countNum = countNum > NumberUtils.stringToInt(stockNum, 0) ? NumberUtils.stringToInt(stockNum, 0) : countNum;
		countText.setText(String.valueOf(countNum));

		chooseText.setText(tip);
		// Shows stockNum, whichever source it came from above.
		stockText.setText(String.format(context.getString(R.string.have_stoker), stockNum));
		// 添加规格显示
		if (goodsInfo.getSpecification().size() > 0) {
			// One row per spec, each holding a spec name and a FlexboxLayout of value chips that
			// wrap onto new lines.
			LinearLayout.LayoutParams wParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			for (int j = 0; j < goodsInfo.getSpecification().size(); j++) {
				View specialView = View.inflate(context, R.layout.shops_item_goods_spac, null);
				TextView tvSpecialName = (TextView) specialView.findViewById(R.id.tv_goods_spac_name);
				tvSpecialName.setText(goodsInfo.getSpecification().get(j).getSpecification_name());
				FlexboxLayout specialLayout = (FlexboxLayout) specialView.findViewById(R.id.flex_goods_w);
				// 10dp spacing: chips get 5dp margins on every side, so neighbouring chips sit
				// 10dp apart, and their padding is 10dp across and 5dp down.
				int space = DensityUtils.dip2px(context, 10);
				FlexboxLayout.LayoutParams flexParams = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				flexParams.setMargins(space / 2, space / 2, space / 2, space / 2);
				for (int k = 0; k < goodsInfo.getSpecification().get(j).getSpecification_value_list().size(); k++) {
					// 选择项
					final ShopsSpecificationValueListModel chooseModel = goodsInfo.getSpecification().get(j)
							.getSpecification_value_list().get(k);
					// One chip per value; its colours mark it as selected, available or out of
					// stock.
					TextView specialTextView = new TextView(context);
					int specialTextViewWidth = DensityUtils.dip2px(context, 30);
					FlexboxLayout.LayoutParams sParams = new FlexboxLayout.LayoutParams(specialTextViewWidth, LayoutParams.WRAP_CONTENT);
					specialTextView.setLayoutParams(sParams);
					// setTextSize with a float is in sp, so chips use 12sp text.
					specialTextView.setTextSize(12);

					// 一种规格的情况
					if (goodsInfo.getSpecification().size() == 1) {
						// 判断每一种规格是否库存都为0与背景的关系
						if (getStockCount(chooseModel.getSpecification_value_id(), "0") > 0) {
							// Single spec: a chip with stock above zero is white on the highlight
							// shape when selected and black on gray when not.
							if (chooseModel.isSelect()) {
								specialTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
								specialTextView.setBackgroundResource(R.drawable.shape_tv_goods_sp_bg);
							} else {
								specialTextView.setTextColor(ContextCompat.getColor(context, R.color.black_text));
								specialTextView.setBackgroundResource(R.drawable.shape_gray_3);
							}
						} else {
							// A chip whose stock is zero or has no row is gray on gray, but it
							// stays clickable; tapping it shows the not-enough toast.
							specialTextView.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
							specialTextView.setBackgroundResource(R.drawable.shape_gray_3);
						}
						// 两种规格的情况
					} else {
						// 根据不同的规格名称显示不同的东西
						if (j == 0) {
							// 如果另外一种规格中没有选中的项
							if (secondChoosePosi == -1) {
								// With nothing selected in the second spec, no stock check is
								// made, so every first-spec chip looks available.
								if (chooseModel.isSelect()) {
									specialTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
									specialTextView.setBackgroundResource(R.drawable.shape_tv_goods_sp_bg);
								} else {
									specialTextView.setTextColor(ContextCompat.getColor(context, R.color.black_text));
									specialTextView.setBackgroundResource(R.drawable.shape_gray_3);
								}
							} else {
								// Otherwise each first-spec chip is checked against the selected
								// second value. Example: with size M selected, the chip for red is
								// greyed when the (red, M) row has zero stock.
								String secondSpecId = goodsInfo.getSpecification().get(1).getSpecification_value_list()
										.get(secondChoosePosi).getSpecification_value_id();
								if (getStockCount(chooseModel.getSpecification_value_id(), secondSpecId) > 0) {
									if (chooseModel.isSelect()) {
										specialTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
										specialTextView.setBackgroundResource(R.drawable.shape_tv_goods_sp_bg);
									} else {
										specialTextView
												.setTextColor(ContextCompat.getColor(context, R.color.black_text));
										specialTextView.setBackgroundResource(R.drawable.shape_gray_3);
									}
								} else {
									specialTextView.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
									specialTextView.setBackgroundResource(R.drawable.shape_gray_3);
								}
							}
						} else if (j == 1) {
							// 如果另外一种规格中没有选中的项
							if (firstChoosePosi == -1) {
								// Mirror of the first spec: with nothing selected in the first
								// spec, every second-spec chip looks available.
								if (chooseModel.isSelect()) {
									specialTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
									specialTextView.setBackgroundResource(R.drawable.shape_tv_goods_sp_bg);
								} else {
									specialTextView.setTextColor(ContextCompat.getColor(context, R.color.black_text));
									specialTextView.setBackgroundResource(R.drawable.shape_gray_3);
								}
							} else {
								// Otherwise each second-spec chip is checked paired with the
								// selected first value.
								String firstSpecId = goodsInfo.getSpecification().get(0).getSpecification_value_list()
										.get(firstChoosePosi).getSpecification_value_id();
								if (getStockCount(firstSpecId, chooseModel.getSpecification_value_id()) > 0) {
									if (chooseModel.isSelect()) {
										specialTextView.setTextColor(ContextCompat.getColor(context, R.color.white));
										specialTextView.setBackgroundResource(R.drawable.shape_tv_goods_sp_bg);
									} else {
										specialTextView
												.setTextColor(ContextCompat.getColor(context, R.color.black_text));
										specialTextView.setBackgroundResource(R.drawable.shape_gray_3);
									}
								} else {
									specialTextView.setTextColor(ContextCompat.getColor(context, R.color.gray_text));
									specialTextView.setBackgroundResource(R.drawable.shape_gray_3);
								}
							}
						}
					}

					// Padding is applied to every chip after the colour choice, whatever its
					// state.
					specialTextView.setPadding(space, space / 2, space, space / 2);
					specialTextView.setGravity(Gravity.CENTER);
					specialTextView.setText(chooseModel.getSpecification_value_name());
					specialTextView.setTag(k);
					// addView with flexParams gives the chip those params, so it is laid out at
					// wrap-content size with 5dp margins. Its click handler then records this spec
					// index j and value index k.
					specialLayout.addView(specialTextView, flexParams);
					// 选择事件
					specialTextView.setOnClickListener(new SpecClickListener(j, k));
				}
				// Adds the filled row to the container, which is cleared again on the next
				// refreshUi.
				specLayout.addView(specialView, wParams);
			}
		} else {
			// With no specs, the whole spec area is hidden.
			specLayout.setVisibility(View.GONE);
		}
	}

	/*** 根据规格ID找到对应选择的库存价格 ***/
	private ShopsStockPriceListModel findStockPrice(String firstspecId, String secondspecId) {
		// Returns the stock/price row whose first and second value ids both equal the arguments,
		// or null if none does. The loop does not stop at a match, so the last matching row wins.
		// Arguments must not be null, because equals is called on them.
		int firstIndex = -1;
		for (int j = 0; j < goodsInfo.getStock_price_list().size(); j++) {
			ShopsStockPriceListModel stockModel = goodsInfo.getStock_price_list().get(j);
			if (firstspecId.equals(stockModel.getFirst_specification_value_id())
					&& secondspecId.equals(stockModel.getSecond_specification_value_id())) {
				firstIndex = j;
			}

		}
		// A null result sends refreshUi to the goods-level prices and stock.
		return firstIndex == -1 ? null : goodsInfo.getStock_price_list().get(firstIndex);
	}

	/*** 根据规格ID找到对应的库存数量 ***/
	private int getStockCount(String firstspecId, String secondspecId) {
		// Returns the parsed stock of the row matching both ids, or 0 when no row matches. The
		// last match wins here too.
		int stockCount = 0;
		for (int j = 0; j < goodsInfo.getStock_price_list().size(); j++) {
			ShopsStockPriceListModel stockModel = goodsInfo.getStock_price_list().get(j);
			if (firstspecId.equals(stockModel.getFirst_specification_value_id())
					&& secondspecId.equals(stockModel.getSecond_specification_value_id())) {
				// Stock text that cannot be parsed counts as 0, so such a row is treated as out of
				// stock.
				stockCount = NumberUtils.stringToInt(stockModel.getGoods_stock(), 0);
			}

		}
		return stockCount;
	}

	/**
	 * 选择规格的点击事件处理类
	 */
	private final class SpecClickListener implements OnClickListener {
		// 规格在规格列表中的位置
		private int specialPosi = 0;
		// 选中的规格在对应的规格中的位置
		private int choosedPosi = 0;

		/**
		 * Click handler for one chip, holding the spec index and the value index within that spec.
		 * Tapping a selected value clears it with no stock check. Tapping an unselected value
		 * selects it and clears the rest of its spec, but only if the other spec has no selection
		 * or the combination has stock above zero; otherwise a toast is shown and nothing changes.
		 */
		public SpecClickListener(int specialPosi, int choosedPosi) {
			this.specialPosi = specialPosi;
			this.choosedPosi = choosedPosi;

		}

		/**
		 * Example with colour {red, blue} and size {S, M}, and M selected: tapping blue shows the
		 * not-enough toast when the (blue, M) stock is "0". When it is "4", blue becomes selected
		 * and red is cleared.
		 */
		@Override
		public void onClick(View v) {
			LogUtils.i("", "specialPosi==" + specialPosi);
			LogUtils.i("", "choosedPosi==" + choosedPosi);
			// Clearing a selection needs no stock check, so a user can always leave an
			// out-of-stock pairing.
			if (goodsInfo.getSpecification().get(specialPosi).getSpecification_value_list().get(choosedPosi)
					.isSelect()) {
				// 如果是已经选中
				goodsInfo.getSpecification().get(specialPosi).getSpecification_value_list().get(choosedPosi)
						.setSelect(false);
			} else {
			// 如果是没有选中，改为选中重绘
			if (goodsInfo.getSpecification().size() == 2) {
				// 多种规格时
				if (specialPosi == 0) {
					// 判断第二个规格的是否有选中的项, 取得选中项的位置
					int secondChoosePosi = -1;
					// Finds the selection in the other spec, because stock depends on the pair.
					for (int i = 0; i < goodsInfo.getSpecification().get(1).getSpecification_value_list().size(); i++) {
						if (goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i).isSelect()) {
							secondChoosePosi = i;
						}
					}
					LogUtils.i("", "secondChoosePosi==" + secondChoosePosi);
					// 如果第二个规格没有选择的
					if (secondChoosePosi == -1) {
						// With no second selection, the tapped first value is selected
						// exclusively, even if none of its pairs have stock.
						for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list()
								.size(); i++) {
							// 只有选中的项才显示选中并绘制
							if (i == choosedPosi) {
								goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i)
										.setSelect(true);
								
							} else {
								goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i)
										.setSelect(false);
							}
						}

					} else {
						// 此规格中的选中项的ID
						String chooseSpecialId = goodsInfo.getSpecification().get(0).getSpecification_value_list()
								.get(choosedPosi).getSpecification_value_id();
						// 另外一种规格中的选中项的ID
						String secondSpecialId = goodsInfo.getSpecification().get(1).getSpecification_value_list()
								.get(secondChoosePosi).getSpecification_value_id();
						// Pair has stock, so only the tapped value stays selected in the first
						// spec.
						if (getStockCount(chooseSpecialId, secondSpecialId) > 0) {
							for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list()
									.size(); i++) {
								// 只有选中的项才显示选中并绘制
								if (i == choosedPosi) {
									goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i)
											.setSelect(true);
									
								} else {
									goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i)
											.setSelect(false);
									
								}
							}
						} else {
							// Out of stock: the flags are left unchanged, and the refresh below
							// redraws the same state.
							LoadingDialogs.getInstance().showToast(context, R.string.not_enough);
						}
					}
				} else if (specialPosi == 1) {
					// 判断第一个规格的是否有选中的项, 取得选中项的位置
					int firstChoosePosi = -1;
					// Same logic for a second-spec tap, checked against the first spec's
					// selection.
					for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
						if (goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
							firstChoosePosi = i;
						}
					}
					// 如果第一个规格没有选择的
					if (firstChoosePosi == -1) {
						// With no first selection, the tapped second value is selected exclusively
						// with no stock check.
						for (int i = 0; i < goodsInfo.getSpecification().get(1).getSpecification_value_list()
								.size(); i++) {
							// 只有选中的项才显示选中并绘制
							if (i == choosedPosi) {
								goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i)
										.setSelect(true);
								
							} else {
								goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i)
										.setSelect(false);
							}
						}

					} else {
						// 此规格中的选中项的ID
						String chooseSpecialId = goodsInfo.getSpecification().get(1).getSpecification_value_list()
								.get(choosedPosi).getSpecification_value_id();
						// 另外一种规格中的选中项的ID
						String firstSpecialId = goodsInfo.getSpecification().get(0).getSpecification_value_list()
								.get(firstChoosePosi).getSpecification_value_id();
						// 如果此项总库存大于0
						if (getStockCount(firstSpecialId, chooseSpecialId) > 0) {
							// The pair has stock, so the tapped second value becomes the only one
							// selected in its spec.
							for (int i = 0; i < goodsInfo.getSpecification().get(1).getSpecification_value_list()
									.size(); i++) {
								// 只有选中的项才显示选中并绘制
								if (i == choosedPosi) {
									goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i)
											.setSelect(true);
									
								} else {
									goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i)
											.setSelect(false);
									
								}
							}
						} else {
							LoadingDialogs.getInstance().showToast(context, R.string.not_enough);
						}
					}
				}
			} else {
				// 一种规格时
				String chooseSpecialId = goodsInfo.getSpecification().get(0).getSpecification_value_list()
						.get(choosedPosi).getSpecification_value_id();
				// 如果此项总库存大于0
				if (getStockCount(chooseSpecialId, "0") > 0) {
					// Specs other than two lead here; the value is checked against its row whose
					// second id is "0" before it is selected exclusively.
					for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
						// 只有选中的项才显示选中并绘制
						if (i == choosedPosi) {
							goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i)
									.setSelect(true);
							
						} else {
							goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i)
									.setSelect(false);
							
						}
					}
				} else {
					LoadingDialogs.getInstance().showToast(context, R.string.not_enough);
				}
			}
			}
			// Runs after every tap, including refused ones, so the prices, hint, quantity and
			// chips follow the flags.
			refreshUi();
		}
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Handles the quantity and submit buttons. Add sets the count to stockNum once it would
		// pass the stock: with count 3 and stock "3", the 4 is replaced by "3". Cut lowers the
		// count only from 2 or more, so it never goes below 1 through this button.
		int countNum = NumberUtils.stringToInt(countText.getText().toString().trim(), 0);
		switch (v.getId()) {
		case R.id.tv_goods_detail_w_add:
			countNum += 1;
			// 购买数量大于库存量后 ，购买数量还直接改成库存量
			if (countNum > NumberUtils.stringToInt(stockNum, 0)) {
				countText.setText(stockNum);
			} else {
				countText.setText(String.valueOf(countNum));
			}
			break;
		case R.id.tv_goods_detail_w_cut:
			if (countNum >= 2 && countNum > 0) {
				countNum -= 1;
				countText.setText(String.valueOf(countNum));
			} 
			break;
		case R.id.tv_shop_detail_w_car:
		case R.id.tv_shop_detail_w_sure_huy:
			// Both buttons share the submit path; only the buy type differs.
			String buyType = v.getId() == R.id.tv_shop_detail_w_car ? "1" : "2";// 1加入购物车 2立即购买
			submitChoose(buyType);
			break;
		default:
			break;
		}

	}

	/**
	 * Validates the selection and hands it to the listener. It refuses when stockNum is zero or
	 * unparsable, then requires a selected value in each spec that exists. The positions sent are
	 * indices within the value lists, with -1 for a spec that does not exist.
	 */
	private void submitChoose(String buyType) {
		// This gate uses the stock shown by the last refreshUi, so for spec goods it is variant
		// stock only when a row matched.
		if (NumberUtils.stringToInt(stockNum, 0) <= 0) {
			LoadingDialogs.getInstance().showToast(context, R.string.not_enough);
			return;
		}
		// 获取输入的数量
		int countNum = NumberUtils.stringToInt(countText.getText().toString().trim(), 0);

		// 如果是无规格
		if (goodsInfo.getSpecification().size() == 0) {
			// Goods with no specs pass -1 for both positions.
			chooseOkListener.onChooseOk(buyType, countNum, -1, -1);
			// 如果只有一种规格，只需要判断一种规格的情况
		} else if (goodsInfo.getSpecification().size() == 1) {
			// Scans for the selected value of the single spec; -1 means the user has not chosen
			// yet.
			int oneChoosePosi = -1;
			for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
				if (goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
					oneChoosePosi = i;
				}
			}
			// No selection: the hint toast names the spec, and the listener is not called.
			if (oneChoosePosi == -1) {
				String hintTip = String.format(context.getString(R.string.hint_choose_specification),
						goodsInfo.getSpecification().get(0).getSpecification_name());
				LoadingDialogs.getInstance().showToast(context, hintTip);
			} else {
				// Sends the selected position with -1 for the absent second spec.
				chooseOkListener.onChooseOk(buyType, countNum, oneChoosePosi, -1);
			}
			// 如果有两种规格
		} else if (goodsInfo.getSpecification().size() == 2) {
			// 遍历两种规格的选中项
			// 判断第一个规格的是否有选中的项, 取得选中项的位置
			int firstChoosePosi = -1;
			// Both specs are scanned before any check, so that one toast names the first missing
			// spec.
			for (int i = 0; i < goodsInfo.getSpecification().get(0).getSpecification_value_list().size(); i++) {
				if (goodsInfo.getSpecification().get(0).getSpecification_value_list().get(i).isSelect()) {
					firstChoosePosi = i;
				}
			}
			// 判断第二个规格的是否有选中的项, 取得选中项的位置
			int secondChoosePosi = -1;
			for (int i = 0; i < goodsInfo.getSpecification().get(1).getSpecification_value_list().size(); i++) {
				if (goodsInfo.getSpecification().get(1).getSpecification_value_list().get(i).isSelect()) {
					secondChoosePosi = i;
				}
			}
			// The first spec is reported before the second when both are missing.
			if (firstChoosePosi == -1) {
				String hintTip = String.format(context.getString(R.string.hint_choose_specification),
						goodsInfo.getSpecification().get(0).getSpecification_name());
				LoadingDialogs.getInstance().showToast(context, hintTip);
			} else if (secondChoosePosi == -1) {
				String hintTip = String.format(context.getString(R.string.hint_choose_specification),
						goodsInfo.getSpecification().get(1).getSpecification_name());
				LoadingDialogs.getInstance().showToast(context, hintTip);
			} else {
				// The listener is reached only when both specs have a selection; the count is
				// whatever countText holds.
				chooseOkListener.onChooseOk(buyType, countNum, firstChoosePosi, secondChoosePosi);
			}
		}
	}
}
