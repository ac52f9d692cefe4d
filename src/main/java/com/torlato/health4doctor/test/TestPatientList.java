/*
 * Supplies sorted test lists for a patient list. getTestData returns English strings in natural
 * String order. getTestChineseData builds TestPatientBean entries, some with leading punctuation,
 * then sorts them with a comparator keyed on the pinyin short form from ConverterPinyinTool. main
 * only calls the Chinese variant and discards its result.
 */
package com.torlato.health4doctor.test;

import com.torlato.HealthBase.utils.converter2pinyin.ConverterPinyinTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TestPatientList {

	/**
	 * Collections.sort uses case-sensitive code-point order, so "11/22/63: A Novel" (starting at
	 * '1', code 49) precedes every entry that starts with an upper-case letter.
	 */
	public static List<String> getTestData() {
		List<String> patientList = new ArrayList<String>();
		patientList.add("Diary of a Wimpy Kid 6: Cabin Fever");
		patientList.add("Steve Jobs");
		patientList.add("Inheritance (The Inheritance Cycle)");
		patientList.add("11/22/63: A Novel");
		patientList.add("The Hunger Games");
		patientList.add("The LEGO Ideas Book");
		patientList.add("Explosive Eighteen: A Stephanie Plum Novel");
		patientList.add("Catching Fire (The Second Book of the Hunger Games)");
		patientList
				.add("Elder Scrolls V: Skyrim: Prima Official Game Guide");
		patientList.add("Death Comes to Pemberley");
		Collections.sort(patientList);
		return patientList;
	}

	/**
	 * Runs the Chinese sort purely to exercise the comparator; the sorted list is thrown away, so
	 * the only visible effect is any exception the conversion or comparison raises.
	 */
	public static void main(String[] args) {

		getTestChineseData();

	}

	public static List<TestPatientBean> getTestChineseData() {
		// Names mix leading punctuation (",", "..", "%", "#", "**") with plain ones so that both
		// branches of the comparator are hit. The first two beans share id "1", so ids are not
		// unique here.
		List<TestPatientBean> patientList = new ArrayList<TestPatientBean>();
		TestPatientBean bean1 = new TestPatientBean();
		bean1.setName(",");
		bean1.setId("1");
		patientList.add(bean1);

		TestPatientBean bean2 = new TestPatientBean();
		bean2.setName(",赵钱孙");
		bean2.setId("1");
		patientList.add(bean2);

		TestPatientBean bean3 = new TestPatientBean();
		bean3.setName(",,李周吴");
		bean3.setId("2");
		patientList.add(bean3);

		TestPatientBean bean3_1 = new TestPatientBean();
		bean3_1.setName("..郑王冯");
		bean3_1.setId("3");
		patientList.add(bean3_1);

		TestPatientBean bean4 = new TestPatientBean();
		bean4.setName("%陈楮卫");
		bean4.setId("4");
		patientList.add(bean4);

		TestPatientBean bean5 = new TestPatientBean();
		bean5.setName("#蒋沈韩");
		bean5.setId("5");
		patientList.add(bean5);

		TestPatientBean bean6 = new TestPatientBean();
		bean6.setName("**杨朱秦");
		bean6.setId("6");
		patientList.add(bean6);

		TestPatientBean bean7 = new TestPatientBean();
		bean7.setName("尤许何");
		bean7.setId("7");
		patientList.add(bean7);

		TestPatientBean bean8 = new TestPatientBean();
		bean8.setName("吕施张");
		bean8.setId("8");
		patientList.add(bean8);

		TestPatientBean bean9 = new TestPatientBean();
		bean9.setName("孔曹严");
		bean9.setId("9");
		patientList.add(bean9);

		TestPatientBean bean10 = new TestPatientBean();
		bean10.setName("华金魏");
		bean10.setId("10");
		patientList.add(bean10);

		TestPatientBean bean11 = new TestPatientBean();
		bean11.setName("陶姜戚");
		bean11.setId("11");
		patientList.add(bean11);

		TestPatientBean bean12 = new TestPatientBean();
		bean12.setName("谢邹喻");
		bean12.setId("12");
		patientList.add(bean12);

		TestPatientBean bean13 = new TestPatientBean();
		bean13.setName("柏水窦");
		bean13.setId("13");
		patientList.add(bean13);

		TestPatientBean bean14 = new TestPatientBean();
		bean14.setName("章云苏");
		bean14.setId("14");
		patientList.add(bean14);

		TestPatientBean bean15 = new TestPatientBean();
		bean15.setName("潘葛奚");
		bean15.setId("15");
		patientList.add(bean15);

		TestPatientBean bean16 = new TestPatientBean();
		bean16.setName("范彭郎");
		bean16.setId("16");
		patientList.add(bean16);

		TestPatientBean bean17 = new TestPatientBean();
		bean17.setName("鲁韦昌");
		bean17.setId("17");
		patientList.add(bean17);

		TestPatientBean bean18 = new TestPatientBean();
		bean18.setName("马苗凤");
		bean18.setId("18");
		patientList.add(bean18);

		TestPatientBean bean19 = new TestPatientBean();
		bean19.setName("花方俞");
		bean19.setId("19");
		patientList.add(bean19);

		TestPatientBean bean20 = new TestPatientBean();
		bean20.setName("任袁柳");
		bean20.setId("20");
		patientList.add(bean20);

		TestPatientBean bean21 = new TestPatientBean();
		bean21.setName("酆鲍史");
		bean21.setId("21");
		patientList.add(bean21);

		TestPatientBean bean22 = new TestPatientBean();
		bean22.setName("唐费廉");
		bean22.setId("22");
		patientList.add(bean22);

		TestPatientBean bean23 = new TestPatientBean();
		bean23.setName("岑薛雷");
		bean23.setId("23");
		patientList.add(bean23);

		TestPatientBean bean24 = new TestPatientBean();
		bean24.setName("贺倪汤");
		bean24.setId("24");
		patientList.add(bean24);

		TestPatientBean bean25 = new TestPatientBean();
		bean25.setName("滕殷罗");
		bean25.setId("25");
		patientList.add(bean25);

		TestPatientBean bean26 = new TestPatientBean();
		bean26.setName("毕郝邬");
		bean26.setId("26");
		patientList.add(bean26);

		TestPatientBean bean27 = new TestPatientBean();
		bean27.setName("安常乐");
		bean27.setId("27");
		patientList.add(bean27);

		TestPatientBean bean28 = new TestPatientBean();
		bean28.setName("于时傅");
		bean28.setId("28");
		patientList.add(bean28);

		TestPatientBean bean29 = new TestPatientBean();
		bean29.setName("皮卞齐");
		bean29.setId("29");
		patientList.add(bean29);

		// Collections.sort is a stable merge sort, so beans whose keys compare equal keep their
		// insertion order.
		Collections.sort(patientList, new Comparator<TestPatientBean>() {

			@Override
			public int compare(TestPatientBean lhs, TestPatientBean rhs) {
				// The sort key is each bean's getString() value, not the name set above; both
				// sides go through the same conversion before comparing.
				String string1 = lhs.getString();
				String string2 = rhs.getString();

				String string11 = ConverterPinyinTool
						.converter2ShortPinYin(string1);
				String string22 = ConverterPinyinTool
						.converter2ShortPinYin(string2);
				// charAt(0) throws StringIndexOutOfBoundsException if a converted key is empty,
				// which would abort the whole sort.
				char char1 = string11.charAt(0);
				char char2 = string22.charAt(0);
				// Keys starting above 'Z' (the lower-case pinyin initials) come before those
				// starting at or below it (punctuation), whichever side each is on.
				if (char2 > 'Z' && char1 <= 'Z') {
					// Example: char1 = '#' (35) and char2 = 'c' gives 1, so the punctuation key
					// sorts after the pinyin key.
					return 1;
				}
				if (char1 > 'Z' && char2 <= 'Z') {
					return -1;
				}

				// When both first characters fall on the same side of 'Z', the full keys are
				// compared by code point. For example, '#' (35) sorts before '%' (37), then '*'
				// (42), ',' (44) and '.' (46).
				return string11.compareTo(string22);

			}

		});

		return patientList;
	}

}
