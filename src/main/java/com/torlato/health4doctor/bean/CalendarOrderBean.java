/*
 * Describes one bookable time slot in the schedule: its status, note, reminder choices and repeat
 * weekdays, and, once booked, the order attached to it as a nested Order.
 */
package com.torlato.health4doctor.bean;

import com.torlato.HealthBase.bean.SeriBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日程中的一个预约时段；status为2时已有订单（order）
 */
public class CalendarOrderBean extends SeriBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String time;
    /**
     * Only 0, 1 and 2 are described; an int field reads 0 until set, so an unfilled slot looks
     * closed.
     */
    private int status; // 0 已关闭 1 等待预约 2 已预约
    private String recommend; // 备注
    /**
     * Both lists stay null until their setters run, and the setters keep the caller's list rather
     * than a copy, so later edits by the caller show through here.
     */
    private ArrayList<String> remindTypeList; // 提醒时间
    private ArrayList<String> weeksList; // 重复的星期
    /**
     * Expected only when status is 2; nothing here enforces that, so check for null before reading
     * it.
     */
    private Order order;

    /**
     * 时段上的订单
     */
    public class Order implements Serializable {
        /**
         * Order is a non-static inner class, so each instance keeps a hidden reference to its
         * enclosing CalendarOrderBean and must be created through one, as in slot.new Order().
         */
        private static final long serialVersionUID = 1L;

        private String id;
        /**
         * A string status, separate from the outer int status; the two are not kept in step.
         */
        private String status;
        private String name;
        private String photo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public ArrayList<String> getRemindTypeList() {
        return remindTypeList;
    }

    public void setRemindTypeList(ArrayList<String> remindTypeList) {
        this.remindTypeList = remindTypeList;
    }

    public ArrayList<String> getWeeksList() {
        return weeksList;
    }

    public void setWeeksList(ArrayList<String> weeksList) {
        this.weeksList = weeksList;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
