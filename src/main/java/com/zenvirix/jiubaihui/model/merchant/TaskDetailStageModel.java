/*
 * Describes one stage of a task: its id, a task amount and a reward percentage. Both figures are
 * Strings that callers must parse before any arithmetic, and the accessors do no checks.
 */
package com.zenvirix.jiubaihui.model.merchant;

public class TaskDetailStageModel {
	private String reward_percentage;
	private String task_amount;
	private String taskstage_id;

	public String getTaskstage_id() {
		return taskstage_id;
	}

	public void setTaskstage_id(String taskstage_id) {
		this.taskstage_id = taskstage_id;
	}

	public String getReward_percentage() {
		return reward_percentage;
	}

	public void setReward_percentage(String reward_percentage) {
		this.reward_percentage = reward_percentage;
	}

	public String getTask_amount() {
		return task_amount;
	}

	public void setTask_amount(String task_amount) {
		this.task_amount = task_amount;
	}
}
