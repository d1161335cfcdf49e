/*
 * Holds task progress as three strings plus a list of TaskDetailStageModel stages; the getter
 * returns the stored list itself, not a copy.
 */
package com.zenvirix.jiubaihui.model.merchant;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Current task progress for the task dialog (brand/obtaintaskinfo).
 */
public class TaskDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String task_name;
    /**
     * difference_amount and sales_volume are text; this class does not compute one from the other.
     */
    private String difference_amount;
    private String sales_volume;
    /**
     * Null until set, so callers must check it before iterating; the setter keeps the caller's
     * list, so later changes to that list show here.
     */
    private ArrayList<TaskDetailStageModel> taskstage_list;

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getDifference_amount() {
        return difference_amount;
    }

    public void setDifference_amount(String difference_amount) {
        this.difference_amount = difference_amount;
    }

    public String getSales_volume() {
        return sales_volume;
    }

    public void setSales_volume(String sales_volume) {
        this.sales_volume = sales_volume;
    }

    public ArrayList<TaskDetailStageModel> getTaskstage_list() {
        return taskstage_list;
    }

    public void setTaskstage_list(ArrayList<TaskDetailStageModel> taskstage_list) {
        this.taskstage_list = taskstage_list;
    }
}
