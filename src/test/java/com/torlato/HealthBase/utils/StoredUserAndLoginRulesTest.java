/*
 * Checks that StorageUtils keeps a SeriBean subclass under a key and drops it when null is saved,
 * and checks the mobile and password rules.
 */
package com.torlato.HealthBase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torlato.HealthBase.bean.SeriBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user kept by StorageUtils, and the mobile and password checks of the login screens. */
@RunWith(RobolectricTestRunner.class)
public class StoredUserAndLoginRulesTest {

    /**
     * A SeriBean subclass with one field, so a load that comes back with the same mobile proves
     * the stored object survived the round trip.
     */
    static class User extends SeriBean {
        String mobile = "13812345678";
    }

    @Test
    public void storedUserSurvivesSaveAndLoadAndIsGoneAfterSavingNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been stored under "UserInfo" yet, so loading gives null.
        assertNull(StorageUtils.load(context, "UserInfo"));

        StorageUtils.save(context, new User(), "UserInfo");
        assertEquals("13812345678", ((User) StorageUtils.load(context, "UserInfo")).mobile);

        // Saving null under the key removes the stored user.
        StorageUtils.save(context, null, "UserInfo");
        assertNull(StorageUtils.load(context, "UserInfo"));
    }

    @Test
    public void mobileAndPasswordChecks() {
        // Eleven digits starting "13" pass; a "12" start, ten digits or a letter each fail.
        assertTrue(UtilityBase.isMobile("13812345678"));
        assertFalse(UtilityBase.isMobile("12812345678"));
        assertFalse(UtilityBase.isMobile("1381234567"));
        assertFalse(UtilityBase.isMobile("1381234567a"));

        // Password length must be 6 to 16: 5 and 17 characters fail.
        assertFalse(UtilityBase.isPassword("12345"));
        assertTrue(UtilityBase.isPassword("123456"));
        assertTrue(UtilityBase.isPassword("abcdefgh12345678"));
        assertFalse(UtilityBase.isPassword("abcdefgh123456789"));
    }
}
