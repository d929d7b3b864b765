package com.melrotec.haiqing.app.model;

import java.io.Serializable;

/** A delivery address from p.user.address; is_default is "1" for the default one. */
public class AddressBean implements Serializable {
    public String id;
    public String name;
    public String mobile;
    public String address;
    public String is_default;

    public boolean isDefault() {
        // Null or any value other than "1" counts as not default.
        return "1".equals(is_default);
    }
}
