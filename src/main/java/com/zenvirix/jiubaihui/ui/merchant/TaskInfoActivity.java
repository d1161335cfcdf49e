/*
 * Loads one task's details and draws a progress bar for each of its stages. onPageLoad reads
 * task_id from the intent and fetches brand/taskinfo on a worker thread. It keeps the parsed model
 * in taskInfo only when the code is 100, then posts the code and the message text to the handler.
 * processHandlerMsg picks the load state from that code and, for 100, fills the text views and
 * rebuilds one progress row per task stage.
 */
package com.zenvirix.jiubaihui.ui.merchant;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.LogUtils;
import com.albetia.hhbaseutils.ModelParser;
import com.albetia.hhbaseutils.model.HHLoadState;
import com.albetia.hhbaseutils.ui.HHBaseDataActivity;
import com.albetia.hhbaseutils.LoadingDialogs;
import com.zenvirix.jiubaihui.R;
import com.zenvirix.jiubaihui.api.BaseDataManager;
import com.zenvirix.jiubaihui.api.JsonUtils;
import com.zenvirix.jiubaihui.model.merchant.TaskInfoModel;
import com.zenvirix.jiubaihui.utils.HandlerUtils;
import com.zenvirix.jiubaihui.utils.NumberUtils;
import com.zenvirix.jiubaihui.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：任务详情
 * 
 */
public class TaskInfoActivity extends HHBaseDataActivity {
	/** 任务标题 */
	private TextView titleText;
	/** 任务时间 */
	private TextView timeText;
	/** 最高回报 */
	private TextView maxRewardText;
	/** 当前销售量 */
	private TextView nowSalesText;
	/** 更新时间 */
	private TextView descText;
	/** 任务内容 */
	private TextView contentText;
	/** 任务阶段进度 */
	private LinearLayout scheduleLayout;
	/**
	 * Written by the loader thread and read in processHandlerMsg; stays null unless a response
	 * with code 100 was parsed.
	 */
	TaskInfoModel taskInfo;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.task_detail);
		return false;
	}

	@Override
	public void onPageLoad() {
		// The network call runs off the main thread, and its results reach the views only through
		// the handler message sent at the end.
		new Thread() {
			public void run() {
				super.run();
				String taskId = getIntent().getStringExtra("task_id");
				String userId = UserUtils.getUserId(getPageContext());
				Map<String, String> params = new HashMap<String, String>();
				params.put("task_id", taskId);
				params.put("user_id", userId);
				String result = BaseDataManager.requestData("brand/taskinfo", params);
				int code = JsonUtils.getJsonInt(result, "code");
				if (100 == code) {
					 taskInfo = ModelParser.getModel(TaskInfoModel.class, result);
				}
				// Sent whatever the code is, so the screen leaves the loading state on failure
				// too; processHandlerMsg reads the code from arg1.
				HandlerUtils.sendHandlerMessage(getHandler(), 0, code, JsonUtils.getJsonString(result, "msg"));
			}
		}.start();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_task_detail, null);
		titleText = (TextView) view.findViewById(R.id.tv_task_info_title);
		timeText = (TextView) view.findViewById(R.id.tv_task_info_time);
		maxRewardText = (TextView) view.findViewById(R.id.tv_task_info_max_reward);
		nowSalesText = (TextView) view.findViewById(R.id.tv_task_info_now_sales);
		descText = (TextView) view.findViewById(R.id.tv_task_info_desc);
		contentText = (TextView) view.findViewById(R.id.tv_task_info_content);
		scheduleLayout = (LinearLayout) view.findViewById(R.id.ll_task_info_schedule);
		return view;
	}

	@Override
	public void initValues() {

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismisses any progress dialog first, whatever the outcome.
		LoadingDialogs.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case 0:
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				if (taskInfo != null) {
				titleText.setText(taskInfo.getTask_name());
				timeText.setText(taskInfo.getStart_time() + "  -  " + taskInfo.getEnd_time());
				// Sales volume is parsed once as a double and reused for the sales text and for
				// every stage's progress.
				double sales = NumberUtils.toDouble(taskInfo.getSales_volume());
				maxRewardText.setText(taskInfo.getHighest_reward() + "元");
				nowSalesText.setText(sales+"");
				descText.setText(getString(R.string.task_info_desc) + taskInfo.getUpdate_time());
				// Clears the rows from an earlier load so that a reload does not stack duplicate
				// stage rows.
				scheduleLayout.removeAllViews();
				for (int i = 0; i < taskInfo.getTaskstage_list().size(); i++) {
					View view = View.inflate(getPageContext(), R.layout.item_task_detail, null);
					TextView hintText = (TextView) view.findViewById(R.id.tv_item_task_info_hint);
					ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_item_task_info_progress);
					double stageAmount = NumberUtils.toDouble(taskInfo.getTaskstage_list().get(i).getTask_amount());
					// Values are scaled by 100 so that two decimal places survive in the int bar:
					// a stage amount of 500 gives a max of 50000.
					progressBar.setMax((int)(stageAmount*100));
					hintText.setText(String.format(getString(R.string.task_info_hint),taskInfo.getTaskstage_list().get(i).getTask_amount(),taskInfo.getTaskstage_list().get(i).getReward_percentage())+"%");
					LogUtils.i("dev", "now=="+sales+"=="+NumberUtils.stringToFloat(taskInfo.getTaskstage_list().get(i).getTask_amount(), 0.0F));
					LogUtils.i("dev", "cha=="+(sales-NumberUtils.stringToFloat(taskInfo.getTaskstage_list().get(i).getTask_amount(), 0.0F)));
					// A stage the sales have passed is drawn full: with amount 500 and sales 600,
					// 60000 > 50000, so progress is 50000. Sales exactly equal to the amount fall
					// through to the later branches.
					if ((int)(sales*100)>100*stageAmount) {
						progressBar.setProgress((int)(stageAmount*100));
					}else if (i==0) {
						LogUtils.i("dev", "result=="+((int)( sales*100)));
						if ((sales*100)< 100*stageAmount * 0.05) {
							progressBar.setProgress((int)(100*stageAmount * 0.05));
						}else {
							progressBar.setProgress((int)(100*sales));
						}
						
					}else {
						// Later stages that are not yet passed stay empty, even when sales are
						// partway toward them.
						progressBar.setProgress(0);
					} 
					
					
					
					scheduleLayout.addView(view);
				}
				contentText.setText(taskInfo.getTask_explain());
				}
				break;
			// Code 101 counts as a successful load but leaves every field empty.
			case 101:
				changeLoadState(HHLoadState.SUCCESS);
				break;
			default:
				// Any other code shows the failed state.
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;

		default:
			break;
		}
	}
}
