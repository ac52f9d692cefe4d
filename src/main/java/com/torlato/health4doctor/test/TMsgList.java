/*
 * Builds a fixed set of twelve sample system messages and writes them to the database for one id.
 * getMsgData creates each MessageBean from literals and returns them in order. addMsg2DB first
 * asks DatabaseManager for the system messages already stored under that id, and inserts the
 * sample list only when that query comes back empty.
 */
package com.torlato.health4doctor.test;

import android.content.Context;

import com.torlato.health4doctor.bean.MessageBean;
import com.torlato.health4doctor.sqlite.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class TMsgList {

	/**
	 * Builds a new list on every call, in insertion order. Every entry gets the same date string,
	 * is unread and has type 1. The fourth and seventh entries share one title, and the seventh's
	 * content is the second half of the fourth's, so titles in the result are not unique.
	 */
	public static List<MessageBean> getMsgData() {
		List<MessageBean> msgList = new ArrayList<MessageBean>();
		MessageBean message1 = new MessageBean();
		message1.setContent("言者无罪，闻者足戒。");
		message1.setDate("2015-06-09 06:15");
		message1.setRead(false);
		message1.setTitle("诗经·周南·关雎·序");
		message1.setType(1);
		msgList.add(message1);

		MessageBean message2 = new MessageBean();
		message2.setContent("靡不有初，鲜克有终。");
		message2.setDate("2015-06-09 06:15");
		message2.setRead(false);
		message2.setTitle("诗经·大雅·荡");
		message2.setType(1);
		msgList.add(message2);

		MessageBean message3 = new MessageBean();
		message3.setContent("手如柔荑，肤如凝脂，脸如蝤麒，齿如瓠犀。巧笑倩兮，美目盼兮。");
		message3.setDate("2015-06-09 06:15");
		message3.setRead(false);
		message3.setTitle("诗经·国风·卫风·硕人");
		message3.setType(1);
		msgList.add(message3);

		MessageBean message4 = new MessageBean();
		message4.setContent("南有乔木，不可休思。汉有游女，不可求思。汉之广矣，不可泳思。江之永矣，不可方思。");
		message4.setDate("2015-06-09 06:15");
		message4.setRead(false);
		message4.setTitle("诗经·国风·周南·汉广");
		message4.setType(1);
		msgList.add(message4);

		MessageBean message5 = new MessageBean();
		message5.setContent("战战兢兢，如临深渊，如履薄冰。");
		message5.setDate("2015-06-09 06:15");
		message5.setRead(false);
		message5.setTitle("诗经·小雅·小旻");
		message5.setType(1);
		msgList.add(message5);

		MessageBean message6 = new MessageBean();
		message6.setContent("岂曰无衣？与子同袍。王于兴师，修我戈矛。与子同仇！ ");
		message6.setDate("2015-06-09 06:15");
		message6.setRead(false);
		message6.setTitle("诗经·秦风·无衣");
		message6.setType(1);
		msgList.add(message6);

		MessageBean message7 = new MessageBean();
		message7.setContent("汉之广矣，不可泳思。江之永矣，不可方思。");
		message7.setDate("2015-06-09 06:15");
		message7.setRead(false);
		message7.setTitle("诗经·国风·周南·汉广");
		message7.setType(1);
		msgList.add(message7);

		MessageBean message8 = new MessageBean();
		message8.setContent("高山仰止，景行行止 ");
		message8.setDate("2015-06-09 06:15");
		message8.setRead(false);
		message8.setTitle("小雅·车辖");
		message8.setType(1);
		msgList.add(message8);

		MessageBean message9 = new MessageBean();
		message9.setContent("江有汜，之子归，不我以。不我以，其后也悔。");
		message9.setDate("2015-06-09 06:15");
		message9.setRead(false);
		message9.setTitle("诗经.召南.江有汜");
		message9.setType(1);
		msgList.add(message9);

		MessageBean message10 = new MessageBean();
		message10.setContent("今夕何夕，见此良人。");
		message10.setDate("2015-06-09 06:15");
		message10.setRead(false);
		message10.setTitle("诗经·唐风·绸缪");
		message10.setType(1);
		msgList.add(message10);

		MessageBean message11 = new MessageBean();
		message11.setContent("心之忧矣，如匪浣衣。静言思之，不能奋飞。");
		message11.setDate("2015-06-09 06:15");
		message11.setRead(false);
		message11.setTitle("诗经.国风.邶风.柏舟");
		message11.setType(1);
		msgList.add(message11);

		MessageBean message12 = new MessageBean();
		message12.setContent("皎皎白驹，在彼空谷，生刍一束，其人如玉。");
		message12.setDate("2015-06-09 06:15");
		message12.setRead(false);
		message12.setTitle("诗经.小雅.白驹");
		message12.setType(1);
		msgList.add(message12);

		return msgList;
	}

	/**
	 * Seeding is all-or-nothing per id: if even one system message already exists for id, nothing
	 * is inserted, so an earlier partial insert is never topped up.
	 */
	public static void addMsg2DB(Context mContext, DatabaseManager dbManager,
			String id) {
		List<MessageBean> msgList = getMsgData();

		// The existing rows are read before any insert, so the emptiness check reflects the
		// database state at entry.
		List<MessageBean> msgList2DB = dbManager.selectSystemMessage(id);

		// size() < 1 is the empty case; only then does the loop run, once per sample message.
		if (msgList2DB.size() < 1) {
			for (int i = 0; i < msgList.size(); i++) {
				MessageBean msgBean = msgList.get(i);
				// Inserts one row per bean in list order, using its title, content, date and type,
				// with empty strings for the two arguments between date and type.
				dbManager.insertSystemMsg(id, msgBean.getTitle(),
						msgBean.getContent(), msgBean.getDate(), "", "",
						msgBean.getType());
			}
		}

	}
}
