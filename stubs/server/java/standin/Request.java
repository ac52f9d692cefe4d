package standin;

import java.util.Map;

/**
 * Part of the stand-in for the app's backend: one request as a path handler sees it, with the
 * parameters of its query string (GET) or form body (POST), decoded.
 */
public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params;

    Request(String method, String path, Map<String, String> params) {
        this.method = method;
        this.path = path;
        this.params = params;
    }

    /** The parameter's value, trimmed; "" when it wasn't sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }
}
