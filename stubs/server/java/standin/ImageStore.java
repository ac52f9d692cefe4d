package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the two picture stores the app uploads to, which can't be had: the image store
 * (OSS) that OssFileUploadsUtils puts files in (its setting OssFileUploadsUtils.OSS_URL points at
 * BASE/oss), and the picture host UrlsBase.IMG_URL that HealthBase's HttpTools.postImg posts to.
 * A PUT to /oss/BUCKET/FOLDER/NAME keeps the body under BUCKET/FOLDER/NAME; a GET of that path
 * serves it back. A multipart POST to /uploadPhoto or /uploadCertificated (a "type" field and a
 * "file") keeps the file as /oss/photo/TYPE/NAME or /oss/certificate/TYPE/NAME and replies its
 * URL as JsonHandler.getJson_uploadPhoto reads it ({"data":{"url":...}}).
 */
public class ImageStore {
    static final String PREFIX = "/oss/";
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

    /**
     * Objects live only in this map and are lost when the server stops, unlike OSS, which keeps
     * them.
     */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<String, String> types = new HashMap<String, String>();

    boolean handles(String path) {
        return path.startsWith(PREFIX) || path.equals("/uploadPhoto") || path.equals("/uploadCertificated");
    }

    /** The file kept under BUCKET/FOLDER/NAME, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    synchronized Reply answer(String method, String path, String host, String contentType, byte[] body) {
        if (path.startsWith(PREFIX)) {
            String key = path.substring(PREFIX.length());
            if ("PUT".equals(method) && key.matches("[^/]+/.*[^/]")) {
                keep(key, contentType, body);
                return Reply.file("text/plain", new byte[0]);
            }
            byte[] file = files.get(key);
            // Only GET reads an object here; a HEAD or DELETE gets not found, where OSS would
            // describe or remove it.
            return "GET".equals(method) && file != null ? Reply.file(types.get(key), file) : Reply.notFound(path);
        }
        String boundary = contentType == null ? null : value(contentType, "boundary=");
        if (!"POST".equals(method) || boundary == null) {
            return Reply.fail("400", "请以表单上传图片");
        }
        String type = "";
        String key = null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = text.split(Pattern.quote("--" + boundary));
        int at = 0;
        for (String part : parts) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = DISPOSITION.matcher(head < 0 ? "" : part.substring(0, head));
            if (m.find()) {
                int start = at + head + 4;
                int end = at + part.length() - (part.endsWith("\r\n") ? 2 : 0);
                if (m.group(2) == null && m.group(1).equals("type")) {
                    type = new String(body, start, end - start, StandardCharsets.UTF_8).trim();
                } else if (m.group(1).equals("file") && m.group(2) != null && end > start) {
                    key = (path.equals("/uploadPhoto") ? "photo/" : "certificate/")
                            + (type.isEmpty() ? "" : type + "/") + m.group(2).replaceAll(".*[/\\\\]", "");
                    keep(key, value(part.substring(0, head), "Content-Type:"), Arrays.copyOfRange(body, start, end));
                }
            }
            at += part.length() + boundary.length() + 2;
        }
        if (key == null) {
            return Reply.fail("400", "请选择要上传的图片");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + host + PREFIX + key);
        return Reply.ok(data);
    }

    private void keep(String key, String contentType, byte[] body) {
        files.put(key, body);
        types.put(key, contentType == null ? "application/octet-stream" : contentType);
    }

    /** What follows the name in a header value, up to ";" or the line's end, unquoted. */
    private static String value(String header, String name) {
        int i = header.indexOf(name);
        if (i < 0) {
            return null;
        }
        String v = header.substring(i + name.length()).split("[;\r\n]")[0].trim();
        return v.replace("\"", "");
    }
}
