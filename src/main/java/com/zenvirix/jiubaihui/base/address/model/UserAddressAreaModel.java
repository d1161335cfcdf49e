/*
 * Serializable bean for one region: its id, display name and child count, all kept as strings.
 */
package com.zenvirix.jiubaihui.base.address.model;

import java.io.Serializable;

/**
 * One region of the province / city / district walk (system/regionlist). child_count "0" ends the walk.
 */
public class UserAddressAreaModel implements Serializable {
    /**
     * A fixed version id keeps serialized copies compatible while these three fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    private String region_id;
    private String region_name;
    /**
     * Text, not a number: callers compare or parse it, and nothing here handles a null or
     * non-numeric value.
     */
    private String child_count;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getChild_count() {
        return child_count;
    }

    public void setChild_count(String child_count) {
        this.child_count = child_count;
    }
}
