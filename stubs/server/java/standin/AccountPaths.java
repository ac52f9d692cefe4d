package standin;

import static standin.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the app's backend: the account paths, the app's config
 * (/hightversion/commonparams/getConstants) and login (/doc/login).
 */
class AccountPaths {

    /** A doctor's own fields that the app's user (UserBean) reads as stored. */
    private static final String[] USER_FIELDS = {"id", "mobile", "name", "gender", "age", "introduction",
            "isApproved", "hospitalId", "deparId", "jobtitleId", "acdetitleId", "meetUrl", "exchAccount",
            "exchType", "hxstatus", "hxuser", "hxpwd", "aliPhoto", "aliCertificate", "aliImage2D"};

    static void register(StandInServer server) {
        server.on("/hightversion/commonparams/getConstants", AccountPaths::constants);
        server.on("/doc/login", AccountPaths::login);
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
