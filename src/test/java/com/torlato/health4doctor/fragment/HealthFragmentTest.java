package com.torlato.health4doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.activity.ArticleDetailWebActivity;
import com.torlato.health4doctor.activity.HealthConsultationActivity;
import com.torlato.health4doctor.activity.HomeActivity;
import com.torlato.health4doctor.activity.OrderActivity;
import com.torlato.health4doctor.activity.PatientNewActivity;
import com.torlato.health4doctor.activity.SubjectActivity;

import org.junit.Test;

public class HealthFragmentTest extends AppJobTest {

    private void opens(String id, Class<?> screen) {
        app.tap(id);
        assertEquals(screen, app.top().getClass());
        app.back();
        assertEquals(HomeActivity.class, app.top().getClass());
    }

    @Test
    public void healthTabShowsHeaderCountsNextOrderAndArticlesEachOpeningItsScreen() {
        String start;
        synchronized (server.state()) {
            start = server.state().find("orders", "id", "1").get("serviceStartDate").getAsString();
        }
        logIn();
        String screen = screen();
        for (String shown : new String[] {"李明", "主任医师", "心血管内科", "北京第一示范医院", "您有1条新预约",
                "您有1位新患者申请随访", "我的患者\n  3", start}) {
            assertTrue(shown + "\n" + screen, screen.contains(shown));
        }
        assertEquals(3, ((ListView) app.find("lv_health_recommend")).getAdapter().getCount());

        app.tap("ll_health_healthConsultation");
        assertEquals(HealthConsultationActivity.class, app.top().getClass());
        assertEquals("最近预约的订单", "1", app.top().getIntent().getStringExtra("OrderId"));
        app.back();
        opens("niv_health_order", OrderActivity.class);
        opens("niv_health_patient", PatientNewActivity.class);
        app.tapItem("lv_health_recommend", 0);
        assertEquals(ArticleDetailWebActivity.class, app.top().getClass());
        app.back();
        app.tapItem("lv_health_recommend", 2);
        assertEquals(SubjectActivity.class, app.top().getClass());
    }
}
