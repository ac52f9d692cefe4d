/*
 * Wraps a SQLite database opened through DatabaseHelper and reads and writes three tables. The
 * first holds service records keyed by user id and service id, the second holds clock alarms tied
 * to those services, and the third holds per-user system messages. Each data method opens its own
 * writable handle, runs its queries, then closes its cursors and the database before returning, so
 * no connection is kept between calls. Service rows carry an Enable flag, which insertService
 * writes as 0 and insertAlarm as 1. selectNextAlarms only reports alarms whose service flag reads
 * "1". deleteService removes a service's clock rows before its service row.
 */
package com.torlato.health4doctor.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlato.HealthBase.utils.LogTool;
import com.torlato.health4doctor.bean.AlarmBean;
import com.torlato.health4doctor.bean.MessageBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.sqlite.TableColumns.ClockTable;
import com.torlato.health4doctor.sqlite.TableColumns.ServiceTable;
import com.torlato.health4doctor.sqlite.TableColumns.SystemMsgTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatabaseManager {
	private LogTool log = new LogTool(DatabaseManager.class);
	/**
	 * Created once per manager; every method asks it for a writable database and closes that
	 * handle before returning.
	 */
	public DatabaseHelper dbHelper;

	/**
	 * Reminder template filled by selectNextAlarms: month, day, hour and minute are padded to two
	 * digits, then the patient name is inserted. For example, month 3, day 7, hour 9 and minute 5
	 * become 03, 07, 09 and 05.
	 */
	private final String notificFormat = "%02d月%02d日%02d时%02d分患者%s的服务提醒，请提前做好准备";

	public DatabaseManager(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Upserts the service row for one user and service pair with Enable set to 0. An existing row
	 * has every listed column overwritten, Enable included, so calling this after insertAlarm
	 * turns the service off again. synchronized makes two calls on the same manager run one after
	 * the other, so both cannot see "no row" and both insert.
	 */
	public synchronized void insertService(String userId, int startYear, int startMonth, int startDay, int startHour,
										   int startMinutes, int endHour, int endMinutes, String serviceId, String patientName,
										   String serviceName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select " + ServiceTable.ServiceId + " from " + ServiceTable._Service + " where "
						+ ServiceTable.UserId + "=? and " + ServiceTable.ServiceId + "=?",
				new String[] { String.valueOf(userId), String.valueOf(serviceId) });

		// Counts the matching rows; one or more takes the update branch, zero takes the insert
		// branch.
		int i = 0;
		for (; cursor.moveToNext(); i++)
			;

		ContentValues cv = new ContentValues();
		cv.put(ServiceTable.UserId, userId);
		cv.put(ServiceTable.Enable, 0);
		cv.put(ServiceTable.ServiceId, serviceId);
		cv.put(ServiceTable.ServiceName, serviceName);
		cv.put(ServiceTable.PatientName, patientName);
		cv.put(ServiceTable.StartYear, startYear);
		cv.put(ServiceTable.StartMonth, startMonth);
		cv.put(ServiceTable.StartDay, startDay);
		cv.put(ServiceTable.StartHour, startHour);
		cv.put(ServiceTable.StartMinutes, startMinutes);
		cv.put(ServiceTable.EndHour, endHour);
		cv.put(ServiceTable.EndMinutes, endMinutes);

		// These -1 values are what the log shows for the branch that did not run;
		// SQLiteDatabase.insert also returns -1 when the insert fails.
		long id = -1;
		int num = -1;
		if (i < 1) {
			id = db.insert(ServiceTable._Service, null, cv);
			log.info("insertService() in table Service insert id : " + id);
		}
		else {
			// Uses the same filter as the lookup, so every row for the pair is rewritten, however
			// many exist.
			num = db.update(ServiceTable._Service, cv, ServiceTable.UserId + "=? and " + ServiceTable.ServiceId + "=? ",
					new String[] { String.valueOf(userId), String.valueOf(serviceId) });
			log.info("insertService() in table Service update num : " + num);
		}

		// The cursor is closed before the database, and each close has its own guard so that a
		// failure in one still lets the next close run.
		try {
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Performs the same upsert as insertService but with Enable set to 1. It then adds one Clock
	 * row unless a row with the same user, service, millisecond and alarm type already exists, so
	 * repeated calls with equal arguments leave a single alarm.
	 */
	public synchronized void insertAlarm(String userId, long millisecond, int startYear, int startMonth, int startDay,
										 int startHour, int startMinutes, int endHour, int endMinutes, String serviceId, String patientName,
										 String serviceName, ConstantValues.AlarmType type) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select " + ServiceTable.ServiceId + " from " + ServiceTable._Service + " where "
						+ ServiceTable.UserId + "=? and " + ServiceTable.ServiceId + "=?",
				new String[] { String.valueOf(userId), String.valueOf(serviceId) });

		int i = 0;
		for (; cursor.moveToNext(); i++)
			;

		ContentValues cv = new ContentValues();
		cv.put(ServiceTable.UserId, userId);
		cv.put(ServiceTable.Enable, 1);
		cv.put(ServiceTable.ServiceId, serviceId);
		cv.put(ServiceTable.ServiceName, serviceName);
		cv.put(ServiceTable.PatientName, patientName);
		cv.put(ServiceTable.StartYear, startYear);
		cv.put(ServiceTable.StartMonth, startMonth);
		cv.put(ServiceTable.StartDay, startDay);
		cv.put(ServiceTable.StartHour, startHour);
		cv.put(ServiceTable.StartMinutes, startMinutes);
		cv.put(ServiceTable.EndHour, endHour);
		cv.put(ServiceTable.EndMinutes, endMinutes);

		long id = -1;
		int num = -1;
		if (i < 1) {
			id = db.insert(ServiceTable._Service, null, cv);
			log.info("insertAlarm() in table Service insert id : " + id);
		}
		else {
			num = db.update(ServiceTable._Service, cv, ServiceTable.UserId + "=? and " + ServiceTable.ServiceId
					+ "=? ", new String[] { String.valueOf(userId), String.valueOf(serviceId) });
			log.info("insertAlarm() in table Service update num : " + num);
		}

		// The select list uses ServiceTable.ServiceId, whose column name string is the same as
		// ClockTable.ServiceId. The millisecond and the type code are bound as strings.
		Cursor cursor2 = db.rawQuery("select " + ServiceTable.ServiceId + " from " + ClockTable._Clock + " where "
				+ ClockTable.UserId + "=? and " + ClockTable.ServiceId + "=? and " + ClockTable.Millisecond
				+ "=? and " + ClockTable.Type + "=?", new String[] { String.valueOf(userId),
				String.valueOf(serviceId), String.valueOf(millisecond), String.valueOf(type.getType()) });

		// Only whether a match exists matters here; the empty branch means a duplicate alarm is
		// not written.
		if (cursor2.moveToNext()) {

		}
		else {
			ContentValues values = new ContentValues();
			values.put(ClockTable.UserId, userId);
			values.put(ClockTable.Millisecond, millisecond);
			values.put(ClockTable.ServiceId, serviceId);
			values.put(ClockTable.Type, type.getType());

			id = db.insert(ClockTable._Clock, null, values);
			log.info("insertAlarm() in table Clock insert id : " + id);
		}

		try {
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			cursor2.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes this service's clock rows at one instant whatever their alarm type, so alarms of
	 * several types due at the same millisecond are all removed.
	 */
	public void deleteAlarm(String userId, String serviceId, long millisecond) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int num = db.delete(ClockTable._Clock, ClockTable.UserId + "=? and " + ClockTable.ServiceId
				+ "=? and " + ClockTable.Millisecond + "=?", new String[] { String.valueOf(userId),
				String.valueOf(serviceId), String.valueOf(millisecond) });

		log.info("deleteAlarm() in table Clock delete num : " + num);

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delete an Alarm in table 'Clock'
	 * 
	 * @param id
	 */
	public void deleteAlarm(int id) {
		// Filters on the Clock row id, which selectServiceAlarms and selectNextAlarms put into
		// AlarmBean.setId.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int num = db.delete(ClockTable._Clock, ClockTable.ID + "=?",
				new String[] { String.valueOf(id) });

		log.info("deleteAlarm() in table Clock delete num : " + num);

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delete alarms which belong the designated service
	 * 
	 * @param userId
	 * @param serviceId
	 */
	public void deleteAlarm(String userId, String serviceId) {
		// Removes every alarm of the service but leaves its Service row, so selectService still
		// returns true afterwards.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int num = db.delete(ClockTable._Clock, ClockTable.UserId + "=? and "
				+ ClockTable.ServiceId + "=?", new String[] { String.valueOf(userId),
				String.valueOf(serviceId) });

		log.info("deleteAlarm() in table Clock delete num : " + num);

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delete alarms and a service
	 */
	public void deleteService(String userId, String serviceId) {
		// Clock rows are removed before the Service row, and both deletes use the same user and
		// service filter on one handle.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int num = db.delete(
				ClockTable._Clock,
				ClockTable.UserId + "=? and " + ClockTable.ServiceId + "=? ",
				new String[] { String.valueOf(userId), String.valueOf(serviceId) });
		log.info("deleteService() in table Clock delete num : " + num);

		num = db.delete(
				ServiceTable._Service,
				ServiceTable.UserId + "=? and " + ServiceTable.ServiceId + "=? ",
				new String[] { String.valueOf(userId), String.valueOf(serviceId) });
		log.info("deleteService() in table Service delete num : " + num);

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the flag as the text "1" or "0", which readers compare as strings. An integer 1
	 * stored by insertAlarm also reads back as "1" through getString. If no row matches, zero rows
	 * change and nothing is created.
	 */
	public void updateServiceEnable(String userId, String serviceId, boolean isEnable) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ServiceTable.Enable, isEnable ? "1" : "0");
		int num = db.update(ServiceTable._Service, values, ServiceTable.UserId + "=? and "
				+ ServiceTable.ServiceId + "=? ", new String[] { String.valueOf(userId),
				String.valueOf(serviceId) });

		log.info("updateServiceEnable() in table Service update num : " + num);

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false both when the service is disabled and when it has no row; only the first
	 * matching row is read.
	 */
	public boolean selectServiceEnable(String userId, String serviceId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select " + ServiceTable.Enable + " from " + ServiceTable._Service
				+ " where " + ServiceTable.UserId + "=? and " + ServiceTable.ServiceId + "=?",
				new String[] { String.valueOf(userId), String.valueOf(serviceId) });

		boolean bool = false;
		if (cursor.moveToNext()) {
			String enable = cursor.getString(cursor.getColumnIndex(ServiceTable.Enable));
			bool = "1".equals(enable);
		}

		log.info("selectServiceEnable() in table Service select Enable : " + bool);

		try {
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return bool;
	}

	/**
	 * Lists every Clock row of one service, and each bean carries only its id, type and time.
	 * Millisecond is read as text and parsed, so a non-numeric value throws NumberFormatException
	 * out of this method, whereas selectNextAlarms catches it.
	 */
	public List<AlarmBean> selectServiceAlarms(String userId, String serviceId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * " + " from " + ClockTable._Clock + " where "
				+ ClockTable.UserId + "=? and " + ClockTable.ServiceId + "=?",
				new String[] { String.valueOf(userId), String.valueOf(serviceId) });

		List<AlarmBean> typeList = new ArrayList<AlarmBean>();
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(ClockTable.ID));
			int type = cursor.getInt(cursor.getColumnIndex(ClockTable.Type));
			String millisecond = cursor.getString(cursor.getColumnIndex(ClockTable.Millisecond));

			AlarmBean bean = new AlarmBean();
			bean.setId(id);
			bean.setType(type);
			bean.setMillisecond(Long.parseLong(millisecond));

			typeList.add(bean);
		}

		log.info("selectServiceAlarms() in table Clock select AlarmType : " + typeList);

		try {
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return typeList;
	}

	/**
	 * 
	 * @param serviceId
	 * @return true : have been recorded in Service table, </br>false : haven't been recorded.
	 */
	public boolean selectService(String userId, String serviceId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select " + ServiceTable.ServiceId + " from " + ServiceTable._Service + " where "
						+ ServiceTable.UserId + "=? and " + ServiceTable.ServiceId + "=?",
				new String[] { String.valueOf(userId), String.valueOf(serviceId) });

		// One matching row is enough to return true.
		boolean bool = false;
		if (cursor.moveToNext()) {
			bool = true;
		}

		log.info("selectService() in table Service select ServiceId : " + bool);

		try {
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return bool;
	}

	/**
	 * Returns the earliest future alarm of an enabled service, or null if there is none.
	 */
	public AlarmBean selectNextAlarms(String userId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Reads all of the user's alarms in ascending time order. The first row that passes both
		// the enabled check and the future-time check is therefore the earliest, and the break
		// stops the scan there.
		Cursor cursor2 = db.rawQuery("select * from " + ClockTable._Clock + " where "
				+ ClockTable.UserId + "=? order by " + ClockTable.Millisecond + " ASC",
				new String[] { String.valueOf(userId) });

		AlarmBean alarmBean = null;
		Cursor cursor = null;
		while (cursor2.moveToNext()) {
			String serviceId = cursor2.getString(cursor2.getColumnIndex(ClockTable.ServiceId));
			// One service cursor is reused across iterations: the previous one is closed before
			// each new query, and the last one is closed after the loop.
			if (cursor != null) {
				cursor.close();
			}
			cursor = db.rawQuery("select * " + " from " + ServiceTable._Service + " where "
					+ ServiceTable.UserId + "=? and " + ServiceTable.ServiceId + "=?",
					new String[] { String.valueOf(userId), String.valueOf(serviceId) });

			// The alarm is skipped when its Service row is missing or its Enable value is anything
			// other than "1".
			if (cursor.moveToNext()) {
				String enable = cursor.getString(cursor.getColumnIndex(ServiceTable.Enable));
				if (!"1".equals(enable)) {
					continue;
				}
			}
			else {
				continue;
			}

			// Year, end time and service name are read, but the text uses only month, day, hour,
			// minute and patient name.
			int startYear = cursor.getInt(cursor.getColumnIndex(ServiceTable.StartYear));
			int startMonth = cursor.getInt(cursor.getColumnIndex(ServiceTable.StartMonth));
			int startDay = cursor.getInt(cursor.getColumnIndex(ServiceTable.StartDay));
			int startHour = cursor.getInt(cursor.getColumnIndex(ServiceTable.StartHour));
			int startMinutes = cursor.getInt(cursor.getColumnIndex(ServiceTable.StartMinutes));
			int endHour = cursor.getInt(cursor.getColumnIndex(ServiceTable.EndHour));
			int endMinutes = cursor.getInt(cursor.getColumnIndex(ServiceTable.EndMinutes));
			String patientName = cursor.getString(cursor.getColumnIndex(ServiceTable.PatientName));
			String serviceName = cursor.getString(cursor.getColumnIndex(ServiceTable.ServiceName));

			int id = cursor2.getInt(cursor2.getColumnIndex(ClockTable.ID));
			int type = cursor2.getInt(cursor2.getColumnIndex(ClockTable.Type));
			String millisecond = cursor2.getString(cursor2.getColumnIndex(ClockTable.Millisecond));
			try {
				// The comparison is strict, so with now at 1000 an alarm at 1000 is skipped and
				// one at 1001 is chosen.
				long l = Long.parseLong(millisecond);
				long now = System.currentTimeMillis();
				if (l > now) {
					alarmBean = new AlarmBean();

					alarmBean.setId(id);
					alarmBean.setMillisecond(l);
					alarmBean.setType(type);
					alarmBean.setUserId(userId);
					alarmBean.setServiceId(serviceId);

					String des = String
							.format(Locale.getDefault(), notificFormat, startMonth,
									startDay, startHour, startMinutes, patientName);
					alarmBean.setNotificContent(des);

					break;
				}
			}
			catch (NumberFormatException e) {
				// A non-numeric time skips only this row, and the scan moves on to the next alarm.
				e.printStackTrace();
			}
		}

		log.info("selectNextAlarms() in table Service : " + alarmBean);

		try {
			cursor2.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (cursor != null) {
			try {
				cursor.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return alarmBean;
	}

	/**
	 * Stores an empty route and an empty order id.
	 */
	public void insertSystemMsg(String userId, String title, String content, String date, int type) {
		this.insertSystemMsg(userId, title, content, date, "", "", type);
	}

	/**
	 * 向数据库中插入一条通知信息
	 * 
	 * @param title
	 * @param content
	 */
	public void insertSystemMsg(String userId, String title, String content, String date,
								String route, String orderId, int type) {
		// Every new message starts unread with IsRead set to "0", and the result of the insert is
		// not checked.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SystemMsgTable.UserId, userId);
		values.put(SystemMsgTable.Title, title);
		values.put(SystemMsgTable.Content, content);
		values.put(SystemMsgTable.Date, date);
		values.put(SystemMsgTable.Url, route);
		values.put(SystemMsgTable.OrderId, orderId);
		values.put(SystemMsgTable.IsReaded, "0");
		values.put(SystemMsgTable.Type, type);

		db.insert(SystemMsgTable._SystemMsg, null, values);

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除一条System Message记录
	 * 
	 * @param id
	 *            记录Id
	 */
	public void deleteSystemMsg(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Matches on TableColumns.Id, the column that selectSystemMessage reads as the message id.
		db.delete(SystemMsgTable._SystemMsg, TableColumns.Id + "=?",
				new String[] { String.valueOf(id) });

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteSystemMsg(String userId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes every message of the user in a single delete.
		db.delete(SystemMsgTable._SystemMsg, SystemMsgTable.UserId + "=?", new String[] { userId });

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置通知已读未读
	 * 
	 * @param messageId
	 * @param isRead
	 */
	public boolean updateSystemMsgReaded(int messageId, boolean isRead) {
		// Returns true when at least one row changed, so an unknown id gives false.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SystemMsgTable.IsReaded, isRead ? "1" : "0");
		int num = db.update(SystemMsgTable._SystemMsg, values, TableColumns.Id + "=?",
				new String[] { String.valueOf(messageId) });

		log.info("updateSystemMsgReaded() in table SystemMsg update num : " + num);

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return num > 0;
	}

	/**
	 * 查询SystemMessage表
	 * 
	 * @param userId
	 * @return
	 */
	public List<MessageBean> selectSystemMessage(String userId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// "in (?)" with one bound value matches the same rows as equality. Rows are sorted by Date
		// descending, and messages with equal dates put the higher id first.
		Cursor cursor = db.rawQuery("select * from " + SystemMsgTable._SystemMsg + " where "
				+ SystemMsgTable.UserId + " in (?) order by " + SystemMsgTable.Date + " DESC, "
				+ TableColumns.Id + " DESC", new String[] { userId });

		List<MessageBean> msgList = new ArrayList<MessageBean>();
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex(TableColumns.Id));
			String title = cursor.getString(cursor.getColumnIndex(SystemMsgTable.Title));
			String date = cursor.getString(cursor.getColumnIndex(SystemMsgTable.Date));
			String content = cursor.getString(cursor.getColumnIndex(SystemMsgTable.Content));
			String url = cursor.getString(cursor.getColumnIndex(SystemMsgTable.Url));
			String orderId = cursor.getString(cursor.getColumnIndex(SystemMsgTable.OrderId));
			String readed = cursor.getString(cursor.getColumnIndex(SystemMsgTable.IsReaded));
			int type = cursor.getInt(cursor.getColumnIndex(SystemMsgTable.Type));

			MessageBean msg = new MessageBean();
			msg.setId(id);
			msg.setTitle(title);
			msg.setContent(content);
			msg.setDate(date);
			msg.setUrl(url);
			msg.setOrderId(orderId);
			msg.setRead("1".equals(readed));
			msg.setType(type);

			msgList.add(msg);
		}

		// The database is closed before the cursor here, after every row has been copied into
		// msgList.
		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return msgList;
	}

	/**
	 * 表System中是否有未读系统消息
	 * 
	 * @param userId
	 * @return true : 有未阅读 false : 已全部阅读
	 */
	public boolean selectIsHasUnread(String userId) {
		// A single unread row makes the result true; rows are not counted.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("select " + SystemMsgTable.IsReaded + " from " + SystemMsgTable._SystemMsg
						+ " where " + SystemMsgTable.UserId + "=? and "
						+ SystemMsgTable.IsReaded + "=? ", new String[] { userId, "0" });

		boolean b = cursor.moveToNext();

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * 表System中有多少未读系统消息
	 * 
	 * @return
	 */
	public int selectUnreadSystemMsgNum(String userId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("select " + SystemMsgTable.IsReaded + " from " + SystemMsgTable._SystemMsg
						+ " where " + SystemMsgTable.UserId + " in (?) and "
						+ SystemMsgTable.IsReaded + "=? ", new String[] { userId, "0" });

		// Counts the unread rows by stepping through the cursor, giving 0 when the user has none.
		int i = 0;
		for (; cursor.moveToNext(); i++)
			;

		try {
			db.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			cursor.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return i;
	}

}
