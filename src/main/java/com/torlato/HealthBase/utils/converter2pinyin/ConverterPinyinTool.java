/*
 * Turns each added string into one uppercase pinyin initial, using '#' for anything that is not a
 * letter, and keeps the results for an alphabetical index. add records each initial in a set of
 * distinct initials and in a list with one entry per added string. getInitialList sorts a copy of
 * the set, getInitialAllList sorts the list itself in place, and getInitialIndexList walks that
 * sorted list to find where each initial first appears.
 */
package com.torlato.HealthBase.utils.converter2pinyin;

import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 
 * 汉语转拼音工具
 * 
 */
public class ConverterPinyinTool {

	/**
	 * Distinct initials seen so far; repeated initials collapse here.
	 */
	private Set<Character> set = new HashSet<Character>();
	/**
	 * One initial per successful add, in insertion order until getInitialAllList sorts it in
	 * place.
	 */
	private List<Character> list = new ArrayList<Character>();
	private List<Integer> indexList = new ArrayList<Integer>();
	/**
	 * Set by add so that getInitialIndexList rebuilds indexList.
	 */
	private boolean isListChange;

	public ConverterPinyinTool() {
	}

	public ConverterPinyinTool(List<? extends ConverterBean> strList) {
		this();
		for (int i = 0; i < strList.size(); i++) {
			ConverterBean converterBean = strList.get(i);
			String string = converterBean.getString();
			add(string);
		}
	}

	public Character add(String srcString) {
		Character destChar = null;
		try {
			String initial = converter2ShortPinYin(srcString);
			// Only the first character of the short pinyin is kept, so a short pinyin starting
			// with 'b' gives 'B'.
			destChar = initial.toUpperCase(Locale.getDefault()).charAt(0);
			// Blank input reaches this point as " " from converter2ShortPinYin, so it becomes '#'.
			if (!((destChar <= 'Z' && destChar >= 'A') || (destChar <= 'z' && destChar >= 'a'))) {
				// 不是字母
				destChar = '#';
			}
			set.add(destChar);
			list.add(destChar);
			isListChange = true;
		} catch (Exception e) {
			// On failure nothing is recorded and null is returned.
			e.printStackTrace();
		}
		return destChar;
	}

	/**
	 * 
	 * 返回全简拼 汉语转拼音
	 * 
	 * 
	 * <br>
	 */
	public static String converter2ShortPinYin(String srcString) {
		// Blank input yields a single space, so add still has a first character to read.
		if (TextUtils.isEmpty(srcString) || srcString.trim().length() == 0) {
			return " ";
		}
		return PinyinHelper.getShortPinyin(srcString);
	}

	/**
	 * 
	 * 返回全拼 汉语转拼音 不带声调
	 * 
	 * 
	 * <br>
	 */
	public static String converter2PinYin(String srcString) {
		if (TextUtils.isEmpty(srcString)) {
			return " ";
		}
		return PinyinHelper.convertToPinyinString(srcString.trim(), "", PinyinFormat.WITHOUT_TONE);
	}

	/**
	 * 
	 * 获取拼音的首字母集合（A-Z #）
	 * 
	 * <br>
	 */
	public List<Character> getInitialList() {
		List<Character> init = new ArrayList<Character>(set);
		// Letters come before non-letters and each group is in natural order, so [#, C, A] sorts
		// to [A, C, #].
		Collections.sort(init, new Comparator<Character>() {

			@Override
			public int compare(Character lhs, Character rhs) {
				if (Character.isLetter(lhs) && !Character.isLetter(rhs)) {
					return -1;
				} else if (!Character.isLetter(lhs) && Character.isLetter(rhs)) {
					return 1;
				} else {
					return lhs.compareTo(rhs);
				}
			}
		});
		return init;
	}

	public List<Character> getInitialAllList() {
		Collections.sort(list, new Comparator<Character>() {

			@Override
			public int compare(Character lhs, Character rhs) {
				if (Character.isLetter(lhs) && !Character.isLetter(rhs)) {
					return -1;
				} else if (!Character.isLetter(lhs) && Character.isLetter(rhs)) {
					return 1;
				} else {
					return lhs.compareTo(rhs);
				}
			}
		});
		return list;
	}

	/**
	 * 
	 * 返回每个字母的开始写索引值 如右边字母滑动列表到某一个字母开头
	 * 
	 * <br>
	 */
	public List<Integer> getInitialIndexList() {
		if (isListChange) {
			List<Integer> indexList = new ArrayList<Integer>();
			Set<Character> zimu = new HashSet<Character>();
			List<Character> list = getInitialAllList();
			// Keeps the first position of each initial, so a sorted list [A, A, B, #] gives [0, 2,
			// 3].
			for (int i = 0; i < list.size(); i++) {
				Character character = list.get(i);
				char destChar = character;
				if (!zimu.contains(destChar)) {
					zimu.add(destChar);
					indexList.add(i);
				}
			}
			this.indexList.clear();
			this.indexList.addAll(indexList);
		}
		// Returns the field, which holds the indexes of the last rebuild.
		return indexList;
	}

}
