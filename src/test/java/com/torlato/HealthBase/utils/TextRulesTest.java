/*
 * Checks the emoji test, the three TextWatchers that filter or group text in an EditText, and the
 * pinyin helpers. Each watcher is attached to a real EditText, fed by append, insert, delete or
 * setText, and judged by the text and cursor that remain.
 */
package com.torlato.HealthBase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torlato.HealthBase.utils.converter2pinyin.ConverterBean;
import com.torlato.HealthBase.utils.converter2pinyin.ConverterPinyinTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Emoji detection, bank-card spacing and pinyin initials: the text rules the input screens use. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    @Test
    public void emojiAreFoundInText() {
        // Chinese, Latin letters and digits contain no emoji.
        assertFalse(Emoji.filterExpression("张医生 hello 123"));
        assertTrue(Emoji.filterExpression("好的\uD83D\uDE00"));
        assertTrue(Emoji.filterExpression("\u00a9"));
        // A keycap mark counts as emoji after '#', but not after a letter or at the very start.
        assertTrue(Emoji.filterExpression("#\u20e3"));
        assertFalse(Emoji.filterExpression("a\u20e3"));
        assertFalse(Emoji.filterExpression("\u20e3\uD83C\uDDF3"));
        assertTrue(Emoji.filterExpression("\uD83E\uDD23\uD83E\uDD23\uD83D\uDE00"));
    }

    @Test
    public void bankWatcherGroupsDigitsInFoursAndRejectsEmoji() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new BankWatcher(editText));
        for (char digit : "12345678".toCharArray()) {
            editText.append(String.valueOf(digit));
        }
        // Typing eight digits one at a time adds a space after each group of four, including the
        // last.
        assertEquals("1234 5678 ", editText.getText().toString());

        // Deleting the trailing space, at index 9, leaves it deleted and does not add it again.
        editText.getText().delete(9, 10);
        assertEquals("1234 5678", editText.getText().toString());

        editText.append("\uD83D\uDE00");
        assertEquals("1234 5678", editText.getText().toString());

        // An emoji inserted in the middle is removed as well, and the cursor stays at the
        // insertion point, 2.
        editText.getText().insert(2, "\uD83D\uDE00");
        assertEquals("1234 5678", editText.getText().toString());
        assertEquals(2, editText.getSelectionEnd());
    }

    @Test
    public void filterWatcherRejectsEmojiAndBankWatcher2GroupsAnyCardNumber() {
        EditText name = new EditText(RuntimeEnvironment.getApplication());
        name.addTextChangedListener(new FilterExpressionWatcher(name));
        name.setText("张医生");
        name.append("\uD83D\uDE00");
        // FilterExpressionWatcher removes an appended emoji and keeps the name.
        assertEquals("张医生", name.getText().toString());

        EditText card = new EditText(RuntimeEnvironment.getApplication());
        card.addTextChangedListener(new BankWatcher2(card));
        card.setText("6222020200112233445");
        // Text set in one go is regrouped into fours, with no trailing space after the last short
        // group of three.
        assertEquals("6222 0202 0011 2233 445", card.getText().toString());
        card.getText().insert(0, "9");
        // Inserting one digit at the front shifts every group by one, and the cursor stays just
        // after it, at 1.
        assertEquals("9622 2020 2001 1223 3445", card.getText().toString());
        assertEquals(1, card.getSelectionEnd());
    }

    /**
     * Wraps a plain name as a ConverterBean, whose getString gives the text to convert.
     */
    private static ConverterBean bean(final String name) {
        return new ConverterBean() {
            @Override
            public String getString() {
                return name;
            }
        };
    }

    @Test
    public void namesAreFiledUnderTheirPinyinInitial() {
        ConverterPinyinTool tool = new ConverterPinyinTool(
                Arrays.asList(bean("王五"), bean("张三"), bean("123"), bean("  "), bean("汪洋")));
        // Input order is 王五, 张三, 123, blank, 汪洋, and the results come out grouped: 王 and 汪 under
        // W, 张 under Z, and digits and blank text under '#', which comes last. The distinct
        // initials are W, Z and #, the all-list has one initial per entry, and the index list
        // gives where each initial first appears in it: 0, 2 and 3.
        assertEquals(Arrays.asList('W', 'Z', '#'), tool.getInitialList());
        assertEquals(Arrays.asList('W', 'W', 'Z', '#', '#'), tool.getInitialAllList());
        assertEquals(Arrays.asList(0, 2, 3), tool.getInitialIndexList());
        // Full pinyin is lowercase with no separators; the short form keeps one letter per
        // character.
        assertEquals("beijing", ConverterPinyinTool.converter2PinYin("北京"));
        assertEquals("zs", ConverterPinyinTool.converter2ShortPinYin("张三"));
    }
}
