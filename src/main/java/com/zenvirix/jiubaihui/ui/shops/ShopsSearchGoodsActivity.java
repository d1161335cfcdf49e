/*
 * Search screen for goods keywords that shows the saved search history for the "type" intent extra
 * as tappable chips and starts a search from typed text or a chip. History is read and deleted on
 * plain background threads, which then send a handler message; processHandlerMsg acts on it, with
 * 0 meaning rebuild the chips, 2 meaning all cleared and 3 meaning one entry removed. A type of
 * "1" opens ShopsGoodsListActivity and keeps this screen open; any other type returns the keyword
 * as an RESULT_OK result and finishes. Only type "2" accepts an empty keyword.
 */
package com.zenvirix.jiubaihui.ui.shops;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.imp.HHDialogListener;
import com.albetia.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.db.SearchHistoryManager;
import com.zenvirix.jiubaihui.utils.DialogUtils;
import com.zenvirix.jiubaihui.utils.KeyboardResizeHelper;

import java.util.List;

public class ShopsSearchGoodsActivity extends HHBaseActivity implements View.OnClickListener {

	private EditText keyWordEdit;
	private ImageView searchIcon;
	private FlexboxLayout keyWordsLayout;

	private TextView cleanHistoryView;
	private TextView cancelView;
	private LinearLayout topLayout;

	/**
	 * Written by the loader thread in loadHistory and changed by processHandlerMsg, so its indices
	 * must match the chip tags set in showHistory.
	 */
	List<String> historyList;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_search_goods, null);
		keyWordEdit = (EditText) view.findViewById(R.id.et_key_word);
		searchIcon = (ImageView) view.findViewById(R.id.img_key_search);
		keyWordsLayout = (FlexboxLayout) view.findViewById(R.id.flex_key);
		cleanHistoryView = (TextView) view.findViewById(R.id.tv_base_key_clean);
		cancelView = (TextView) view.findViewById(R.id.tv_search_cancel);
		topLayout = (LinearLayout) view.findViewById(R.id.llayout_top);
		return view;
	}

	@Override
	public void initValues() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			KeyboardResizeHelper.assistActivity(this);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// On API 23 and above the top bar gets its height from the hh_top_height dimension.
			int height = (int) getResources().getDimension(R.dimen.hh_top_height);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
			params.height = height;
			topLayout.setLayoutParams(params);
		}

		// Clears the base activity's own top bar, since this layout brings its own.
		getBaseTopLayout().removeAllViews();
		// 打开软件直接进入软键盘
		InputMethodManager imm = (InputMethodManager) getPageContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(keyWordEdit, 0);

		String hint = getIntent().getStringExtra("hint");
		String keyWords = getIntent().getStringExtra("key_words");
		loadHistory();
		if (!TextUtils.isEmpty(keyWords)) {
			keyWordEdit.setText(keyWords);
			// Puts the caret after the prefilled keyword so typing appends to it.
			keyWordEdit.setSelection(keyWords.length());
		}
		if (!TextUtils.isEmpty(hint)) {
			keyWordEdit.setHint(hint);
		}
	}

	private void search(String keyWord) {
		// The keyword is saved under the current type before either branch, so it shows up in that
		// type's history.
		SearchHistoryManager.getInstance(getPageContext()).saveKeyword(keyWord, getIntent().getStringExtra("type"));
		if ("1".equals(getIntent().getStringExtra("type"))) {
			Intent intent = new Intent(getPageContext(), ShopsGoodsListActivity.class);
			intent.putExtra("key_words", keyWord);
			intent.putExtra("class_id", "0");
			intent.putExtra("theme_street_id", "0");
			intent.putExtra("module_id", "0");
			startActivity(intent);
			// This screen stays open under the list page, so history is reloaded to include the
			// new keyword and the box is cleared for the next search.
			loadHistory();
			keyWordEdit.requestFocus();
			keyWordEdit.setText("");
		} else {
			Intent intent = new Intent();
			intent.putExtra("key_words", keyWord);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void initListeners() {
		cancelView.setOnClickListener(this);
		keyWordEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 回车键
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP
						&& event.getRepeatCount() == 0) {
					// Trims and then strips every ASCII space, so " red wine " is searched as
					// "redwine".
					String key_words = keyWordEdit.getText().toString().trim().replace(" ", "");
					// Type "2" lets an empty keyword through; other types show a toast instead.
					// Returning false leaves the key event unconsumed in both cases.
					if ("2".equals(getIntent().getStringExtra("type")) || (!TextUtils.isEmpty(key_words))) {
						search(key_words);
						return false;
					} else {
						LoadingDialogs.getInstance().showToast(getPageContext(), R.string.bkws_hint_key);
						return false;
					}
				}
				return false;
			}
		});

		keyWordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The watcher detaches itself while it switches the label and reattaches
				// afterwards; blank or whitespace-only text shows "cancel", anything else shows
				// "sure".
				keyWordEdit.removeTextChangedListener(this);
				if (TextUtils.isEmpty(s.toString().trim())) {
					cancelView.setText(R.string.cancel);
				} else {
					cancelView.setText(R.string.sure);
				}
				keyWordEdit.addTextChangedListener(this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_cancel:
			// The same button closes the screen when the box is blank and otherwise searches with
			// the same rules as the Enter key.
			if (TextUtils.isEmpty(keyWordEdit.getText().toString().trim())) {
				finish();
			} else {
				String key_words = keyWordEdit.getText().toString().trim().replace(" ", "");
				if ("2".equals(getIntent().getStringExtra("type")) || (!TextUtils.isEmpty(key_words))) {
					search(key_words);
				} else {
					LoadingDialogs.getInstance().showToast(getPageContext(), R.string.bkws_hint_key);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The query runs off the calling thread and stores its result in historyList, then sends
	 * message 0 so the chips are built in processHandlerMsg.
	 */
	private void loadHistory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String type = getIntent().getStringExtra("type");
				historyList = SearchHistoryManager.getInstance(getPageContext()).loadKeywords(type);
				sendHandlerMessage(0);
			}
		}).start();
	}

	private void showHistory() {
		keyWordsLayout.removeAllViews();
		// 8 dp converted to pixels, for example 16 px at density 2. The chips get half of that as
		// vertical padding.
		final int padding = DensityUtils.dip2px(getPageContext(), 8.0F);
		// The clear-all listener is set again on every rebuild. Once confirmed, it deletes every
		// keyword of this type on a background thread and sends message 2.
		cleanHistoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.bkws_clean_history_hint),
						new HHDialogListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.dismiss();
								new Thread(new Runnable() {
									@Override
									public void run() {
										SearchHistoryManager.getInstance(getPageContext())
												.deleteByType(getIntent().getStringExtra("type"));
										Message msg = getNewHandlerMessage();
										msg.what = 2;
										sendHandlerMessage(msg);
									}
								}).start();

							}
						}, new HHDialogListener() {

							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.dismiss();
							}
						});
			}
		});
		if ((historyList != null) && (historyList.size() > 0)) {
			keyWordsLayout.setVisibility(View.VISIBLE);
			cleanHistoryView.setVisibility(View.VISIBLE);
			FlexboxLayout.LayoutParams params;
			// A single params object with left, right and bottom margins is shared by every chip.
			params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding, 0, padding, padding);
			for (int i = 0; i < historyList.size(); i++) {
				HistoryItemListener listener = new HistoryItemListener();
				// 必须放在循环里面要不然控件只能显示一个
				TextView keyTextView = new TextView(getPageContext());
				keyTextView.setTextSize(14);
				keyTextView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
				keyTextView.setPadding(padding, padding / 2, padding, padding / 2);
				keyTextView.setBackgroundResource(R.drawable.base_bkws_shape_search_bg);
				keyTextView.setGravity(Gravity.CENTER);
				keyTextView.setOnClickListener(listener);
				keyTextView.setOnLongClickListener(listener);
				keyTextView.setText(historyList.get(i).trim());
				// The tag holds the index into historyList that the chip's click and long-click
				// handlers use.
				keyTextView.setTag(i);
				keyWordsLayout.addView(keyTextView, params);
			}
		} else {
			keyWordsLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message first dismisses any progress dialog.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			showHistory();
			break;
		case 2:
			historyList.clear();
			keyWordsLayout.removeAllViews();
			cleanHistoryView.setVisibility(View.GONE);
			keyWordsLayout.setVisibility(View.GONE);
			break;
		case 3:
			// arg1 is an int, so this removes by index. The chips are then rebuilt so their tags
			// match the new indices: deleting index 1 of [a, b, c] leaves [a, c], and the chip for
			// c now carries tag 1.
			historyList.remove(msg.arg1);
			if (historyList.size() == 0) {
				keyWordsLayout.removeAllViews();
				cleanHistoryView.setVisibility(View.GONE);
				keyWordsLayout.setVisibility(View.GONE);
			} else {
				showHistory();
			}
			break;

		default:
			break;
		}
	}

	// 搜索历史的监听
	private final class HistoryItemListener implements View.OnClickListener, View.OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			// The chip's index is captured here, before the dialog opens, and passed on to message
			// 3 as arg1.
			final int position = (Integer) view.getTag();
			DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.bkws_sure_del_hint),
					new HHDialogListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// The keyword to delete is read from historyList on the
									// background thread, using the captured index.
									SearchHistoryManager.getInstance(getPageContext())
											.deleteKeyword(historyList.get(position),
													getIntent().getStringExtra("type"));
									Message msg = getNewHandlerMessage();
									msg.what = 3;
									msg.arg1 = position;
									sendHandlerMessage(msg);
								}
							}).start();
							dialog.dismiss();
						}
					}, new HHDialogListener() {
						@Override
						public void onClick(Dialog dialog, View v) {
							dialog.dismiss();
						}
					});
			// Returning true consumes the long press, so a plain click does not follow it.
			return true;
		}

		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			// A tapped chip searches with the stored keyword as saved, without the trimming and
			// space stripping applied to typed input.
			String key_words = historyList.get(position);
			if ("2".equals(getIntent().getStringExtra("type")) || (!TextUtils.isEmpty(key_words))) {
				search(key_words);
			} else {
				LoadingDialogs.getInstance().showToast(getPageContext(), R.string.bkws_hint_key);
			}
		}

	}

}
