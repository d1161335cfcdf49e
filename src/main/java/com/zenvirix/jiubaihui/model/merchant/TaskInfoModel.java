/*
 * Holds one task's details: its name, explanation, start, end and update times, highest reward,
 * sales volume, and its stages as a list of TaskDetailStageModel entries. The times and figures
 * are plain Strings, and the accessors neither parse nor check them, so any date or number
 * handling falls to the caller.
 */
package com.zenvirix.jiubaihui.model.merchant;

import java.util.ArrayList;

public class TaskInfoModel {
	private String end_time;
	private String highest_reward;
	private String sales_volume;
	private String start_time;
	private String task_explain;
	private String task_name;
	private String update_time;
	/**
	 * The getter hands back this same ArrayList rather than a copy, so a caller's edits change the
	 * model; it stays null until set.
	 */
	private ArrayList<TaskDetailStageModel> taskstage_list;

	public ArrayList<TaskDetailStageModel> getTaskstage_list() {
		return taskstage_list;
	}

	public void setTaskstage_list(ArrayList<TaskDetailStageModel> taskstage_list) {
		this.taskstage_list = taskstage_list;
	}

	public String getSales_volume() {
		return sales_volume;
	}

	public void setSales_volume(String sales_volume) {
		this.sales_volume = sales_volume;
	}

	public String getTask_explain() {
		return task_explain;
	}

	public void setTask_explain(String task_explain) {
		this.task_explain = task_explain;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getHighest_reward() {
		return highest_reward;
	}

	public void setHighest_reward(String highest_reward) {
		this.highest_reward = highest_reward;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}
}
