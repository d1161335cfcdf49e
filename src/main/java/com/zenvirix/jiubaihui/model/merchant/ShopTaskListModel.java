/*
 * Holds one task row as five strings with pass-through accessors; the reward and times stay as
 * text.
 */
package com.zenvirix.jiubaihui.model.merchant;

import java.io.Serializable;

/**
 * A sales task (brand/tasklist).
 */
public class ShopTaskListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * task_id is a string id, null until set.
     */
    private String task_id;
    private String task_name;
    /**
     * highest_reward is text, so numeric comparison needs parsing first; compared as strings,
     * "100" sorts before "20".
     */
    private String highest_reward;
    /**
     * start_time and end_time are raw strings; nothing here parses them or checks that start comes
     * before end.
     */
    private String start_time;
    private String end_time;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getHighest_reward() {
        return highest_reward;
    }

    public void setHighest_reward(String highest_reward) {
        this.highest_reward = highest_reward;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
