package com.melrotec.haiqing.app.model;

import java.io.Serializable;

/** An introduction tab: shown from url, or else from the HTML content. */
public class IntroBean implements Serializable {
    /**
     * Serializable because WebFragment passes it through its arguments Bundle.
     */
    public String name;
    public String type;
    public String url;
    public String content;
}
