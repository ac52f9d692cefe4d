package standin;

import static standin.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Part of the stand-in for the app's backend: the account paths, the app's config
 * (/hightversion/commonparams/getConstants), login (/doc/login), the SMS and voice codes
 * (/getValideCode, /getVioceValideCode), the register agreement (/patient/getRegistAgreement),
 * registering (/doc/registBase), a forgotten password (/doc/forgetPwd) and a password change
 * (/doc/modifyPwd). No SMS or call can be made: the code "sent" is printed to the server's output.
 */
class AccountPaths {

    /** A doctor's own fields that the app's user (UserBean) reads as stored. */
    private static final String[] USER_FIELDS = {"id", "mobile", "name", "gender", "age", "introduction",
            "isApproved", "hospitalId", "deparId", "jobtitleId", "acdetitleId", "meetUrl", "exchAccount",
            "exchType", "hxstatus", "hxuser", "hxpwd", "aliPhoto", "aliCertificate", "aliImage2D"};

    static void register(StandInServer server) {
        server.on("/hightversion/commonparams/getConstants", AccountPaths::constants);
        server.on("/doc/login", AccountPaths::login);
        server.on("/getValideCode", (request, state) -> sendCode(request, state, "短信"));
        server.on("/getVioceValideCode", (request, state) -> sendCode(request, state, "语音"));
        server.on("/patient/getRegistAgreement", AccountPaths::registAgreement);
        server.on("/doc/registBase", AccountPaths::register);
        server.on("/doc/forgetPwd", AccountPaths::forgetPwd);
        server.on("/doc/modifyPwd", AccountPaths::modifyPwd);
    }

    static boolean isMobile(String mobile) {
        return mobile.matches("1[3-9]\\d{9}");
    }

    static boolean isPassword(String password) {
        return password.length() >= 6 && password.length() <= 16;
    }

    /**
     * Makes a new six-digit code for the mobile (replacing one sent before) and prints it, as the
     * SMS or the voice call would tell it. The code stays with the server: the reply carries none.
     * The n-th code of a mobile is the same on each start of the server, so a user of the start
     * who read it in one run can type it in the next.
     */
    static Reply sendCode(Request request, State state, String way) {
        String mobile = request.param("mobile");
        if (!isMobile(mobile)) {
            return Reply.fail("400", "手机号码不正确");
        }
        JsonObject sent = state.find("validCodes", "mobile", mobile);
        if (sent == null) {
            sent = new JsonObject();
            sent.addProperty("mobile", mobile);
            sent.addProperty("count", 0);
            state.add("validCodes", sent);
        }
        int count = sent.get("count").getAsInt() + 1;
        String code = String.format("%06d", new Random((mobile + "#" + count).hashCode()).nextInt(1000000));
        sent.addProperty("count", count);
        sent.addProperty("code", code);
        System.out.println("standin: " + way + "验证码已发送至 " + mobile + "：" + code);
        return Reply.ok(new JsonObject());
    }

    /** Whether the code is the last one sent to the mobile and not used yet; a right one is used up. */
    private static boolean useCode(State state, String mobile, String code) {
        JsonObject sent = state.find("validCodes", "mobile", mobile);
        if (code.isEmpty() || !code.equals(str(sent, "code"))) {
            return false;
        }
        sent.addProperty("code", "");
        return true;
    }

    /** Refuses a bad mobile, a bad or unrepeated password; null when they are fine. */
    private static Reply checkInput(String mobile, String pwd, String rePwd) {
        if (!isMobile(mobile)) {
            return Reply.fail("400", "手机号码输入不正确");
        }
        if (!isPassword(pwd)) {
            return Reply.fail("400", "密码输入不正确，请输入6~16位密码");
        }
        if (!pwd.equals(rePwd)) {
            return Reply.fail("400", "重复密码不正确");
        }
        return null;
    }

    /** The register agreement: the server-held text of type "0" (SettingsPaths.settingContent). */
    static Reply registAgreement(Request request, State state) {
        JsonObject text = state.find("settingContents", "type", "0");
        if (text == null) {
            return Reply.fail("400", "暂无注册协议");
        }
        JsonObject data = new JsonObject();
        data.addProperty("content", str(text, "content"));
        return Reply.ok(data);
    }

    /** A new doctor with the mobile and password, once the code sent to that mobile is given. */
    static Reply register(Request request, State state) {
        String mobile = request.param("mobile");
        String pwd = request.param("pwd");
        Reply refused = checkInput(mobile, pwd, request.param("rePwd"));
        if (refused != null) {
            return refused;
        }
        if (state.find("doctors", "mobile", mobile) != null) {
            return Reply.fail("400", "该手机号已注册，请直接登录");
        }
        if (!useCode(state, mobile, request.param("validCode"))) {
            return Reply.fail("400", "验证码错误");
        }
        JsonObject doctor = new JsonObject();
        doctor.addProperty("id", String.valueOf(state.list("doctors").size() + 1));
        doctor.addProperty("mobile", mobile);
        doctor.addProperty("password", pwd);
        doctor.addProperty("isApproved", "0");
        doctor.addProperty("channelId", request.param("deviceId"));
        doctor.addProperty("deviceType", request.param("deviceType"));
        doctor.addProperty("invitCode", request.param("invitCode"));
        state.add("doctors", doctor);
        JsonObject data = new JsonObject();
        data.addProperty("id", Integer.parseInt(str(doctor, "id")));
        data.addProperty("mobile", mobile);
        return Reply.ok(data);
    }

    /** A registered doctor's new password, once the code sent to that mobile is given. */
    static Reply forgetPwd(Request request, State state) {
        String mobile = request.param("mobile");
        String pwd = request.param("pwd");
        Reply refused = checkInput(mobile, pwd, request.param("rePwd"));
        if (refused != null) {
            return refused;
        }
        JsonObject doctor = state.find("doctors", "mobile", mobile);
        if (doctor == null) {
            return Reply.fail("400", "该手机号尚未注册");
        }
        if (!useCode(state, mobile, request.param("validCode"))) {
            return Reply.fail("400", "验证码错误");
        }
        doctor.addProperty("password", pwd);
        return Reply.ok();
    }

    /** A logged-in doctor's new password, when the old one is right. */
    static Reply modifyPwd(Request request, State state) {
        JsonObject doctor = state.find("doctors", "id", request.param("id"));
        if (doctor == null) {
            return Reply.fail("400", "医生不存在");
        }
        if (!str(doctor, "password").equals(request.param("oldPwd"))) {
            return Reply.fail("400", "旧密码不正确");
        }
        String pwd = request.param("newPwd");
        if (!isPassword(pwd)) {
            return Reply.fail("400", "新密码输入不正确，请输入6~16位新密码");
        }
        if (!pwd.equals(request.param("reNewPwd"))) {
            return Reply.fail("400", "重复密码不正确");
        }
        doctor.addProperty("password", pwd);
        return Reply.ok();
    }

    /**
     * The config as ConfigBean reads it: a list of one object. isUpdate tells whether the seeded
     * newVersion is newer than the clientVersion sent; the ad image and update link point here.
     */
    static Reply constants(Request request, State state) {
        JsonObject config = state.obj("config").deepCopy();
        String link = state.baseUrl() + str(config, "updateUrl");
        config.addProperty("isUpdate", String.valueOf(
                newer(str(config, "newVersion"), request.param("clientVersion"))));
        config.addProperty("doctorGifPath", state.img(str(config, "doctorGifPath")));
        config.addProperty("updateUrl", link);
        config.addProperty("downUrl", link);
        JsonArray data = new JsonArray();
        data.add(config);
        return Reply.ok(data);
    }

    /** Checks mobile and password against the doctors; the push channel sent as deviceId is kept. */
    static Reply login(Request request, State state) {
        String mobile = request.param("mobile");
        String password = request.param("password");
        if (mobile.isEmpty() || password.isEmpty()) {
            return Reply.fail("400", "手机号码或密码不能为空");
        }
        JsonObject doctor = state.find("doctors", "mobile", mobile);
        if (doctor == null) {
            return Reply.fail("400", "该手机号尚未注册");
        }
        if (!str(doctor, "password").equals(password)) {
            return Reply.fail("400", "密码错误，请重新输入");
        }
        if (!request.param("deviceId").isEmpty()) {
            doctor.addProperty("channelId", request.param("deviceId"));
        }
        return Reply.ok(user(state, doctor));
    }

    /** The doctor as the app's user: own fields, the names of its hospital, department and titles, and picture URLs. */
    static JsonObject user(State state, JsonObject doctor) {
        JsonObject user = new JsonObject();
        for (String field : USER_FIELDS) {
            user.addProperty(field, str(doctor, field));
        }
        user.addProperty("hospital", name(state, "hospitals", str(doctor, "hospitalId")));
        user.addProperty("depar", name(state, "departments", str(doctor, "deparId")));
        user.addProperty("jobtitle", name(state, "jobtitles", str(doctor, "jobtitleId")));
        user.addProperty("acdetitle", name(state, "acdetitles", str(doctor, "acdetitleId")));
        user.addProperty("photo", state.img(str(doctor, "photo")));
        user.addProperty("certificate", state.img(str(doctor, "certificate")));
        user.addProperty("image2D", state.img(str(doctor, "image2D")));
        return user;
    }

    /** The name of the section's record with that id, "" when there is none. */
    static String name(State state, String section, String id) {
        return str(state.find(section, "id", id), "name");
    }

    /** Whether version a (such as 1.2.0) is newer than version b, compared number by number. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(x, i) - number(y, i);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
