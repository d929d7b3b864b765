package com.melrotec.haiqing.app.units.download.model;

import java.io.Serializable;

/**
 * A downloaded video of a product: what the download task keeps about it.
 */
public class VCacheBean implements Serializable {
    /**
     * Stored as JSON in the task's extend field and read back by field name, so renaming a field
     * loses it on saved tasks.
     */
    public String no;
    public String type;
    public String name;
    public String time;
    public String size;
    public String path;
    public String productNo;
}
