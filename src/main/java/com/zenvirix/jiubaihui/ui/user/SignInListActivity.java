/*
 * Shows the user's daily sign-in history on a month calendar and lets the user sign in for today.
 * Loading a month sets startTime and endTime for that month and runs the request on a worker
 * thread. The reply comes back as a handler message that replaces signInInfo, feeds DayAdapter's
 * day list and fills monthRecordCache, which is keyed by the month's startTime. Signing in also
 * runs off the main thread: it updates the points and the signed flag in signInInfo, then posts a
 * message so the header and calendar redraw on the main thread. initValues and
 * DayAdapter.flagToday read signInInfo, so they need a loaded response first.
 */
package com.zenvirix.jiubaihui.ui.user;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.FormatUtils;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.ScreenUtils;
import com.albetia.hhbaseutils.StatusBarUtils;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.topbar.DefaultTopBar;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.user.SignInListModel;
import com.zenvirix.jiubaihui.model.user.UserSignModel;
import com.zenvirix.jiubaihui.ui.WebViewHelperActivity;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;
import com.zenvirix.jiubaihui.view.ObservableScrollView;
import com.sch.calendar.CalendarView;
import com.sch.calendar.adapter.VagueAdapter;
import com.sch.calendar.entity.CalendarMonth;
import com.sch.calendar.listener.OnMonthChangedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 签到列表显示
 */
public class SignInListActivity extends HHBaseDataActivity implements View.OnClickListener {

	private CalendarView calendarView;
	private TextView addButton, totalScoreView;
	private TextView backButton, introduceView;
	private ObservableScrollView scrollView;
	private RelativeLayout topLayout;

	// 总的对象
	SignInListModel signInInfo;
	/**
	 * Day lists already received, keyed by the startTime string of the month they were requested
	 * for (that month's first day at 00:00:00).
	 */
	Map<String, List<UserSignModel>> monthRecordCache;
	/**
	 * Record list from the latest successful month response; the same list is handed to the
	 * adapter.
	 */
	private List<UserSignModel> records;

	/**
	 * Bounds of the month being loaded, as yyyy-MM-dd HH:mm:ss strings; loadMonth sets them and
	 * each request reads them when it starts.
	 */
	private String endTime;
	String startTime;
	DayAdapter adapter;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.sign_in_list);
		StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(getPageContext(), R.color.main_color));
		StatusBarUtils.initStatusBar(this);
		DefaultTopBar titleBar = (DefaultTopBar) getTopManager().getTopViewManager();
		titleBar.setTopBackgroundColor(getResources().getColor(R.color.main_color));
		titleBar.getTitleTextView().setTextColor(getResources().getColor(R.color.white_text));
		titleBar.getBackTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_back_white, 0, 0, 0);
		titleBar.getMoreTextView().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.sign_help), null, null, null);
		titleBar.getMoreTextView().setOnClickListener(this);
		return false;
	}

	@Override
	public void onPageLoad() {
		// The cache is created before the first load because the month-change listener and the
		// handler both call containsKey on it and would throw on null.
		monthRecordCache = new HashMap<>();
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based while loadMonth takes 1 to 12, hence the +1.
		loadMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_sign_in_list, null);
		calendarView = (CalendarView) view.findViewById(R.id.cv_sign_in_list_days);
		addButton = (TextView) view.findViewById(R.id.tv_sign_in_list_add);
		totalScoreView = (TextView) view.findViewById(R.id.tv_sign_total_score);
		scrollView = (ObservableScrollView) view.findViewById(R.id.sc_sign);
		backButton = (TextView) view.findViewById(R.id.tv_sign_top_back);
		topLayout = (RelativeLayout) view.findViewById(R.id.rl_sign_top);
		introduceView = (TextView) view.findViewById(R.id.tv_sign_introduce);
		return view;
	}

	@Override
	public void initValues() {
		// From API 23 on, the custom top bar gets a fixed 48dp height and is pushed down by the
		// status-bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getPageContext(), 48));
			params.topMargin = ScreenUtils.getStatusBarHeight(getPageContext());
			topLayout.setLayoutParams(params);
		}
		calendarView.setCanDrag(false);
		calendarView.setScaleEnable(false);
		calendarView.setShowOverflowDate(true);
		calendarView.setCanFling(true);
		// On a swipe to another month, loadMonth moves startTime to that month and starts a
		// request; if that month's records are already cached, they are shown at once.
		calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
			@Override
			public void onMonthChanged(CalendarMonth date) {
				if (date == null)
					return;
				// 左右切换月份的时候触发
				int year = date.getYear();
				int month = date.getMonth() + 1;
				loadMonth(year, month);
				if (monthRecordCache.containsKey(startTime)) {
					adapter.setData(monthRecordCache.get(startTime));
					adapter.notifyDataChanged();
				} else {
					loadSignInList();
				}
			}
		});
		markSignedDays();
		// Reads signInInfo directly, so a loaded response must already be in place here or this
		// line throws.
		totalScoreView.setText(getString(R.string.total_score) + signInInfo.getPoints());
		// An is_sign_in value of "0" means today is not signed yet, so the button shows its label
		// and onClick will act on it; any other value shows the empty already-signed background.
		if ("0".equals(signInInfo.getIs_sign_in())) {
			addButton.setText(R.string.sign_in);
			addButton.setBackgroundResource(R.drawable.sign_text_bg);
		} else {
			addButton.setText("");
			addButton.setBackgroundResource(R.drawable.sign_text_have_bg);
		}
		// The base page's own top bar is hidden and topLayout, with its back button, takes its
		// place.
		getBaseTopLayout().setVisibility(View.GONE);

	}

	@Override
	public void initListeners() {
		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		introduceView.setOnClickListener(this);
		scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(int scroll) {
				// At the very top the header shows its background image; once the view is scrolled
				// it turns solid main color.
				if (scroll == 0) {
					topLayout.setBackgroundResource(R.drawable.sign_top_bg);
				} else {
					topLayout.setBackgroundColor(getResources().getColor(R.color.main_color));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_sign_in_list_add: // 点击 签到
				// The request is sent only while today is unsigned; after a successful sign-in a
				// further tap does nothing.
				if ("0".equals(signInInfo.getIs_sign_in())) {
					LoadingDialogs.getInstance().showProgressDialog(getPageContext(), R.string.watting);
					new Thread(new Runnable() {
						@Override
						public void run() {
							String userId = UserUtils.getUserId(getPageContext());
							Map<String, String> params = new HashMap<>();
							params.put("user_id", userId);
							String result = BaseDataManager.requestData("system/addsignininfo", params);
							int code = JsonUtils.getJsonInt(result, "code");
							String msg = JsonUtils.getJsonString(result, "msg");
							if (100 == code) {
								// signInInfo is changed here on the worker thread, before the
								// message is posted, so case 2 in processHandlerMsg reads the new
								// values.
								signInInfo.setIs_sign_in("1");
								String data = JsonUtils.getJsonNestedString(result, "result", "point");
								// Adds the awarded points to the stored total, with 0 as the
								// fallback for either text; for example, a total of "120" plus a
								// point of "5" gives "125".
								signInInfo.setPoints("" + (NumberUtils.stringToInt(signInInfo.getPoints(), 0) + NumberUtils.stringToInt(data, 0)));
								Message message = getNewHandlerMessage();
								message.what = 2;
								message.obj = msg;
								sendHandlerMessage(message);
							} else {
								HandlerUtils.sendErrorMessage(getHandler(), code, msg);
							}
						}
					}).start();
				}

				break;
			case R.id.tv_sign_introduce:
				Intent introduceIntent = new Intent(getPageContext(), WebViewHelperActivity.class);
				introduceIntent.putExtra("title", getString(R.string.integral_rule));
				introduceIntent.putExtra("helper_id", "4");
				startActivity(introduceIntent);
				break;
			case R.id.tv_sign_top_back: // back
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 加载每个月数据
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 */
	public void loadMonth(int year, int month) {
		// Starts from today's calendar and overwrites the year and month; month is 1-based here
		// and is converted to Calendar's 0-based field.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// Day 1 is set before the calendar is read, so a current day such as 31 cannot spill into
		// the following month when the calendar moves to a shorter month.
		calendar.set(Calendar.DATE, calendar.getMinimum(Calendar.DATE));
		startTime = new StringBuilder().append(sdf.format(calendar.getTime())).append(" 00:00:00").toString();

		// getActualMaximum gives the month's real length; for month 2 of a leap year it yields day
		// 29, so endTime ends in -02-29 23:59:59.
		calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
		endTime = new StringBuilder().append(sdf.format(calendar.getTime())).append(" 23:59:59").toString();
		// Every call starts a network request, even when the month is already cached.
		loadSignInList();
	}

	/**
	 * 加载签到列表
	 */
	void loadSignInList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userId = UserUtils.getUserId(getPageContext());
				// The bounds are copied into locals at thread start, so the request and the
				// start_time sent back with the reply always match each other.
				String startTime = SignInListActivity.this.startTime;
				String endTime = SignInListActivity.this.endTime;
				Map<String, String> params = new HashMap<>();
				params.put("user_id", userId);
				params.put("start_time", startTime);
				params.put("end_time", endTime);
				String result = BaseDataManager.requestData("system/signinlist", params);
				// The parsed model and the month it was asked for go to the handler with the
				// message, which replaces signInInfo with it on every response, including failed
				// ones.
				SignInListModel model = ModelParser.getModel(SignInListModel.class, result);
				int code = JsonUtils.getJsonInt(result, "code");
				Message message = SignInListActivity.this.getNewHandlerMessage();
				message.what = 0;
				message.obj = model;
				message.getData().putString("start_time", startTime);
				message.arg1 = code;
				SignInListActivity.this.sendHandlerMessage(message);
			}
		}).start();
	}

	/**
	 * Reduces each record's add_time to its yyyy-MM-dd day and collects the days in a local map;
	 * returns at once when there are no records.
	 */
	private void markSignedDays() {
		if (signInInfo.getRecord_list() == null || signInInfo.getRecord_list().size() <= 0)
			return;
		// 标注数据
		Map<String, String> markedDays = new HashMap<>();
		for (UserSignModel record : signInInfo.getRecord_list()) {
			Date recordTime = FormatUtils.parseDate(record.getAdd_time(), "yyyy-MM-dd");
			String markedDay = FormatUtils.formatDate(recordTime, "yyyy-MM-dd");
			markedDays.put(markedDay, markedDay);
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Every message first closes any progress dialog, whichever request it answers.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
			case 0: // 加载签到数据
				signInInfo = (SignInListModel) msg.obj;
				// arg1 holds the response code: -1 marks a failed load, 100 a success, and any
				// other value is shown as no data.
				switch (msg.arg1) {
					case -1:
						changeLoadState(HHLoadState.FAILED);
						break;
					case 100:
						changeLoadState(HHLoadState.SUCCESS);
						records = signInInfo.getRecord_list();
						// The adapter is created and attached only on the first successful load;
						// later loads swap its list and ask the calendar to redraw.
						if (adapter == null) {
							adapter = new DayAdapter();
							adapter.setData(records);
							calendarView.setVagueAdapter(adapter);
						} else {
							adapter.setData(records);
							adapter.notifyDataChanged();
						}
						// Only the first successful response for a month is cached, under the
						// month it was asked for. Later refreshes of that month do not overwrite it.
						String monthStart = msg.getData().getString("start_time");
						// A null record list is not cached, so that month is requested again on
						// the next swipe to it.
						if (records != null && !monthRecordCache.containsKey(monthStart)) {
							monthRecordCache.put(monthStart, records);
						}
						break;
					default:
						changeLoadState(HHLoadState.NODATA);
						break;
				}
				break;
			// arg1 -1 shows the generic network error; any other code shows the server's msg text
			// carried in obj.
			case 100:// 提交签到数据
				switch (msg.arg1) {
					case -1:
						LoadingDialogs.getInstance().showToast(getPageContext(), R.string.hh_net_error);
						break;
					default:
						LoadingDialogs.getInstance().showToast(getPageContext(), (String) msg.obj);
						break;
				}
				break;
			// Posted by the sign-in thread after a code-100 reply; redraws the calendar and
			// refreshes the total and the button. It assumes the adapter already exists.
			case 2:
				adapter.notifyDataChanged();
				totalScoreView.setText(getString(R.string.total_score) + signInInfo.getPoints());
				if ("0".equals(signInInfo.getIs_sign_in())) {
					addButton.setText(R.string.sign_in);
					addButton.setBackgroundResource(R.drawable.sign_text_bg);
				} else {
					addButton.setText("");
					addButton.setBackgroundResource(R.drawable.sign_text_have_bg);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Draws each calendar cell from its data list of the month's sign-in records. Signed days get
	 * the red mark and a main-colored number, other days a not-signed mark; today is drawn by
	 * flagToday from signInInfo's is_sign_in flag.
	 */
	final class DayAdapter extends VagueAdapter<List<UserSignModel>> {

		@Override
		public void onBindDayView(View day_view, int year, int month, int day) {
			ImageView img_tv_toady = (ImageView) day_view.findViewById(R.id.img_tv_toady);
			TextView dayTextView = (TextView) day_view.findViewById(R.id.tv_day_of_month);
			dayTextView.setTextColor(ContextCompat.getColor(SignInListActivity.this.getPageContext(), R.color.sign_data_color));
			// With no records, only the default text color is set and the icon is left as it was.
			if (null == data) {
				return;
			} else {
				int length = ScreenUtils.getScreenWidth(SignInListActivity.this.getPageContext()) - DensityUtils.dip2px(SignInListActivity.this.getPageContext(), 120) / 7;

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(length, length);

				// 在这里判断此日期是否已经签到过了
				Calendar tempCal = Calendar.getInstance();
				// The cell's year, month and day are passed to Calendar.set as received, and the
				// result is formatted as yyyy-MM-dd so it can be compared with the records.
				tempCal.set(year, month, day);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				String date = sdf.format(new Date(tempCal.getTimeInMillis()));
				// 现在日期是否在签到的列表内
				boolean isInclude = false;
				// Linear scan over the records that stops at the first one whose add_time, reduced
				// to yyyy-MM-dd, equals this cell's day.
				for (int i = 0; i < data.size(); i++) {
					Date recordTime = FormatUtils.parseDate(data.get(i).getAdd_time(), "yyyy-MM-dd");
					String markedDay = FormatUtils.formatDate(recordTime, "yyyy-MM-dd");
					if (date.equals(markedDay)) {
						isInclude = true;
						break;
					}
				}
				if (isInclude) {
					// 包含在其中
					img_tv_toady.setVisibility(View.VISIBLE);
					dayTextView.setTextColor(getResources().getColor(R.color.main_color));
					img_tv_toady.setImageResource(R.drawable.sign_red_today);
				} else {
					dayTextView.setTextColor(getResources().getColor(R.color.black_text));
					img_tv_toady.setVisibility(View.VISIBLE);
					// 还原未签到状态
					img_tv_toady.setImageResource(R.drawable.calendar_sign_no);
				}

				dayTextView.setIncludeFontPadding(false);
				dayTextView.setGravity(Gravity.CENTER);

			}
		}

		@Override
		public void flagToday(View today_view) {
			// 这儿默认选中了今天
			TextView dayTextView = (TextView) today_view.findViewById(R.id.tv_day_of_month);
			ImageView img_tv_toady = (ImageView) today_view.findViewById(R.id.img_tv_toady);
			ImageView img_tv_toady_sign = (ImageView) today_view.findViewById(R.id.img_tv_toady_sign);
			ImageView img_tv_toady_none = (ImageView) today_view.findViewById(R.id.img_tv_toady_none);
			img_tv_toady.setVisibility(View.VISIBLE);
			// An is_sign_in of "1" draws today as signed; "0" draws it as unsigned and hides the
			// other two today icons; any other value hides the main icon. The number is
			// main-colored in every case.
			if ("1".equals(signInInfo.getIs_sign_in())) {
				img_tv_toady.setImageResource(R.drawable.sign_red_today);
			} else if ("0".equals(signInInfo.getIs_sign_in())) {
				img_tv_toady.setImageResource(R.drawable.today_no_sign);
				img_tv_toady_sign.setVisibility(View.GONE);
				img_tv_toady_none.setVisibility(View.GONE);
			} else {
				img_tv_toady.setVisibility(View.GONE);
			}
			dayTextView.setTextColor(ContextCompat.getColor(SignInListActivity.this.getPageContext(), R.color.main_color));
			dayTextView.setIncludeFontPadding(false);
			dayTextView.setGravity(Gravity.CENTER);
		}

		@Override
		public void onBindTimeView(View timeView) {
		}
	}

}
