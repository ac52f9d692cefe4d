package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the app's backend: its replies. The app's replies are
 * {"status":"200","msg":...,"data":...}; a refusal carries the server's status and a message the
 * app shows, still with HTTP 200 (Volley would turn any other HTTP code into its own error).
 */
public class Reply {
    private static final Gson GSON = new Gson();

    final int code;
    final String contentType;
    final byte[] body;
    private final String summary;

    private Reply(int code, String contentType, byte[] body, String summary) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
        this.summary = summary;
    }

    /** Status "200" with the data (a JsonElement, or any object Gson turns into JSON). */
    public static Reply ok(Object data) {
        return json(200, "200", "操作成功", data);
    }

    /** Status "200" with no data. */
    public static Reply ok() {
        return ok(null);
    }

    /** A refusal: the server's status and its message. */
    public static Reply fail(String status, String msg) {
        return json(200, status, msg, null);
    }

    static Reply notFound(String path) {
        return json(404, "404", "没有这个接口：" + path, null);
    }

    static Reply error(Exception e) {
        return json(500, "500", "服务器错误：" + e, null);
    }

    /** An HTML page (the app loads some pages straight into a WebView), with its HTTP code. */
    public static Reply html(int code, String html) {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        return new Reply(code, "text/html;charset=UTF-8", body, "text/html " + code + " " + body.length + " bytes");
    }

    static Reply png(byte[] png) {
        return new Reply(200, "image/png", png, "image/png " + png.length + " bytes");
    }

    static Reply file(String contentType, byte[] body) {
        return new Reply(200, contentType, body, contentType + " " + body.length + " bytes");
    }

    static Reply gif(byte[] gif) {
        return new Reply(200, "image/gif", gif, "image/gif " + gif.length + " bytes");
    }

    private static Reply json(int code, String status, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        String text = reply.toString();
        return new Reply(code, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8), text);
    }

    @Override
    public String toString() {
        return summary;
    }
}
