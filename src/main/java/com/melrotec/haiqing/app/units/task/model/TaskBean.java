package com.melrotec.haiqing.app.units.task.model;

import com.melrotec.haiqing.app.units.task.util.Utils;
import com.melrotec.haiqing.app.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A clock-in task of task/lists. starttime and endtime are epoch milliseconds of its first and last day; type is
 * the list it was loaded from (waiting, doing, done), set by the page. An empty TaskBean is the list separator.
 */
public class TaskBean implements Serializable {
    public String type;
    public String id;
    public String title;
    public long starttime;
    public long endtime;
    /** "1": earlier unclocked days may still be clocked in. */
    public String retroactive;
    public String income;
    public String content;
    public int join_num;
    public List<Schedule> schedules;

    /** One schedule per day from the first to the last day. */
    public void buildSchedules() {
        schedules = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        // Truncated to midnight, so each schedule's millisecond is the start of its day, whatever
        // the hour in starttime.
        day.setTimeInMillis(starttime);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Days are compared as yyyy-MM-dd strings, so the last day is included at any hour of
        // endtime. Start and end on the same day give one schedule. An end day before the start
        // day gives an empty list.
        String last = StringUtils.conversionTime(endtime, "yyyy-MM-dd");
        while (StringUtils.conversionTime(day.getTimeInMillis(), "yyyy-MM-dd").compareTo(last) <= 0) {
            Schedule s = new Schedule();
            // Calendar months are 0-based, so +1 gives 1 to 12.
            s.month = day.get(Calendar.MONTH) + 1;
            s.day = day.get(Calendar.DAY_OF_MONTH);
            s.millisecond = day.getTimeInMillis();
            schedules.add(s);
            // Adding a calendar day keeps midnight, even on days that are not 24 hours long.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public String buildInCome() {
        // A null income shows as 0.
        return "完成奖励 ¥" + (income == null ? "0" : income);
    }

    public String buildContent() {
        return "任务内容：" + (content == null ? "" : content);
    }

    public String buildFrequency() {
        return "打卡周期：" + StringUtils.conversionTime(starttime, "M月d日") + " 至 " + StringUtils.conversionTime(endtime, "M月d日")
                + "，每天打卡1次";
    }

    public String buildMakeUpTips() {
        // Only exactly "1" allows making up days. Null or any other value means no.
        return "补卡规则：" + ("1".equals(retroactive) ? "可以补打之前未打卡的日期" : "不支持补卡");
    }

    /** Today's schedule, or null when today is not a day of the task (or schedules are not built). */
    public Schedule todaySchedule() {
        if (schedules == null) return null;
        String today = StringUtils.conversionTime(System.currentTimeMillis(), "yyyy-MM-dd");
        // Matched by date string, so the schedule's time of day does not matter.
        for (Schedule s : schedules) if (today.equals(s.date())) return s;
        return null;
    }

    /** A day of the task; clock is set from the user's clock-in days. */
    public static class Schedule implements Serializable {
        public int month;
        public int day;
        public long millisecond;
        public boolean clock;

        public String date() {
            return StringUtils.conversionTime(millisecond, "yyyy-MM-dd");
        }

        /** True when the day is still to come. */
        public boolean isAfter() {
            return Utils.isAfter(date());
        }
    }
}
