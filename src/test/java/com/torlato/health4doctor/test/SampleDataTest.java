/*
 * Runs the sample list's main, then walks getTestChineseData in its given order and fails when a
 * name whose short pinyin starts with a character above 'Z' follows one whose first character is
 * at or below 'Z'.
 */
package com.torlato.health4doctor.test;

import static org.junit.Assert.assertFalse;

import com.torlato.HealthBase.utils.converter2pinyin.ConverterPinyinTool;

import org.junit.Test;

import java.util.List;

/** The test package's sample patients: its main sorts them by pinyin off the device. */
public class SampleDataTest {

    @Test
    public void testPatientListMainRuns() {
        TestPatientList.main(new String[0]);
    }

    @Test
    public void namesWithPinyinInitialsComeBeforePunctuation() {
        List<TestPatientBean> patients = TestPatientList.getTestChineseData();
        boolean punctuationSeen = false;
        for (TestPatientBean patient : patients) {
            // Only a first character that sorts above 'Z' counts as a letter here, so lowercase
            // pinyin passes while capitals, digits and punctuation do not.
            boolean letter = ConverterPinyinTool.converter2ShortPinYin(patient.getString()).charAt(0) > 'Z';
            assertFalse(patient.getString() + " after punctuation", letter && punctuationSeen);
            // Once one such name is seen the flag stays set, so every later letter-initial name
            // fails the assertion.
            punctuationSeen |= !letter;
        }
    }
}
