/*
 * Builds a review form for the goods in an order and posts all the reviews in one request. The
 * goods list comes from the intent extra "list", and each item gets a GoodsCommentLayout whose
 * callbacks create or update a ShopsGoodsCommentModel in commentMap, keyed by goods id. The photo
 * picker's result reaches onPhotosSelected, which uses currentGoodsId to find the item that opened
 * the picker. On submit, untouched items get default entries and every entry is packed into one
 * separated string. Images are compressed, the request runs on a worker thread, and
 * processHandlerMsg handles the reply.
 */
package com.zenvirix.jiubaihui.ui.user.order;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.imp.HHTopViewManagerImp;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseImageActivity;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.constant.StoragePaths;
import com.zenvirix.jiubaihui.imp.OnCommentListener;
import com.zenvirix.jiubaihui.model.user.order.ShopsGoodsCommentModel;
import com.zenvirix.jiubaihui.model.user.order.ShopsOrderGoodsInfoModel;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.KeyboardResizeHelper;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.view.GoodsCommentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论页面
 */
public class ShopsAddCommentActivity extends HHBaseImageActivity implements View.OnClickListener {
	private TextView submitButton;
	private LinearLayout commentContainer;
	/**
	 * Holds per-goods review state keyed by goods id. An entry is created only when the user first
	 * touches that item, and the map outlives refreshCommentList rebuilds so each new layout gets
	 * its earlier state back.
	 */
	private Map<String, ShopsGoodsCommentModel> commentMap;
	/**
	 * Caps photos per item. An image list holds photo paths followed by an "add" entry for the
	 * add-photo cell, and that entry is dropped once the list holds five photos.
	 */
	private int maxImageCount = 5;
	/**
	 * Set by every callback, so the photo picker result is added to the item whose grid was tapped
	 * last.
	 */
	private String currentGoodsId = "";
	private List<ShopsOrderGoodsInfoModel> goodsList;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.comment_now);
		// Nothing is fetched remotely, so the page is marked loaded at once and onPageLoad stays
		// empty.
		changeLoadState(HHLoadState.SUCCESS);
		return true;
	}

	@Override
	public void onPageLoad() {
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.shops_activity_add_shop_comment, null);
		commentContainer = (LinearLayout) view.findViewById(R.id.ll_add_comment);
		submitButton = (TextView) view.findViewById(R.id.tv_add_comment_submit);
		return view;
	}

	@Override
	public void initValues() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			KeyboardResizeHelper.assistActivity(this);
		}
		commentMap = new HashMap<String, ShopsGoodsCommentModel>();
		HHTopViewManagerImp topBar = getTopManager().getTopViewManager();
		topBar.getMoreTextView().setText(R.string.sure);
		topBar.getMoreTextView().setTextColor(getResources().getColor(R.color.main_color));
		// The top bar's "more" action goes to the same onClick case as the submit button.
		topBar.getMoreLayout().setOnClickListener(this);
		refreshCommentList();
	}

	@Override
	public void initListeners() {
		submitButton.setOnClickListener(this);
	}

	/**
	 * 根据商品列表重新生成评论布局
	 */
	private void refreshCommentList() {
		// The list is read again from the intent on every rebuild, and goodsList is reassigned
		// each time.
		goodsList = (List<ShopsOrderGoodsInfoModel>) getIntent().getSerializableExtra("list");
		// Every layout is discarded and recreated. Items with no map entry get a null model, and
		// the others get their stored model.
		commentContainer.removeAllViews();
		for (int i = 0; i < goodsList.size(); i++) {
			ShopsGoodsCommentModel currentModel = null;
			if (commentMap.containsKey(goodsList.get(i).getGoods_id())) {
				currentModel = commentMap.get(goodsList.get(i).getGoods_id());
			}
			// Copied into a final local so each anonymous listener keeps the index of its own
			// item.
			final int position = i;
			GoodsCommentLayout goodsCommentLayout = new GoodsCommentLayout(getPageContext(), goodsList.get(i),
					currentModel, new OnCommentListener() {

						@Override
						public void setScore(String score) {
							currentGoodsId = goodsList.get(position).getGoods_id();
							ShopsGoodsCommentModel currentModel;
							// A first touch creates the default model: score "5.0", empty content,
							// and an image list holding only the "add" entry. The same block is
							// repeated in each callback.
							if (!commentMap.containsKey(currentGoodsId)) {
								currentModel = new ShopsGoodsCommentModel();
								currentModel.setGood_id(currentGoodsId);
								currentModel.setContent("");
								currentModel.setScore("5.0");
								ArrayList<String> imageNameList = new ArrayList<String>();
								imageNameList.add("add");
								currentModel.setImg_list(imageNameList);
								commentMap.put(currentGoodsId, currentModel);
							} else {
								currentModel = commentMap.get(currentGoodsId);
							}
							currentModel.setScore(score);
						}

						@Override
						public void onItemDelClick(int imagePosition) {
							currentGoodsId = goodsList.get(position).getGoods_id();
							ShopsGoodsCommentModel currentModel;
							if (!commentMap.containsKey(currentGoodsId)) {
								currentModel = new ShopsGoodsCommentModel();
								currentModel.setGood_id(currentGoodsId);
								currentModel.setContent("");
								currentModel.setScore("5.0");
								ArrayList<String> imageNameList = new ArrayList<String>();
								imageNameList.add("add");
								currentModel.setImg_list(imageNameList);
								commentMap.put(currentGoodsId, currentModel);
							} else {
								currentModel = commentMap.get(currentGoodsId);
							}
							// Taps on the "add" cell are ignored. After a photo is removed, the
							// "add" entry is appended again if the list had been full without it.
							// Example: five photos, remove index 2, four photos remain, then "add"
							// is appended.
							if (!"add".equals(currentModel.getImg_list().get(imagePosition))) {
								ArrayList<String> list = currentModel.getImg_list();
								list.remove(imagePosition);
								if (!"add".equals(list.get(list.size() - 1))) {
									list.add("add");
								}
								// Rebuilding redraws the grid from the updated list.
								refreshCommentList();
							}
						}

						@Override
						public void onGridItemClick(int imagePosition, View view) {
							currentGoodsId = goodsList.get(position).getGoods_id();
							ShopsGoodsCommentModel currentModel;
							if (!commentMap.containsKey(currentGoodsId)) {
								currentModel = new ShopsGoodsCommentModel();
								currentModel.setGood_id(currentGoodsId);
								currentModel.setContent("");
								currentModel.setScore("5.0");
								ArrayList<String> imageNameList = new ArrayList<String>();
								imageNameList.add("add");
								currentModel.setImg_list(imageNameList);
								commentMap.put(currentGoodsId, currentModel);
							} else {
								currentModel = commentMap.get(currentGoodsId);
							}
							// The "add" entry takes one slot, so one is added back. Example: two
							// photos plus "add" is size 3, and 5 - 3 + 1 allows three more.
							ShopsAddCommentActivity.this.startSelectPhoto(maxImageCount - currentModel.getImg_list().size() + 1, R.color.black_text);
						}

						@Override
						public void explain(String explain) {
							currentGoodsId = goodsList.get(position).getGoods_id();
							ShopsGoodsCommentModel currentModel;
							if (!commentMap.containsKey(currentGoodsId)) {
								currentModel = new ShopsGoodsCommentModel();
								currentModel.setGood_id(currentGoodsId);
								currentModel.setContent("");
								currentModel.setScore("5.0");
								ArrayList<String> imageNameList = new ArrayList<String>();
								imageNameList.add("add");
								currentModel.setImg_list(imageNameList);
								commentMap.put(currentGoodsId, currentModel);
							} else {
								currentModel = commentMap.get(currentGoodsId);
							}
							// '&' and '$' are stripped because they separate fields and records in
							// comment_str.
							currentModel.setContent(explain.replace("&", "").replace("$", ""));
						}
					});
			commentContainer.addView(goodsCommentLayout);
		}
	}

	@Override
	protected final void onPhotosSelected(ArrayList<String> selectedPhotos) {
		// Each photo is inserted just before the last entry, which keeps "add" at the end.
		ArrayList<String> imageNameList = commentMap.get(currentGoodsId).getImg_list();
		for (int i = 0; i < selectedPhotos.size(); i++) {
			String path = selectedPhotos.get(i);
			imageNameList.add(imageNameList.size() - 1, path);
		}
		// Five photos plus "add" makes six entries, so "add" is removed. Example: three photos
		// plus "add", select two, giving six entries, and "add" is dropped.
		if (imageNameList.size() == maxImageCount + 1) {
			imageNameList.remove(imageNameList.size() - 1);
		}
		refreshCommentList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
		case R.id.tv_add_comment_submit:
			LogUtils.i("xyz", "mapSize==" + commentMap.size() + "==list==" + goodsList.size());
			// Items the user never touched get a model with the comment_hint text, score "5.0" and
			// no images, so every goods id appears in the request.
			if (commentMap.size() < goodsList.size()) {
				for (int i = 0; i < goodsList.size(); i++) {
					LogUtils.i("xyz",
							"mapGoodsId==" + commentMap.containsKey(i) + "==listId==" + goodsList.get(i).getGoods_id());
					if (!commentMap.containsKey(goodsList.get(i).getGoods_id())) {
						ShopsGoodsCommentModel commentModel = new ShopsGoodsCommentModel();
						commentModel.setContent(getString(R.string.comment_hint));
						commentModel.setScore("5.0");
						commentModel.setGood_id(goodsList.get(i).getGoods_id());
						commentModel.setImg_list(new ArrayList<String>());
						commentMap.put(goodsList.get(i).getGoods_id(), commentModel);
					}
				}
			}
			StringBuilder sb = new StringBuilder();
			// 这里图片放在一个集合内，传过去的时候，再拼接
			int size = commentMap.size();
			final Map<String, String> pathMap = new HashMap<String, String>();
			LogUtils.i("xyz", "onClick" + size);
			int index = 0;
			for (Map.Entry<String, ShopsGoodsCommentModel> entry : commentMap.entrySet()) {
				String goodsId = entry.getKey();
				ShopsGoodsCommentModel commentModel = entry.getValue();
				LogUtils.i("xyz", "id==" + commentModel.getGood_id() + "==content==" + commentModel.getContent() + "==score=="
						+ commentModel.getScore());
				// An empty comment is sent as the "good" hint text with the score the user chose
				// ("5.0" when none was chosen).
				if (TextUtils.isEmpty(commentModel.getContent())) {
					commentModel.setContent(getString(R.string.comment_hint_good));
					if (TextUtils.isEmpty(commentModel.getScore())) {
						commentModel.setScore("5.0");
					}
				}
				// Each record is goodsId&score&content, and records are joined by '$', e.g.
				// "A&4.0&text$B&5.0&text". Record order follows HashMap iteration, not the goods
				// list.
				sb.append(goodsId);
				sb.append("&");
				sb.append(commentModel.getScore());
				sb.append("&");
				sb.append(commentModel.getContent().replace("&", "").replace("$", ""));
				if (index < size - 1) {
					sb.append("$");
				}
				// The "add" entry is skipped. Image keys are goodsId_i, where i is the photo's
				// index in the image list.
				for (int i = 0; i < commentModel.getImg_list().size(); i++) {
					if (!"add".equals(commentModel.getImg_list().get(i))) {
						String path = commentModel.getImg_list().get(i);
						String imageName = goodsId + "_" + i;
						String savePath = StoragePaths.saveImagePath + System.currentTimeMillis() + ".jpg";
						// A copy compressed at quality 80 is saved under a timestamped name. If
						// compression fails, the original path is sent instead.
						if (HHImageUtils.getInstance(StoragePaths.saveImagePath).compressImage(path, savePath, 80)) {
							pathMap.put(imageName, savePath);
						} else {
							pathMap.put(imageName, path);
						}
					}
				}
				LogUtils.i("xyz", "id22==" + commentModel.getGood_id() + "==content22==" + commentModel.getContent() + "==score22=="
						+ commentModel.getScore());
				index++;
			}
			final String content = sb.toString();
			final String userId = UserUtils.getUserId(getPageContext());
			final String orderId = getIntent().getStringExtra("order_id");
			// The dialog stays up until processHandlerMsg dismisses it.
			LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
			// The upload runs off the main thread, and its result comes back through the
			// activity's handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("order_id", orderId);
					params.put("comment_str", content);
					params.put("user_id", userId);
					String json = BaseDataManager.requestDataWithExtra("user/addordercomment", params, pathMap);
					int code = JsonUtils.getJsonInt(json, "code");
					String message = JsonUtils.getJsonString(json, "msg");
					// A code of 100 counts as success and is posted as what 0 with the server's
					// message. Other codes go through HandlerUtils.sendErrorMessage.
					if (code == 100) {
						Message msg = getNewHandlerMessage();
						msg.what = 0;
						msg.obj = message;
						sendHandlerMessage(msg);
					} else {
						HandlerUtils.sendErrorMessage(getHandler(), code, message);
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
		// The progress dialog is dismissed for any reply before it is handled.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
			// RESULT_OK tells the caller the reviews were posted before this page closes.
			this.setResult(Activity.RESULT_OK);
			finish();
			break;
		case 100:
			switch (msg.arg1) {
			// arg1 -1 shows the generic network error text. Other values show the message carried
			// in obj.
			case -1:
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			default:
				LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		default:
			break;
		}
	}

}
