/*
 * Collects on the device what the user writes about one ordered goods before it is sent: the goods
 * id, the text, a score and the picked image paths, all held as given without checks.
 */
package com.zenvirix.jiubaihui.model.user.order;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment being written for one ordered goods (built locally, sent with addordercomment). img_list holds local image paths plus the "add" placeholder.
 */
public class ShopsGoodsCommentModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String good_id;
    private String content;
    private String score;
    /**
     * Because the "add" placeholder sits in this list, its size is one more than the real image
     * count whenever the placeholder is present.
     */
    private ArrayList<String> img_list;

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ArrayList<String> getImg_list() {
        return img_list;
    }

    public void setImg_list(ArrayList<String> img_list) {
        this.img_list = img_list;
    }
}
