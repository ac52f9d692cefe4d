/*
 * Tests the patients tab in two ways: through the screen dump, and through adapters built by hand.
 * rows() turns the dump into list rows, so order checks see names and group letters as displayed.
 * Other tests edit the server's patient records under the state lock before logging in, or read
 * them after an action to see who got the notice. The tests treat status "1" as an accepted
 * patient: such patients must receive the notice, and records set to it join the list.
 */
package com.torlato.health4doctor.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.torlato.HealthBase.utils.converter2pinyin.ConverterPinyinTool;
import com.torlato.HealthBase.widget.stickyindexable.StickyListHeadersListView;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.HomeActivity;
import com.torlato.health4doctor.activity.PatientDatumActivity;
import com.torlato.health4doctor.activity.SendMsgToPatientActivity;
import com.torlato.health4doctor.adapter.PatientListAdapter;
import com.torlato.health4doctor.adapter.PatientListAdapter_20150812_165837;
import com.torlato.health4doctor.bean.PatientBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The patients tab: the list by name under letters or by time, its rows, and the notice to all. */
public class PatientListFragmentTest extends AppJobTest {

    /** The rows of the shown list (names and letter headers), as the screen prints them. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (String line : screen().split("\n")) {
            // Only bulleted lines count as rows, and bulleted lines containing "[" are left out.
            // The two-character "· " prefix is cut off before comparing.
            if (line.trim().startsWith("· ") && !line.contains("[")) {
                rows.add(line.trim().substring(2));
            }
        }
        return rows;
    }

    @Test
    public void patientsByNameUnderLettersOrByTimeAndATapOpensTheFile() {
        logIn();
        app.tap("rb_home_patient");
        // 一组的第一行之后是这组的字母标题
        assertEquals(Arrays.asList("陈晓", "C", "Lucy", "L", "王建国", "W", "张秀英", "Z"), rows());
        // Choosing time order shows the same names in a different order and without letter
        // headers.
        app.tap("tv_patientList_sort");
        app.tap("tv_sort_byTime");
        assertEquals(Arrays.asList("张秀英", "陈晓", "王建国", "Lucy"), rows());
        // The list returns to default order before the tap, so position 3 is expected to open the
        // file of the patient the detail screen then names.
        app.tap("tv_patientList_sort");
        app.tap("tv_sort_default");
        app.tapItem("indexableListView", 3);
        assertEquals(PatientDatumActivity.class, app.top().getClass());
        assertTrue(screen().contains("王建国"));
    }

    @Test
    public void namesSortByPinyinInitialsAndOtherCharactersGoUnderHash() {
        synchronized (server.state()) {
            List<JsonObject> patients = server.state().list("patients");
            // Adds a name starting with a digit, a lower-case Latin name and a name starting with
            // a symbol. Two of them get status "1" so they join the list.
            patients.get(0).addProperty("name", "1床刘芳");
            patients.get(2).addProperty("name", "lily");
            patients.get(3).addProperty("status", "1");
            patients.get(5).addProperty("name", "*小周");
            patients.get(5).addProperty("status", "1");
        }
        logIn();
        app.tap("rb_home_patient");
        PatientListAdapter adapter = (PatientListAdapter) ((StickyListHeadersListView) app.find("slhlv_patientList_list")).getAdapter();
        List<String> names = new ArrayList<String>();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getPatientName());
            // getHeaderId returns the group letter's char code, so casting it back gives 'L', 'Z'
            // or '#'.
            letters.append((char) adapter.getHeaderId(i));
        }
        // 汉字按拼音首字母，拉丁字母不分大小写，数字和符号在 # 下排最后
        assertEquals(Arrays.asList("lily", "Lucy", "赵磊", "张秀英", "*小周", "1床刘芳"), names);
        // One header letter per row: two L, two Z and two #.
        assertEquals("LLZZ##", letters.toString());
    }

    @Test
    public void theNoticeToAllReachesEveryPatientOrSaysThereAreNone() {
        logIn();
        app.tap("rb_home_patient");
        // The title's right button opens the notice composer when there are accepted patients.
        app.tap("tv_title_right");
        assertEquals(SendMsgToPatientActivity.class, app.top().getClass());
        app.type("etv_topatientmsg", "本周六上午义诊");
        app.tap("tv_topatientmsg");
        assertEquals(HomeActivity.class, app.top().getClass());
        assertEquals("发送成功", app.toast());
        synchronized (server.state()) {
            for (JsonObject patient : server.state().list("patients")) {
                // A patient has a msgs entry exactly when its status is "1": accepted patients got
                // the notice and no one else did.
                boolean agreed = "1".equals(patient.get("status").getAsString());
                assertEquals(patient.toString(), agreed, patient.has("msgs"));
            }
            for (JsonObject patient : server.state().list("patients")) {
                // With every patient set back to status 0, no one is left to notify.
                patient.addProperty("status", "0");
            }
        }
        // Leaving the tab and coming back lets it show the emptied list.
        app.tap("rb_home_health");
        app.tap("rb_home_patient");
        app.tap("tv_title_right");
        // With no accepted patients, the button stays on home and shows the no-patients dialog
        // instead of the composer.
        assertEquals(HomeActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains("您还没有随访患者"));
        app.tap("tv_nopatient_ok");
        assertEquals(null, app.dialog());
    }

    /**
     * Application context used to build adapters outside any activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static PatientBean patient(String name, String photo) {
        PatientBean patient = new PatientBean();
        patient.setPatientName(name);
        patient.setPhoto(photo);
        return patient;
    }

    @Test
    public void theFastScrollIndexHasOneLetterPerGroupAndLandsOnItsFirstRow() {
        List<PatientBean> patients = Arrays.asList(patient("陈晓", ""), patient("程亮", ""),
                patient("王建国", ""), patient("吴芳", ""), patient("张秀英", ""));
        // One list header (新的随访患者) is ahead of the rows, as on the patients tab.
        PatientListAdapter adapter = new PatientListAdapter(context, new ConverterPinyinTool(patients), patients, 1);
        // Sections are the distinct pinyin initials in list order: 陈 and 程 give C, 王 and 吴 give W,
        // and 张 gives Z.
        assertArrayEquals(new Object[] {'C', 'W', 'Z'}, adapter.getSections());
        // Section positions count the one list header. W starts at 1 + 2 C rows = 3, and Z at 1 +
        // 4 rows = 5.
        assertEquals(3, adapter.getPositionForSection(1));
        assertEquals(5, adapter.getPositionForSection(2));

        PatientListAdapter_20150812_165837 old = new PatientListAdapter_20150812_165837(context,
                Arrays.asList("Amy", "Ann", "Bob"), 1);
        // The string-list adapter follows the same rule with Latin names: the sections are A and
        // B, and B starts at 1 + 2 A rows = 3.
        assertArrayEquals(new Object[] {'A', 'B'}, old.getSections());
        assertEquals(3, old.getPositionForSection(1));
        PatientListAdapter_20150812_165837 none = new PatientListAdapter_20150812_165837(context,
                Collections.<String>emptyList(), 1);
        // With no names there are no sections. Section 0 maps to position 0, and position 0 maps
        // to section -1.
        assertEquals(0, none.getSections().length);
        assertEquals(0, none.getPositionForSection(0));
        assertEquals(-1, none.getSectionForPosition(0));
    }

    @Test
    public void aRowReusedForAPatientWithoutPhotoShowsTheDefaultHead() throws Exception {
        List<PatientBean> patients = Arrays.asList(patient("陈晓", server.url() + "/img/patient3.png"),
                patient("王建国", ""));
        // Header count 0, so no list header comes ahead of the rows.
        PatientListAdapter adapter = new PatientListAdapter(context, new ConverterPinyinTool(patients), patients, 0);
        FrameLayout parent = new FrameLayout(context);
        View row = adapter.getView(0, null, parent);
        ImageView head = (ImageView) row.findViewById(R.id.riv_patientList_head);
        // Waits for the first patient's photo from the test server before the row is reused.
        awaitLoadedPicture(head, R.drawable.ic_patient);
        assertTrue("陈晓的照片已显示", shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.ic_patient);
        // Reusing the row for a patient with an empty photo must reset the head to ic_patient
        // rather than keep the previous photo.
        assertEquals(row, adapter.getView(1, row, parent));
        assertEquals(R.drawable.ic_patient, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPatientAgreedToShowsInBothOrders() {
        logIn();
        app.tap("rb_home_patient");
        // Switches to time order and back first, so both orderings exist before the new patient is
        // accepted.
        app.tap("tv_patientList_sort");
        app.tap("tv_sort_byTime");
        app.tap("tv_patientList_sort");
        app.tap("tv_sort_default");
        app.tap("ll_patientList_add");
        // Taps the agree button inside the first row of the new-patient list.
        app.tapIn("lv_patientNew_list", 0, "tv_patientNew_agree");
        app.back();
        // The accepted patient must appear in default order on return, and again after switching
        // to time order.
        assertTrue(rows().toString(), rows().contains("周敏"));
        app.tap("tv_patientList_sort");
        app.tap("tv_sort_byTime");
        assertTrue(rows().toString(), rows().contains("周敏"));
    }
}
