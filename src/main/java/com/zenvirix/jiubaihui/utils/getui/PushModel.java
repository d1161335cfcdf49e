/*
 * Holds the title, content and type of one push message as plain strings, filled by PushReceiver
 * from the payload JSON. It is Serializable so it can travel as an Intent extra. serialVersionUID
 * is fixed at 1, so serialized forms stay compatible while the fields are unchanged.
 */
package com.zenvirix.jiubaihui.utils.getui;

import java.io.Serializable;

/**
 * A push message handed to DiaLogActivity as extra "model"; type "-1" means forced logout.
 */
public class PushModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
