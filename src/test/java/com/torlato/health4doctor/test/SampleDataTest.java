package com.torlato.health4doctor.test;

import org.junit.Test;

/** The test package's sample patients: its main sorts them by pinyin off the device. */
public class SampleDataTest {

    @Test
    public void testPatientListMainRuns() {
        TestPatientList.main(new String[0]);
    }
}
