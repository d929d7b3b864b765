package com.melrotec.haiqing.app.units.home.model;

import android.text.TextUtils;

import java.util.List;

/**
 * A home banner of p.advertising.home_banner: image, the command a tap runs, and the subjects it
 * shows for (empty = every subject).
 */
public class Banner {
    public String img;
    public String cmd;
    public List<String> subject_key;

    /**
     * True when no subject is given, when subject_key is null or empty, or when the list names the
     * subject.
     */
    public boolean canShowSubject(String subject) {
        return TextUtils.isEmpty(subject) || subject_key == null || subject_key.isEmpty() || subject_key.contains(subject);
    }
}
