/*
 * Builds one url-encoded string from the map and opens a single HttpURLConnection to send it. It
 * reads the whole response into memory before parsing, and closes the connection in every case.
 */
package dravetor.com.gtnoticias;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the parameters url-encoded, in the query for GET and in the body for POST, and parses the
 * answer as a JSON object. A parameter whose value is null is left out.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, Map<String, String> params) throws IOException, JSONException {
        StringBuilder query = new StringBuilder();
        // Pairs come in the map's own iteration order; with {id=5, device=null} the query is just
        // id=5.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null) continue;
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        // Any method other than exactly "POST" is sent as a GET.
        boolean post = method.equals("POST");
        // The ? is added only when there is something to send, so an empty map leaves the URL
        // unchanged.
        HttpURLConnection conn = (HttpURLConnection) new URL(post || query.length() == 0 ? url : url + "?" + query).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // A non-success status makes getInputStream throw an IOException, which reaches the
            // caller, and so does a body that is not a JSON object.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
