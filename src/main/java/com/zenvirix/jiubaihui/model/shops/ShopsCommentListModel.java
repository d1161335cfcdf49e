/*
 * Holds one comment as delivered by the server, with the scalar values kept as Strings and the
 * attached images as a nested list; nothing is parsed or checked, so any field stays null until
 * its setter runs.
 */
package com.zenvirix.jiubaihui.model.shops;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A goods comment (goods/goodscommentlist).
 */
public class ShopsCommentListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nick_name;
    private String head_img;
    private String add_time;
    private String comment;
    /**
     * Score arrives as text; NumberUtils.stringToFloat turns it into a number and falls back to
     * the caller's default for null or non-numeric values.
     */
    private String score;
    /**
     * Null until a setter runs, so a comment without images may leave this null rather than empty.
     */
    private ArrayList<ShopsGalleryModel> comment_img_list;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ArrayList<ShopsGalleryModel> getComment_img_list() {
        return comment_img_list;
    }

    public void setComment_img_list(ArrayList<ShopsGalleryModel> comment_img_list) {
        this.comment_img_list = comment_img_list;
    }
}
