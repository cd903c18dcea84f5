/*
 * Base class for one HTTP endpoint: a subclass supplies the host, the path, the inputs and the
 * response parsing, and get or post runs the request on a new thread. request clears the shared
 * header, field and raw-body state and calls putInputs to refill it. It then copies that state
 * before the worker starts, so put calls belong inside putInputs. The worker builds the URL or
 * body and reads the response as UTF-8. It passes the text through filterOutput into parseOutput
 * and reports to the listener on the main thread. APIException failures keep their own code and
 * message; other errors get -1 and a prefixed message.
 */
package top.onehundred.android.oneapi;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OneAPI {
    /**
     * Connect and read timeouts in milliseconds, 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Insertion-ordered, so headers and query parameters go out in the order putInputs added them.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> fields = new LinkedHashMap<>();
    /**
     * If putInputs sets rawBody, it replaces the form-encoded fields as the POST body.
     */
    private String rawContentType;
    private String rawBody;

    protected abstract String getHostname();

    protected abstract String getUrl();

    protected abstract void parseOutput(String output) throws Exception;

    /**
     * Hook for subclasses to add headers, fields or a raw body. It runs on the calling thread at
     * the start of every request.
     */
    public void putInputs() throws Exception {
    }

    /**
     * Hook that transforms the raw response text before parseOutput. It runs on the worker thread.
     */
    public String filterOutput(String output) throws Exception {
        return output;
    }

    public void putHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    /**
     * Null keys or values are skipped without error. Other values are stored through
     * String.valueOf, so 3 becomes "3".
     */
    public void putField(String key, Object value) {
        if (key != null && value != null) {
            fields.put(key, String.valueOf(value));
        }
    }

    public void putRaw(String contentType, String body) {
        rawContentType = contentType;
        rawBody = body;
    }

    public void get(APIListener listener) {
        request("GET", listener);
    }

    public void post(APIListener listener) {
        request("POST", listener);
    }

    private void request(final String method, final APIListener listener) {
        // Clearing first gives each call a clean start, so a reused instance does not resend the
        // previous call's inputs.
        headers.clear();
        fields.clear();
        rawContentType = null;
        rawBody = null;
        final String query;
        try {
            putInputs();
            query = encodeFields();
        } catch (Exception e) {
            fail(listener, e, "请求参数错误：");
            return;
        }
        // Copied so the worker does not read the map that a later request on this instance clears.
        final Map<String, String> requestHeaders = new LinkedHashMap<>(headers);
        // Without a raw body the request is form-url-encoded, and the body is the same query
        // string that GET would append.
        final String contentType = rawBody != null ? rawContentType : "application/x-www-form-urlencoded; charset=utf-8";
        final String body = rawBody != null ? rawBody : query;
        // Each request gets its own plain thread, so parseOutput runs off the main thread and must
        // not touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String output = execute(method, requestHeaders, query, contentType, body);
                    parseOutput(filterOutput(output));
                    success(listener);
                } catch (Exception e) {
                    fail(listener, e, "数据解析错误：");
                }
            }
        }).start();
    }

    private String execute(String method, Map<String, String> requestHeaders, String query,
                           String contentType, String body) throws Exception {
        String url = getHostname() + getUrl();
        // GET appends the query with & when the path already has one. For example, /list?page=1
        // plus type=2 gives /list?page=1&type=2.
        if ("GET".equals(method) && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only POST writes a body. Fixed-length streaming declares the UTF-8 byte count, not
            // the character count.
            if ("POST".equals(method)) {
                byte[] bytes = (body == null ? "" : body).getBytes("UTF-8");
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            throw new APIException(-1, "网络连接失败：" + detail(e));
        }
        try {
            int status = conn.getResponseCode();
            // A status of 400 or above becomes an APIException whose code is that status, so 404
            // gives code 404. Lower statuses are read as the body.
            if (status >= 400) {
                throw new APIException(status, "服务器错误（" + status + "）");
            }
            return read(conn.getInputStream());
        } catch (APIException e) {
            throw e;
        } catch (Exception e) {
            throw new APIException(-1, "网络连接失败：" + detail(e));
        } finally {
            // Runs on every path, including after a successful read.
            conn.disconnect();
        }
    }

    /**
     * Keys and values are URL-encoded as UTF-8. For example, name=a b and id=7 give name=a+b&id=7.
     * With no fields the result is an empty string.
     */
    private String encodeFields() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Buffers the whole stream before decoding, so a multi-byte UTF-8 character split across two
     * reads is not broken.
     */
    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * With a null listener the request still runs; only the notification is skipped.
     */
    private void success(final APIListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    /**
     * Falls back to the class name, so an exception with no message yields, for example,
     * NullPointerException.
     */
    private static String detail(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }

    /**
     * The prefix applies only to errors that are not APIException, which get code -1 and prefix
     * plus detail. Network and status errors arrive as APIException and keep their own message, so
     * in the worker only parsing errors get the 数据解析错误 prefix.
     */
    private void fail(final APIListener listener, Exception e, String prefix) {
        e.printStackTrace();
        final int code;
        final String message;
        if (e instanceof APIException) {
            code = ((APIException) e).getCode();
            message = e.getMessage();
        } else {
            code = -1;
            message = prefix + detail(e);
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, message);
            }
        });
    }
}
