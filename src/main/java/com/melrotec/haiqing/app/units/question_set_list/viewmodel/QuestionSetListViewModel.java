/*
 * Builds the data behind the question-set list screen from the Pdu data store. load reads the
 * title, the overflow text and the order options, rebuilds the subject list, and collects products
 * whose type is question_set and that can show in the subject group. It then publishes itself as
 * the shared instance. getFilterList narrows and sorts those products for a chosen subject and
 * order. refreshPosition and savePosition keep the selected subject tab in step with the choice
 * stored through SubjectHelper.
 */
package com.melrotec.haiqing.app.units.question_set_list.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.melrotec.haiqing.app.model.ProductBean;
import com.melrotec.haiqing.app.model.SubjectBean;
import com.melrotec.haiqing.app.pdu.base.ApiStructure;
import com.melrotec.haiqing.app.pdu.utils.SubjectHelper;
import com.melrotec.haiqing.app.units.course_list.viewmodel.CourseListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionSetListViewModel extends ApiStructure {

    /**
     * Stays null until an instance finishes load, so getInstance returns null before the first
     * load.
     */
    private static  QuestionSetListViewModel instance;

    public String title;
    public String overflow;
    public List<ProductBean> courses;
    public List<SubjectBean> subjectList;
    public CourseListViewModel.Order order;
    public int position;

    public static QuestionSetListViewModel getInstance() {
        return instance;
    }

    public QuestionSetListViewModel() {
        this.subjectList = new ArrayList<>();
        this.position = 0;
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.question_set_list.topbar.label.text");
        overflow = Pdu.dp.get("u.question_set_list.common.overflow");
        refreshSubjectData();
        order = JSON.parseObject(Pdu.dp.get("u.question_set_list.main.order"),CourseListViewModel.Order.class);

        courses = new ArrayList<>();

        String productsJson = Pdu.dp.get("p.product");

        // An empty value or an empty JSON object means there are no products. Otherwise the value
        // is a map from each product key to a JSON string for that product, and LinkedHashMap
        // keeps the stored key order.
        if(!TextUtils.isEmpty(productsJson) && !TextUtils.equals("{}",productsJson)){
            Map<String,String> productsMap = JSON.parseObject(productsJson, new TypeReference<LinkedHashMap<String,String>>(){});

            for (Map.Entry<String,String> pair : productsMap.entrySet()){
                ProductBean product = JSON.parseObject(pair.getValue(),ProductBean.class);
                if(product.isTypeTrue("question_set") && product.canShowInSubjectGroup()){
                    courses.add(product);
                }
            }
        }

        instance = this;
    }

    /**
     * The order argument picks the sort, not the order field. When the argument is null, the list
     * comes back sorted by descending indexid.
     */
    public List<ProductBean> getFilterList(String subject, CourseListViewModel.Order.Content order){
        List<ProductBean> filterCourses = new ArrayList<>();
        if(courses!=null && courses.size()>0){

            for (ProductBean p:courses) {
                // With no subject, every product passes. Otherwise a product passes when its
                // subject_key list contains the subject or when it has no subject keys at all, so
                // untagged products appear under every subject.
                if(TextUtils.isEmpty(subject)){
                    filterCourses.add(p);
                }else {
                    if(p.subject_key!=null && p.subject_key.size()>0) {
                        if (p.subject_key.contains(subject)) {
                            filterCourses.add(p);
                        }
                    }else {
                        filterCourses.add(p);
                    }
                }
            }

            //order
            Collections.sort(filterCourses, (a,b)->{
               return Integer.compare(b.hashCode(),a.hashCode());
            });

            // Collections.sort is stable, so products with equal indexid keep the hash order from
            // the sort above. The sorts in the switch below keep descending indexid as their
            // tie-break: with equal addtime, indexid 9 stays ahead of indexid 4.
            Collections.sort(filterCourses, (a,b)->{
                return Integer.compare(b.indexid,a.indexid);
            });

            if(order==null){
                return filterCourses;
            }
            switch (order.key){
                case "indexid":
                    Collections.sort(filterCourses, (a,b)-> Integer.compare(b.indexid,a.indexid));
                    break;
                case "addtime":
                    Collections.sort(filterCourses, (a,b)-> Integer.compare(b.addtime,a.addtime));
                    break;
                case "view_number":
                    // view_number is a string here; a missing or non-numeric one counts as 0.
                    Collections.sort(filterCourses, (a,b)-> Integer.compare(b.viewNumber(),a.viewNumber()));
                    break;
                case "usability":
                    // Removing at i and stepping i back makes the next pass check the element that
                    // moved into slot i. This case keeps only free products and leaves their
                    // indexid order unchanged.
                    for (int i=0;i<filterCourses.size();i++){
                        if(!filterCourses.get(i).isFree()){
                            filterCourses.remove(i--);
                        }
                    }
                    break;
                case "recommend":
                    Collections.sort(filterCourses, (a,b)-> Integer.compare(b.recommend,a.recommend));
                    break;
                default:
                    Collections.sort(filterCourses, (a,b)-> Integer.compare(b.addtime,a.addtime));
            }
        }
        return filterCourses;
    }

    public void refreshSubjectData() {
        subjectList.clear();
        String subjectGroup = Pdu.dp.get("p.user.profile.subjectgroup");
        ArrayList<String> subjectKeys = SubjectHelper.getSubjectBySg(subjectGroup);
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subjectKeys));
        refreshPosition();
    }

    /**
     * Resets to the first tab, then picks the subject whose key matches the stored choice. If
     * nothing was stored or no key matches, position stays 0, and if keys repeat, the last match
     * wins.
     */
    public void refreshPosition() {
        this.position = 0;
        String userChoosedKey= SubjectHelper.getUserChoosedKey();
        if (TextUtils.isEmpty(userChoosedKey)){
            return;
        }
        for (int i = 0; i < subjectList.size(); i++) {
            if (userChoosedKey.equals(subjectList.get(i).key)){
                this.position = i;
            }
        }
    }

    /**
     * position is stored even when it is out of range, but the choice is persisted only when it
     * points at an existing subject.
     */
    public void savePosition(int position) {
        this.position = position;
        if (subjectList.size()>position){
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }
}
