/*
 * Callbacks that pass back a comment's score and text, plus grid item clicks and deletions.
 */
package com.zenvirix.jiubaihui.imp;

import android.view.View;

/**
 * 返回评论的信息
 */
public interface OnCommentListener {
    /**
     * 设置分数
     */
    void setScore(String score);

    void explain(String explain);

    void onGridItemClick(int position, View view);

    void onItemDelClick(int position);
}
