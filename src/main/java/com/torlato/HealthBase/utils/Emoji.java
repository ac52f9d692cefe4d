/*
 * Reports whether a string holds emoji-like code points by walking it one code point at a time and
 * returning true at the first hit. Two kinds of code point are judged together with the one before
 * them: 0x20e3 counts only after 0x23 or after a code point in 0x30-0x39, and 0x1f1e6-0x1f1ff
 * counts only as the second of ten listed pairs. Every other code point is looked up in a fixed
 * table of values and ranges in isContainsEmoji. An empty string gives false, and a null one
 * throws NullPointerException at source.length().
 */
package com.torlato.HealthBase.utils;

/**
 * emoji表情
 */
public class Emoji {
	/**
	 * 判断字符串中是否有emoji表情
	 */
	public static boolean filterExpression(String source) {
		// Steps by Character.charCount so a surrogate pair is read as one code point: a
		// supplementary code point at index 0 moves i to 2, so the loop never lands on its low
		// half.
		for (int i = 0; i < source.length(); i += Character.charCount(source.codePointAt(i))) {
			// 获取代码点
			int codePoint = source.codePointAt(i);
			// Neither this branch nor the next falls through to isContainsEmoji, so 0x20e3 after
			// any other code point is not counted.
			if (codePoint == 0x20e3) {
				// At index 0 there is no previous code point, and 0 matches none of the accepted
				// values, so a leading 0x20e3 is ignored.
				int preCodePoint = i > 0 ? source.codePointBefore(i) : 0;
				if (preCodePoint == 0x23
						|| (preCodePoint >= 0x30 && preCodePoint <= 0x39))
					return  true;
			} else if (codePoint >= 0x1f1e6 && codePoint <= 0x1f1ff) {
				// Code points in 0x1f1e6-0x1f1ff are judged together with the code point before
				// them, not on their own: a flag is the pair of its two letters.
				int preCodePoint = i > 0 ? source.codePointBefore(i) : 0;
				// Only these ten ordered pairs count, and codePointBefore reads the whole
				// supplementary code point that ends at i, so the pairs are matched across
				// surrogates. Example: 0x1f1e8 followed by 0x1f1f3 returns true on the second,
				// while the same two in reverse order match nothing.
				if (preCodePoint == 0x1f1e8 && codePoint == 0x1f1f3)
					return  true;
				if (preCodePoint == 0x1f1e9 && codePoint == 0x1f1ea)
					return  true;
				if (preCodePoint == 0x1f1ea && codePoint == 0x1f1f8)
					return  true;
				if (preCodePoint == 0x1f1eb && codePoint == 0x1f1f7)
					return  true;
				if (preCodePoint == 0x1f1ec && codePoint == 0x1f1e7)
					return  true;
				if (preCodePoint == 0x1f1ee && codePoint == 0x1f1f9)
					return  true;
				if (preCodePoint == 0x1f1ef && codePoint == 0x1f1f5)
					return  true;
				if (preCodePoint == 0x1f1f0 && codePoint == 0x1f1f7)
					return  true;
				if (preCodePoint == 0x1f1f7 && codePoint == 0x1f1fa)
					return  true;
				if (preCodePoint == 0x1f1fa && codePoint == 0x1f1f8)
					return  true;
			} else {
				if (isContainsEmoji(codePoint)) {
					return true;
				}
			}

		}

		// Reached only when no code point in the string matched.
		return false;
	}


	/**
	 * Exact values and inclusive ranges tested with a short-circuit OR; only code points outside
	 * the two special branches of filterExpression reach it.
	 */
	private static boolean isContainsEmoji(int codePoint) {
		return (codePoint == 0xa9) || (codePoint == 0xae) || (codePoint == 0x1f004)
				|| (codePoint == 0x1f0cf) || (codePoint == 0x1f170) || (codePoint == 0x1f171)
				|| (codePoint == 0x1f17e) || (codePoint == 0x1f17f) || (codePoint == 0x1f18e)
				|| (codePoint >= 0x1f191 && codePoint <= 0x1f19a)
				|| (codePoint == 0x1f201) || (codePoint == 0x1f202) || (codePoint == 0x1f21a) || (codePoint == 0x1f22f)
				|| (codePoint >= 0x1f232 && codePoint <= 0x1f23a) || (codePoint == 0x1f250) || (codePoint == 0x1f251)
				|| (codePoint >= 0x1f300 && codePoint <= 0x1f320) || (codePoint >= 0x1f330 && codePoint <= 0x1f37c)
				|| (codePoint >= 0x1f380 && codePoint <= 0x1f393) || (codePoint >= 0x1f3a0 && codePoint <= 0x1f3ca)
				|| (codePoint >= 0x1f3e0 && codePoint <= 0x1f3f0) || (codePoint >= 0x1f400 && codePoint <= 0x1f4fc)
				|| (codePoint >= 0x1f500 && codePoint <= 0x1f53d) || (codePoint >= 0x1f550 && codePoint <= 0x1f567)
				|| (codePoint >= 0x1f5fb && codePoint <= 0x1f640) || (codePoint >= 0x1f645 && codePoint <= 0x1f64f)
				|| (codePoint >= 0x1f680 && codePoint <= 0x1f6c5) || (codePoint == 0x203c) || (codePoint == 0x2049)
				|| (codePoint == 0x2122) || (codePoint == 0x2139) || (codePoint >= 0x2194 && codePoint <= 0x2199)
				|| (codePoint == 0x21a9) || (codePoint == 0x21aa) || (codePoint == 0x231a)
				|| (codePoint == 0x231b) || (codePoint >= 0x23e9 && codePoint <= 0x23ec)
				|| (codePoint == 0x23f0) || (codePoint == 0x23f3) || (codePoint == 0x24c2)
				|| (codePoint == 0x25aa) || (codePoint == 0x25ab) || (codePoint == 0x25b6)
				|| (codePoint == 0x25c0) || (codePoint >= 0x25fb && codePoint <= 0x2601)
				|| (codePoint == 0x260e) || (codePoint == 0x2611) || (codePoint == 0x2614)
				|| (codePoint == 0x2615) || (codePoint == 0x261d) || (codePoint == 0x263a)
				|| (codePoint >= 0x2648 && codePoint <= 0x2653) || (codePoint == 0x2660)
				|| (codePoint == 0x2663) || (codePoint == 0x2665) || (codePoint == 0x2666)
				|| (codePoint == 0x2668) || (codePoint == 0x267b) || (codePoint == 0x267f)
				|| (codePoint == 0x2693) || (codePoint == 0x26a0) || (codePoint == 0x26a1)
				|| (codePoint == 0x26aa) || (codePoint == 0x26ab) || (codePoint == 0x26bd)
				|| (codePoint == 0x26be) || (codePoint == 0x26c4) || (codePoint == 0x26c5)
				|| (codePoint == 0x26ce) || (codePoint == 0x26d4) || (codePoint == 0x26ea)
				|| (codePoint == 0x26f2) || (codePoint == 0x26f3) || (codePoint == 0x26f5)
				|| (codePoint == 0x26fa) || (codePoint == 0x26fd) || (codePoint == 0x2702)
				|| (codePoint == 0x2705) || (codePoint >= 0x2708 && codePoint <= 0x270f)
				|| (codePoint == 0x2712) || (codePoint == 0x2714) || (codePoint == 0x2716)
				|| (codePoint == 0x2728) || (codePoint == 0x2733) || (codePoint == 0x2734)
				|| (codePoint == 0x2744) || (codePoint == 0x2747) || (codePoint == 0x274c)
				|| (codePoint == 0x274e) || (codePoint == 0x2753) || (codePoint == 0x2754)
				|| (codePoint == 0x2755) || (codePoint == 0x2757) || (codePoint == 0x2764)
				|| (codePoint == 0x2795) || (codePoint == 0x2796) || (codePoint == 0x2797)
				|| (codePoint == 0x27a1) || (codePoint == 0x27b0) || (codePoint == 0x2934)
				|| (codePoint == 0x2935) || (codePoint == 0x2b05) || (codePoint == 0x2b06)
				|| (codePoint == 0x2b07) || (codePoint == 0x2b1b) || (codePoint == 0x2b1c)
				|| (codePoint == 0x2b50) || (codePoint == 0x2b55) || (codePoint == 0x3030)
				|| (codePoint == 0x303d) || (codePoint == 0x3297) || (codePoint == 0x3299);
	}


}
