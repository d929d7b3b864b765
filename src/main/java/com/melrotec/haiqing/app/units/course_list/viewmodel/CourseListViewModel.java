/*
 * Builds the course list screen's data from the Pdu data store. load reads the top-bar buttons and
 * title, rebuilds the subject tabs, parses the sort options and keeps each course or
 * course_package product that passes canShowInSubjectGroup. getFilterCourseList then filters that
 * cached list by subject and orders it by the chosen sort. refreshSubjectData, refreshPosition and
 * savePosition keep position in step with subjectList and the subject key saved through
 * SubjectHelper. The static instance is set only as the last step of load, so getInstance returns
 * null until a load has finished.
 */
package com.melrotec.haiqing.app.units.course_list.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.model.SubjectBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.pdu.utils.SubjectHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseListViewModel extends ApiStructure {

	public String title;
	public String overflow;
	public ApiStructure.Button mine;
	public ApiStructure.Button identity;
	public Order order;
	public List<ProductBean> courses;

	public static class Order {
		public String label;

		public List<Content> content;

		public static class Content {
			public String key;
			public String name;
		}
	}
	

	public String cmd;

	public List<SubjectBean> subjectList = new ArrayList<>();
	public int position = 0;//当前选中
	/**
	 * Holds the most recently loaded object; each load replaces it.
	 */
	private static CourseListViewModel instance;

	public static CourseListViewModel getInstance() {
		return instance;
	}

	@Override
	public void load() {
		overflow = Pdu.dp.get("u.course_list.common.overflow");
		// Fills cmd and title before the buttons are built.
		getTopBarInfo();

		JSONObject mineJson = Pdu.dp.getJsonObject("u.course_list.topbar.right.mycourse");
		// Each button is created only when its config object exists, so mine and identity stay
		// null otherwise; only cmd is read and text is left empty.
		if(mineJson != null){
			mine = new Button();
			mine.text = "";
			mine.cmd = Pdu.dp.getJsonData(mineJson, "cmd");
		}

		JSONObject identityJson = Pdu.dp.getJsonObject("u.course_list.topbar.right.identity");
		if(identityJson != null){
			identity = new Button();
			identity.text = "";
			identity.cmd = Pdu.dp.getJsonData(identityJson, "cmd");
		}

		refreshSubjectData();

		order = JSON.parseObject(Pdu.dp.get("u.course_list.main.order"), Order.class);
		courses = new ArrayList<>();
		String data = Pdu.dp.get("p.product");
		// Skips parsing when the product store is empty or holds just an empty JSON object,
		// leaving courses empty rather than null.
		if(!TextUtils.isEmpty(data) && !TextUtils.equals("{}",data)) {
			// LinkedHashMap keeps the store's key order, and each value is itself a JSON string
			// that is parsed into a ProductBean below.
			LinkedHashMap<String, String> map = JSON.parseObject(data, new TypeReference<LinkedHashMap<String, String>>() {
			});
			for (Map.Entry<String, String> entry : map.entrySet()) {
				ProductBean p = JSON.parseObject(entry.getValue(), ProductBean.class);
				if (p.isTypeTrue("course") || p.isTypeTrue("course_package")) {
				    if (p.canShowInSubjectGroup()) {
						courses.add(p);
					}

				}
			}
		}
		// Published last, so getInstance never sees a half-built object from this call.
		instance = this;
	}

	/**
	 * Scans every child of every subject group for the user's profile key; when several match, the
	 * last one's name wins, and when none match, title keeps its earlier value.
	 */
	void getTopBarInfo() {
		this.cmd = Pdu.dp.get("u.home.topbar.label.cmd");
		String key = Pdu.dp.get("p.user.profile.subjectgroup");
		JSONArray groups = Pdu.dp.getJsonArray("p.subjectgroup");
		for (int i = 0; i < groups.size(); i++) {
			JSONArray children = groups.getJSONObject(i).getJSONArray("child");
			for (int j = 0; j < children.size(); j++) {
				String k = children.getJSONObject(j).getString("key");
				if (TextUtils.equals(key, k))
					title = children.getJSONObject(j).getString("name");
			}
		}
	}

	public List<ProductBean> getFilterCourseList(String subject_key, final Order.Content sort){
		List<ProductBean> filterCourses = new ArrayList<>();
		// A null or empty courses list returns an empty list.
		if (courses != null && courses.size() > 0) {

			for (ProductBean bean : courses) {
				// An empty subject_key keeps every course; otherwise only those whose subject_key
				// contains it are kept.
				if (TextUtils.isEmpty(subject_key)) {
					filterCourses.add(bean);
				} else {
					if (bean.subject_key.contains(subject_key)) {
						filterCourses.add(bean);
					}
				}
			}

			// Collections.sort is stable, so these three passes give indexid descending, ties
			// broken by addtime descending, then by hash code; two items with indexid 5 and
			// addtime 10 and 20 come out with the addtime 20 item first.
			Collections.sort(filterCourses, (o1, o2) -> Integer.compare(o2.hashCode(), o1.hashCode()));
			Collections.sort(filterCourses, (o1, o2) -> Integer.compare(o2.addtime, o1.addtime));
			Collections.sort(filterCourses, (o1, o2) -> Integer.compare(o2.indexid, o1.indexid));

			int sortType = 0;

			// With no sort chosen, the default order above is returned.
			if (sort == null) {
				return filterCourses;
			}

			// An unrecognised key leaves sortType at 0.
			switch (sort.key) {
				case "indexid":
					sortType = 0;
					break;
				case "recommend":
					sortType = 1;
					break;
				case "addtime":
					sortType = 2;
					break;
				case "view_number":
					sortType = 3;
					break;
				case "usability":
					sortType = 4;
					break;

			}

			// Sorts 1 to 3 are stable, so the default order still breaks their ties; sort 4 keeps
			// the order and only removes items.
			switch (sortType) {
				case 1:
					Collections.sort(filterCourses, (o1, o2) -> Integer.compare(o2.recommend, o1.recommend));
					break;
				case 2:
					Collections.sort(filterCourses, (o1, o2) -> Integer.compare(o2.addtime, o1.addtime));
					break;
				case 3:
					// view_number is a string; a missing or non-numeric one counts as 0.
					Collections.sort(filterCourses, (o1, o2) -> Integer.compare(o2.viewNumber(), o1.viewNumber()));
					break;
				case 4:
					for (int i = 0; i < filterCourses.size(); i++) {
						if (!filterCourses.get(i).isFree()){
							// Decrementing i makes the loop recheck the slot that the next element
							// has shifted into; removing at index 2 moves element 3 to index 2,
							// which is checked next.
							filterCourses.remove(i--);
						}
					}
					break;
				case 0:
				default:
					//默认的按index排序
					Collections.sort(filterCourses, (o1, o2) -> Integer.compare(o2.indexid, o1.indexid));

			}
		}
		return filterCourses;
	}

	/**
	 * Rebuilds the tabs from the subjects of the user's profile subject group, then recomputes
	 * position against the new list.
	 */
	public void refreshSubjectData(){
		subjectList.clear();
		ArrayList<String> keyList = SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"));
		subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(keyList));
		refreshPosition();
	}

	/**
	 * Falls back to the first tab when no key is saved or none matches; if the key appears more
	 * than once, the last match wins.
	 */
	public void refreshPosition(){
		position = 0;
		String key = SubjectHelper.getUserChoosedKey();
		if(TextUtils.isEmpty(key))
			return;
		for (int i = 0; i < subjectList.size(); i++) {
			if(key.equals(subjectList.get(i).key))
				position = i;
		}
	}

	/**
	 * position is set even when p is past the end of the list, but the key is saved only when p is
	 * below the list size.
	 */
	public void savePosition(int p){
		position = p;
		if(subjectList.size()>p)
			SubjectHelper.saveUserChoosedKey(subjectList.get(p).key);
	}
	
}
