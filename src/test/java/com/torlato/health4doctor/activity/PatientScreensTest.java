/*
 * Checks the patient tab's screens by driving the app from login and comparing the fake server's
 * state and the screen dump with what each step should produce. patient returns the live
 * JsonObject for an id in the "patients" collection, and status reads its status field from it.
 * Neither helper locks, so tests that call them wrap the calls in synchronized(server.state()).
 * openFile logs in, opens the patient tab and taps position 3 of the indexable list, asserting
 * that a PatientDatumActivity opens.
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlato.HealthBase.widget.photoview.PhotoView;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.fragment.PatientListFragment;

import org.junit.Test;

/** The patients' screens: search, new requests, a patient's file, remarks, notices and cases. */
public class PatientScreensTest extends AppJobTest {

    private JsonObject patient(String id) {
        return server.state().find("patients", "id", id);
    }

    private String status(String id) {
        // JsonObject.get returns null for an absent field, so a patient without a status makes
        // this throw a NullPointerException.
        return patient(id).get("status").getAsString();
    }

    /** From login to 王建国's file through the patients tab. */
    private void openFile() {
        logIn();
        app.tap("rb_home_patient");
        app.tapItem("indexableListView", 3);
        assertEquals(PatientDatumActivity.class, app.top().getClass());
    }

    @Test
    public void searchFindsTheDoctorsPatientsByName() {
        logIn();
        app.tap("rb_home_patient");
        app.tap("ll_patientList_search2");
        // Submitting an empty query must be refused with a toast before any search runs.
        app.enter("et_patientSearch_input");
        assertEquals("请输入患者姓名", app.toast());
        app.type("et_patientSearch_input", "赵");
        app.enter("et_patientSearch_input");
        assertTrue(screen(), screen().contains("没有找到"));
        app.type("et_patientSearch_input", "王");
        app.enter("et_patientSearch_input");
        assertFalse(screen().contains("没有找到"));
        app.tapItem("lv_patientSearch_list", 0);
        assertEquals(PatientDatumActivity.class, app.top().getClass());
        assertTrue(screen().contains("王建国"));
    }

    @Test
    public void requestsAreAgreedOrRefusedAndAnAgreedPatientJoinsTheList() {
        logIn();
        app.tap("rb_home_patient");
        app.tap("ll_patientList_add");
        String requests = screen();
        // The request from 周敏 must be listed before the one from 赵磊.
        assertTrue(requests, requests.indexOf("我是周敏") >= 0 && requests.indexOf("我是周敏") < requests.indexOf("我是赵磊"));
        // Row 1 is refused before row 0 is agreed, so row 0 keeps its position when tapped.
        app.tapIn("lv_patientNew_list", 1, "tv_patientNew_refuse");
        assertEquals("已拒绝", app.toast());
        app.tapIn("lv_patientNew_list", 0, "tv_patientNew_agree");
        assertEquals("已同意", app.toast());
        assertTrue(screen().contains("暂无新的随访申请"));
        synchronized (server.state()) {
            // The two handled requests end with status 0 and 1 on the server, for patients 4 and
            // 6.
            assertEquals("0", status("4"));
            assertEquals("1", status("6"));
        }
        app.back();
        assertEquals(HomeActivity.class, app.top().getClass());
        // After going back, the agreed name is on the patient list and the refused one is not.
        assertTrue(screen().contains("周敏"));
        assertFalse(screen().contains("赵磊"));
    }

    @Test
    public void aPatientsFileShowsDetailsCasesAndPastServices() {
        openFile();
        String file = screen();
        for (String shown : new String[] {"王建国", "男", "62岁", "高血压复诊", "心电图检查"}) {
            assertTrue(shown + "\n" + file, file.contains(shown));
        }
        // 历史服务按时间从近到远，整个列表排在滚动区里
        ListView services = (ListView) app.find("lv_patientDatum_services");
        StringBuilder states = new StringBuilder();
        // Only children that have been laid out are read, so the order of states follows the
        // list's visible children from first to last.
        for (int i = 0; i < services.getChildCount(); i++) {
            states.append(((TextView) services.getChildAt(i).findViewById(R.id.tv_historyService_state)).getText()).append(' ');
        }
        // The expected string ends with a space because every state is followed by one.
        assertEquals("等待开始 等待确认 已取消 已完成 已完成 已完成 已完成 ", states.toString());
    }

    @Test
    public void remarksAreSavedAndAnEmptyOneClearsThem() {
        openFile();
        app.tap("tv_patientDatum_edit");
        app.type("et_addRemarks", "高血压二级，每月复诊");
        app.tap("ll_title_right");
        assertEquals(PatientDatumActivity.class, app.top().getClass());
        assertEquals("高血压二级，每月复诊", ((TextView) app.find("tv_patientDatum_remarks")).getText().toString());
        app.tap("tv_patientDatum_edit");
        assertTrue(screen().contains("高血压二级，每月复诊"));
        // Saving an empty remark must store an empty string on the server and leave the field
        // blank, showing its hint.
        app.type("et_addRemarks", "");
        app.tap("ll_title_right");
        TextView remarks = (TextView) app.find("tv_patientDatum_remarks");
        assertEquals("", remarks.getText().toString());
        assertEquals("暂无备注", remarks.getHint().toString());
        synchronized (server.state()) {
            assertEquals("", patient("1").get("recommend").getAsString());
        }
    }

    @Test
    public void aNoticeGoesToOnePatientAndAnEmptyOneIsRefused() {
        logIn();
        app.tap("rb_home_patient");
        // Position 2's send button addresses a single patient, so only patient 5 gets a msgs
        // array; patient 1 must have none.
        app.tapIn("indexableListView", 2, "tv_sendMsgButton");
        app.tap("tv_topatientmsg");
        assertEquals("请输入发送内容", app.toast());
        app.type("etv_topatientmsg", "明天上午记得空腹抽血");
        app.tap("tv_topatientmsg");
        assertEquals("发送成功", app.toast());
        assertEquals(HomeActivity.class, app.top().getClass());
        synchronized (server.state()) {
            assertEquals("明天上午记得空腹抽血",
                    patient("5").getAsJsonArray("msgs").get(0).getAsJsonObject().get("content").getAsString());
            assertFalse(patient("1").has("msgs"));
        }
    }

    @Test
    public void aCaseShowsItsImagesAndATapOpensThePagerAtIt() {
        openFile();
        app.tapItem("lv_patientDatum_cases", 0);
        assertEquals(CasesListActivity.class, app.top().getClass());
        assertTrue(screen().contains("血压135/85mmHg"));
        app.tapItem("gv_patientCases", 1);
        assertEquals(CasesActivity.class, app.top().getClass());
        ViewPager pager = (ViewPager) app.find("vp_cases_viewpager");
        // Tapping grid item 1 opens the pager at index 1, which the counter shows one-based as
        // 2/3.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
        assertTrue(screen().contains("2/3"));
        // Two right taps from index 1 end at index 2, so the second tap does not move past the
        // last of the three pages.
        app.tap("ll_photoViewPager_right");
        app.tap("ll_photoViewPager_right");
        assertEquals(2, pager.getCurrentItem());
        assertTrue(screen().contains("3/3"));
        app.tap("ll_photoViewPager_left");
        assertTrue(screen().contains("2/3"));
    }

    @Test
    public void theListsNoticeToAllReachesEveryFollowedPatient() {
        logIn();
        app.tap("rb_home_patient");
        for (Fragment fragment : ((HomeActivity) app.top()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PatientListFragment) {
                ((PatientListFragment) fragment).onClick(app.find("ll_title_right"));
            }
        }
        app.settle();
        assertEquals(SendMsgToPatientActivity.class, app.top().getClass());
        app.type("etv_topatientmsg", "本周六上午义诊");
        app.tap("tv_topatientmsg");
        assertEquals("发送成功", app.toast());
        synchronized (server.state()) {
            // The notice to all must reach patients 1 and 5 but not patient 4.
            assertTrue(patient("1").has("msgs") && patient("5").has("msgs"));
            assertFalse(patient("4").has("msgs"));
        }
    }
}
