/*
 * Checks the "mine" tab's profile flows against the fake server's records: personal information,
 * hospital and department choice, certification, the charge standard and the greeting. logInAs
 * logs in with a mobile number and opens that tab. doctor reads one field of a doctor's row while
 * holding the state's lock. stored resolves an image URL to the bytes the fake image store holds.
 * Some tests change server state or replace an endpoint with server.on, before logging in or
 * between steps, so the screens meet failing or incomplete replies.
 */
package com.torlato.health4doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.torlato.health4doctor.AppJobTest;
import com.torlato.health4doctor.utils.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import standin.Reply;
import standin.State;

/** Personal information, choosing a hospital and department, certification, charge standard and greetings. */
public class ProfileJobsTest extends AppJobTest {

    private void logInAs(String mobile) {
        logIn(mobile);
        app.tap("rb_home_mine");
    }

    private String doctor(String id, String field) {
        synchronized (server.state()) {
            return State.str(server.state().find("doctors", "id", id), field);
        }
    }

    /** The stored bytes behind a URL the image store gave out. */
    private byte[] stored(String url) {
        // Takes the part after "/oss/", whose 5 characters are skipped; for example
        // ".../oss/a/b.jpg" gives "a/b.jpg". A URL without "/oss/" gives indexOf -1, so the path
        // starts at index 4.
        return server.store().file(url.substring(url.indexOf("/oss/") + 5));
    }

    @Test
    public void personalInformationSavesTitlesGenderAndAnUploadedPhoto() {
        logInAs("13800138000");
        app.tap("ll_usercenter_userinfo");
        assertTrue(screen(), screen().contains("*职称 主任医师 教授"));
        app.tap("itemv_userinfo_title");
        // The wheel index picks the column: 0 holds the job title and 1 the academic title, stored
        // below as jobtitleId 2 and acdetitleId 3.
        app.wheel(0, "副主任医师");
        app.wheel(1, "讲师");
        app.tap("ll_popupWheelview_save");
        app.tap("itemv_userinfo_sex");
        app.wheel(0, "女");
        app.tap("ll_popupWheelview_save");
        app.tap("ll_userinfo_head");
        app.tap("tv_popupImg_gallery");
        app.tap("ll_title_right");
        assertEquals(HomeActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains("李明 副主任医师 心血管内科"));
        assertEquals("2", doctor("1", "jobtitleId"));
        assertEquals("3", doctor("1", "acdetitleId"));
        assertEquals("2", doctor("1", "gender"));
        // The photo picked from the gallery must be uploaded, so the stored aliPhoto URL has to
        // resolve to bytes in the image store.
        assertNotNull(stored(doctor("1", "aliPhoto")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoThatCannotBeDecodedIsLeftAsItWas() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "no picture".getBytes());
        Utility.commitImageToAli(RuntimeEnvironment.getApplication(), "rsd-doctorlogo", photo.getPath(), new Handler(), false);
        // The file must still hold its original bytes after the upload call.
        assertEquals("no picture", new String(Files.readAllBytes(photo.toPath())));
    }

    @Test
    public void aHospitalChosenByListOrByNameAndItsDepartmentComeBackToTheProfile() {
        logInAs("13800138000");
        app.tap("ll_usercenter_userinfo");
        app.tap("itemv_userinfo_hospital");
        // Item 1, then item 0, then item 1 are tapped to go down the list levels until a hospital
        // is chosen and the screen returns to UserInfoActivity.
        app.tapItem("lv_hospital_provincial", 1);
        app.tapItem("lv_hospital_provincial", 0);
        assertTrue(screen(), screen().contains("广州中山示范医院"));
        app.tapItem("lv_hospital_provincial", 1);
        assertEquals(UserInfoActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains("*医院 广州第一人民示范医院"));
        // a new hospital clears the department, which must be chosen again before saving
        app.tap("ll_title_right");
        assertTrue(app.toast().contains("为必填项"));
        app.tap("itemv_userinfo_hospital");
        app.tap("ll_hospital_search");
        app.type("et_hospitalResult_search", "南山");
        app.enter("et_hospitalResult_search");
        app.tapItem("lv_hospital_result", 0);
        app.tap("itemv_userinfo_department");
        assertTrue(screen(), screen().contains("骨科"));
        // Department position 2 is tapped after 骨科 is seen on the list.
        app.tapItem("lv_collection", 2);
        assertTrue(screen(), screen().contains("*医院 深圳南山示范医院"));
        app.tap("ll_title_right");
        // The hospital and department found by name search are saved as hospitalId 6, cityId 3 and
        // deparId 6.
        assertEquals("6", doctor("1", "hospitalId"));
        assertEquals("3", doctor("1", "cityId"));
        assertEquals("6", doctor("1", "deparId"));
    }

    @Test
    public void certificationUploadsTheCertificateAndThenShowsItInReview() {
        logInAs("13800138001");
        app.tap("ll_usercenter_userinfo");
        app.tap("tv_userinfo_btn");
        app.tap("tv_apply_agreement");
        assertTrue(screen(), screen().contains("网页：医生认证服务协议"));
        app.back();
        app.tap("rciv_apply_img");
        app.tap("tv_popupImg_takePhoto");
        app.tap("ll_apply_agreement");
        app.tap("tv_apply_btn");
        assertTrue(screen(), screen().contains("我们会有专业的客服人员与您取得联系"));
        app.tap("tv_alert_query");
        assertTrue(screen(), screen().contains("认证审核中"));
        // Submitting sets isApproved to 1, stores the login mobile as the contact number and
        // uploads the photographed certificate.
        assertEquals("1", doctor("2", "isApproved"));
        assertEquals("13800138001", doctor("2", "usefulMobile"));
        assertNotNull(stored(doctor("2", "aliCertificate")));
        app.tap("tv_userinfo_btn");
        assertTrue(screen(), screen().contains("医师资格证"));
        // The screen dump lists view ids, so the apply button's id must be absent once the
        // application is under review.
        assertFalse(screen(), screen().contains("tv_apply_btn"));
    }

    @Test
    public void certificationRefusesAMissingPhotoABadMobileAndAnUntickedAgreement() {
        logInAs("13800138001");
        app.tap("ll_usercenter_userinfo");
        app.tap("tv_userinfo_btn");
        // This tick holds through the checks below; the second tap on the agreement unticks it, so
        // the last submit fails only on the agreement.
        app.tap("ll_apply_agreement");
        app.tap("tv_apply_btn");
        assertEquals("请先选择证书", app.toast());
        app.tap("rciv_apply_img");
        app.tap("tv_popupImg_gallery");
        app.type("et_apply_phone", "");
        app.tap("tv_apply_btn");
        assertEquals("联系手机号不能为空", app.toast());
        // Eleven digits are not enough: this number starting with 12 is refused while 13912345678
        // passes the mobile check.
        app.type("et_apply_phone", "12345678901");
        app.tap("tv_apply_btn");
        assertEquals("联系手机号不正确", app.toast());
        app.type("et_apply_phone", "13912345678");
        app.tap("ll_apply_agreement");
        app.tap("tv_apply_btn");
        assertEquals("请先同意服务协议", app.toast());
        // None of the refused submits may change the doctor's isApproved, which stays 0.
        assertEquals("0", doctor("2", "isApproved"));
    }

    @Test
    public void chargeStandardChangesThePriceWithinTheRange() {
        logInAs("13800138000");
        app.tap("itemv_usercenter_charge");
        assertTrue(screen(), screen().contains("50元/次"));
        assertTrue(screen(), screen().contains("默认价格50元，可设置范围20～200元"));
        // 80 lies within the 20 to 200 range, so it is applied directly after confirming and shown
        // when the screen is opened again.
        app.type("et_chargeStandart_money", "80");
        app.tap("tv_chargeStandard_btn");
        app.tap("tv_alert_query");
        assertEquals("您的服务价格已经修改成功！", app.toast());
        app.tap("itemv_usercenter_charge");
        assertTrue(screen(), screen().contains("80元/次"));
    }

    @Test
    public void chargeStandardRefusesEmptyMalformedAndHugePricesAndSendsOutOfRangeOnesToReview() {
        logInAs("13800138000");
        app.tap("itemv_usercenter_charge");
        app.tap("tv_chargeStandard_btn");
        assertEquals("请输入上调的价格", app.toast());
        // A lone "." is refused as malformed, and 1000000 is refused against the limit of
        // 1,000,000.00.
        app.type("et_chargeStandart_money", ".");
        app.tap("tv_chargeStandard_btn");
        assertEquals("价格输入不正确", app.toast());
        app.type("et_chargeStandart_money", "1000000");
        app.tap("tv_chargeStandard_btn");
        assertEquals("价格必须小于1,000,000.00", app.toast());
        app.type("et_chargeStandart_money", "300");
        app.tap("tv_chargeStandard_btn");
        app.tap("tv_alert_query");
        assertEquals("您的调价申请已经提交，请耐心等待工作人员的审核。", app.toast());
        synchronized (server.state()) {
            JsonObject price = server.state().find("servicePrices", "docId", "1");
            // An out-of-range price goes to review: price stays 50 while updatePrice holds 300.
            assertEquals("50", State.str(price, "price"));
            assertEquals("300", State.str(price, "updatePrice"));
        }
        app.tap("itemv_usercenter_charge");
        // Once a change is under review, the button shows 审核中 and the price field is disabled.
        assertTrue(screen(), screen().contains("[tv_chargeStandard_btn] 审核中"));
        assertFalse(app.find("et_chargeStandart_money").isEnabled());
    }

    @Test
    public void greetingsShowAndChangeTheMessageToNewPatientsButNotToNothing() {
        logInAs("13800138000");
        app.tap("itemv_usercenter_setting");
        app.tap("ll_greetings");
        assertTrue(screen(), screen().contains("您好，我是心血管内科李明医生"));
        // An empty greeting is refused, and the stored defaultMsg changes only on the valid save.
        app.type("edittext", "");
        app.tap("tv_save");
        assertEquals("问候语不能为空", app.toast());
        app.type("edittext", "您好，请说明症状和用药。");
        app.tap("tv_save");
        assertEquals("保存成功", app.toast());
        assertEquals(SettingActivity.class, app.top().getClass());
        synchronized (server.state()) {
            assertEquals("您好，请说明症状和用药。",
                    State.str(server.state().find("greetings", "docId", "1"), "defaultMsg"));
        }
    }

    @Test
    public void chargeStandardWhosePriceFailedToLoadStillTakesAChangeTheServerAccepts() {
        logInAs("13800138000");
        JsonObject price;
        synchronized (server.state()) {
            price = server.state().find("servicePrices", "docId", "1");
            // The price row is removed so loading the screen fails with 医生不存在, then put back
            // before submitting so the save can succeed.
            server.state().remove("servicePrices", price);
        }
        app.tap("itemv_usercenter_charge");
        assertEquals("医生不存在", app.toast());
        synchronized (server.state()) {
            server.state().add("servicePrices", price);
        }
        app.type("et_chargeStandart_money", "80");
        app.tap("tv_chargeStandard_btn");
        app.tap("tv_alert_query");
        assertEquals("操作成功", app.toast());
        // The accepted change returns to HomeActivity and stores 80 as the price itself.
        assertEquals(HomeActivity.class, app.top().getClass());
        synchronized (server.state()) {
            assertEquals("80", State.str(server.state().find("servicePrices", "docId", "1"), "price"));
        }
    }

    @Test
    public void personalInformationOpensForADoctorWithoutAJobTitle() {
        logInAs("13800138000");
        // The detail reply carries no job title fields, yet the screen must open, show the
        // in-review state from isApproved 1 and show no request failure.
        JsonObject detail = new JsonObject();
        detail.addProperty("id", "1");
        detail.addProperty("name", "李明");
        detail.addProperty("hospital", "北京第一示范医院");
        detail.addProperty("depar", "心血管内科");
        detail.addProperty("isApproved", "1");
        server.on("/doc/getDocDetail", (request, state) -> Reply.ok(detail));
        app.tap("ll_usercenter_userinfo");
        assertEquals(UserInfoActivity.class, app.top().getClass());
        String screen = screen();
        assertTrue(screen, screen.contains("[tv_userinfo_btn] 认证审核中"));
        assertFalse(screen, screen.contains("请求失败"));
    }

    @Test
    public void fillingInTheMissingTitleSavesWithTheStoredHospital() {
        synchronized (server.state()) {
            // Doctor 3 gets province, city, hospital and department ids before logging in, so the
            // profile opens already filled with 北京第一示范医院.
            JsonObject doctor = server.state().find("doctors", "id", "3");
            doctor.addProperty("provId", "1");
            doctor.addProperty("cityId", "1");
            doctor.addProperty("hospitalId", "1");
            doctor.addProperty("deparId", "1");
        }
        logInPastTheAd("13800138002");
        // Logging in as this doctor lands on UserInfoActivity rather than the home screen.
        assertEquals(UserInfoActivity.class, app.top().getClass());
        assertTrue(screen(), screen().contains("*医院 北京第一示范医院"));
        app.tap("itemv_userinfo_title");
        app.wheel(0, "副主任医师");
        app.wheel(1, "讲师");
        app.tap("ll_popupWheelview_save");
        app.tap("ll_title_right");
        assertEquals(HomeActivity.class, app.top().getClass());
        assertEquals("2", doctor("3", "jobtitleId"));
        // Saving after only the title is chosen keeps the stored hospitalId 1.
        assertEquals("1", doctor("3", "hospitalId"));
    }
}
