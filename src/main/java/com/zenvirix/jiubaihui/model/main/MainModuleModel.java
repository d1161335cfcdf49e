/*
 * Holds one module entry as four strings with pass-through accessors and no checks.
 */
package com.zenvirix.jiubaihui.model.main;

import java.io.Serializable;

/**
 * A home page module entry (system/homeinfo module_list).
 */
public class MainModuleModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Ids are kept as strings even when numeric.
     */
    private String module_id;
    private String module_name;
    /**
     * module_img is kept as the text received; no image is loaded here.
     */
    private String module_img;
    /**
     * class_id is stored apart from module_id; the two are independent values and either may be
     * null.
     */
    private String class_id;

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getModule_img() {
        return module_img;
    }

    public void setModule_img(String module_img) {
        this.module_img = module_img;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }
}
