/*
 * A teacher record with id, name, avatar and summary. It is serializable, so it can go into an
 * intent or a bundle.
 */
package com.melrotec.haiqing.app.model;

import java.io.Serializable;

/** A teacher, from p.teacher.&lt;id&gt;. */
public class TeacherBean implements Serializable {
    public String id;
    public String name;
    public String avatar;
    public String summary;
}
