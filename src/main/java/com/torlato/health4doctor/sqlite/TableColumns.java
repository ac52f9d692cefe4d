/*
 * Names the tables and columns that DatabaseManager puts into its SQL, with one nested interface
 * per table: clock alarms, services and system messages. Integer message type codes are declared
 * alongside them. Everything here is a compile-time constant, and no schema is created.
 */
package com.torlato.health4doctor.sqlite;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings in its _ID name, but the queries in DatabaseManager use the
 * lowercase "id" names declared here instead.
 */
public class TableColumns implements BaseColumns {

    /**
     * Id column of SystemMsg rows, used by the message delete, update and select methods.
     */
    public final static String Id = "id";
    /**
     * The type codes are typeAlarm plus an offset, so they run 0 to 6 and changing typeAlarm
     * shifts all of them; web is typeAlarm + 10, which is 10.
     */
    public final static int typeAlarm = 0;
    public final static int typeSystem = typeAlarm + 1;
    public final static int typeOrder = typeAlarm + 2;
    public final static int typeInfromation = typeAlarm + 3;
    public final static int typeMeetting = typeAlarm + 4;
    public final static int typeMeettingUrl = typeAlarm + 5;
    public final static int typePatientNew = typeAlarm + 6;
    public final static int web = typeAlarm + 10;



    /**
     * 服务闹钟表字段
     *
     */
    public interface ClockTable {
        /**
         * 表名
         */
        public final static String _Clock = "Clock";
        /**
         * 用户
         */
        public final static String UserId = "UserId";
        /**
         * 服务Id
         */
        public final static String ServiceId = "ServiceId";
        /**
         * 闹钟提醒时刻
         */
        public final static String Millisecond = "Millisecond";
        /**
         * 闹钟类型
         */
        @SuppressWarnings("hiding")
        public final static String Type = "AlarmType";
        /**
         * 闹钟Id
         */
        @SuppressWarnings("hiding")
        public final static String ID = "id";

    }

    /**
     * 服务信息表字段
     *
     */
    public interface ServiceTable {
        /**
         * 表名
         */
        public final static String _Service = "Service";
        /**
         * 用户Id
         */
        public final static String UserId = "UserId";
        /**
         * 服务Id
         */
        public final static String ServiceId = "ServiceId";
        /**
         * 是否开启
         */
        public final static String Enable = "Enable";
        /**
         * 服务开始时间
         */
        public final static String StartYear = "StartYear";
        /**
         * Month, day, hour and minute are the values put into the reminder text in
         * DatabaseManager.
         */
        public final static String StartMonth = "StartMonth";
        /**
         * Read back with getInt in selectNextAlarms, so the insert methods write it as an int.
         */
        public final static String StartDay = "StartDay";
        public final static String StartHour = "StartHour";
        public final static String StartMinutes = "StartMinutes";
        /**
         * 服务结束时间
         */
        public final static String EndHour = "EndHour";
        /**
         * EndHour and EndMinutes are stored and read back, but they do not appear in the reminder
         * text.
         */
        public final static String EndMinutes = "EndMinutes";
        /**
         * 服务名
         */
        public final static String ServiceName = "ServiceName";
        /**
         * 患者姓名
         */
        public final static String PatientName = "PatientName";
        /**
         * Id
         */
        @SuppressWarnings("hiding")
        public final static String ID = "id";

    }

    /**
     * 系统通知表字段
     *
     */
    public interface SystemMsgTable {
        /**
         * 表名
         */
        public final static String _SystemMsg = "SystemMsg";
        /**
         * 用户Id
         */
        public final static String UserId = "UserId";
        /**
         * 标题
         */
        public final static String Title = "Title";
        /**
         * 内容
         */
        public final static String Content = "Content";
        /**
         * 时间
         */
        public final static String Date = "Date";
        /**
         * 链接
         */
        public final static String Url = "Url";
        /**
         * 订单号
         */
        public final static String OrderId = "OrderId";
        /**
         * 是否已读
         */
        public final static String IsReaded = "IsRead";
        /**
         * 信息类型
         */
        @SuppressWarnings("hiding")
        public final static String Type = "Type";
    }
}
