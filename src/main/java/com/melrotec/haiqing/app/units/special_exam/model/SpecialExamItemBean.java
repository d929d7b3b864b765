/*
 * Holds one exam's data and turns it into display text. start_time and submit_time are seconds
 * since the epoch, and a value of 0 means that side of the exam window is open. isBegin and isEnd
 * compare these times with the current clock. The build methods use those two checks, together
 * with status, to choose their label or description, so the same bean can give different text at
 * different moments.
 */
package com.melrotec.haiqing.app.units.special_exam.model;

import android.text.TextUtils;

import com.melrotec.haiqing.app.utils.StringUtils;

public class SpecialExamItemBean {
    public String id;
    public String name;
    public String intro;
    public String exercise_time;
    public String question_number;
    public String exam_id;
    public String qv_no;
    public long start_time;
    public long submit_time;
    public String score;
    public String user_score;
    public String ranking;
    public int answer_number;
    public int answer_time;
    public int status;
    public static final int STATUS_UNDO = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_DOING = 2;
    public boolean bukao;  //是否补考

    /**
     * 是否开始
     * */
    public boolean isBegin(){
        // A start_time of 0 always counts as begun, because 0 minus the current seconds is
        // negative.
        return (start_time - System.currentTimeMillis()/1000) <= 0;
    }

    /**
     * 是否结束
     * */
    public boolean isEnd(){
        // A submit_time of 0 means there is no deadline, so the exam is never treated as ended.
        if(submit_time == 0) {
            return false;
        } else {
            return (submit_time - System.currentTimeMillis()/1000) <= 0;
        }
    }

    public long getSurplusTime(){
        // submit_time is converted to milliseconds before subtracting. The result is clamped at 0,
        // so a past or zero deadline gives 0 rather than a negative value.
        long value = (submit_time*1000) - System.currentTimeMillis();
        if(value<=0){
            return 0;
        }
        return value;
    }

    public int examCountdownDays(){
        long countdown = (start_time * 1000)  - System.currentTimeMillis();
        // Anything under a full day (86,400,000 ms) gives 0, including a start time that has
        // already passed. For example, 36 hours ahead gives 1, because the integer division drops
        // the remainder.
        if(countdown < 1000 * 60 * 60 * 24) {
            return 0 ;
        }
        long countdownDays = countdown / (1000 * 60 * 60 * 24);
        return (int) countdownDays;
    }

    public long examCountdownTimes(){
        // This is the raw millisecond difference, so it goes negative once start_time has passed.
        return (start_time * 1000)  - System.currentTimeMillis();
    }

    public String buildStatusTips(){
        // Ended is checked first, so a closed window reads as ended even when the begin check
        // would say not started.
        if(isEnd()){
            return "已结束";
        } else if(!isBegin()){
            return "未开始";
        } else {
            return "已开始";
        }
    }

    public String buildDesc(){
        switch ((status)) {
            case STATUS_FINISHED:
                // A ranking of "0", null or empty shows the not-yet-ranked text in place of a
                // number.
                return "得分：" + user_score + "    排名：" + (TextUtils.equals(ranking,"0") || TextUtils.isEmpty(ranking)? "暂未排名" : ranking);
            case STATUS_UNDO:
                return "共" + question_number + "题  |  " + exercise_time + "分钟";
            case STATUS_DOING:
                // An attempt still marked as in progress shows its score once the window has
                // closed, just as a finished one does; otherwise it reports an unfinished attempt.
                if(isEnd()){
                    return "得分：" + user_score + "    排名：" + (TextUtils.equals(ranking,"0") || TextUtils.isEmpty(ranking)? "暂未排名" : ranking);
                } else {
                    return "上次测验未完成";
                }
            default:
            return "共" + question_number + "题  |  " + exercise_time + "分钟";
        }
    }

    public String buildTimeStatus(){
        // This is the same as buildExamTime, except that an ended exam returns the ended label
        // first.
        if(isEnd()){
            return "已结束";
        } else if (start_time == 0 && submit_time == 0) {
            return "不限时";
        } else {
        String startTimeStr = "";
        if (start_time == 0) {
            startTimeStr += "不限时";
        } else {
            // The stored seconds are multiplied by 1000 because conversionTime is passed
            // milliseconds here.
            startTimeStr += StringUtils.conversionTime(start_time * 1000, "yyyy-MM-dd HH:mm");
        }

        if (submit_time == 0) {
            return startTimeStr + " ~ " + "不限时";
        } else {
            return startTimeStr + " ~ " + StringUtils.conversionTime(submit_time * 1000,"yyyy-MM-dd HH:mm");
        }
        }
    }

    public String buildExamTime(){
        if (start_time == 0 && submit_time == 0) {
            return "不限时";
        }
        String startTimeStr = "";
        if (start_time == 0) {
            startTimeStr += "不限时";
        } else {
            startTimeStr += StringUtils.conversionTime(start_time * 1000, "yyyy-MM-dd HH:mm");
        }
        if (submit_time == 0) {
            return startTimeStr + " ~ " + "不限时";
        } else {
            return startTimeStr + " ~ " + StringUtils.conversionTime(submit_time * 1000,"yyyy-MM-dd HH:mm");
        }
    }

}
