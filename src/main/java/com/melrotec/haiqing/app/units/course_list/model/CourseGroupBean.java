/*
 * Plain holder pairing a display name with an id string.
 */
package com.melrotec.haiqing.app.units.course_list.model;

public class CourseGroupBean {

	public String name;
	public String id;
}
