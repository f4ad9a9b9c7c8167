// Stand-in for the GT Noticias HTTP news API (news_api/*, app/apiMobile2.ashx, devel/uploadpicture.ashx):
// a small in-memory test server that computes its answers from data.json and per-instance state.
package gtstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.*;
import javax.imageio.ImageIO;
import org.json.*;

public class NewsApiServer {
    private HttpServer http;
    private JSONObject data;
    /**
     * Bookmarks, votes and avatars, and the vote counts added into data, are held only in memory,
     * so a restart loses them.
     */
    private final Set<String> bookmarks = new HashSet<>();
    private final Set<String> votes = new HashSet<>();
    private final Map<String, byte[]> avatars = new HashMap<>();

    public static NewsApiServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        NewsApiServer s = new NewsApiServer();
        try (InputStream in = NewsApiServer.class.getResourceAsStream("data.json")) {
            s.data = new JSONObject(new String(read(in), "UTF-8"));
        } catch (Exception e) {
            throw new IOException("cannot load data.json", e);
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    private String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String base() {
        return root() + "news_api/";
    }

    public String uploadUrl() {
        return root() + "devel/uploadpicture.ashx";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] a) throws IOException {
        NewsApiServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println(s.base());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            p.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(read(ex.getRequestBody()), "UTF-8"), p);
            String path = ex.getRequestURI().getPath();
            Object r = null;
            if (path.equals("/devel/uploadpicture.ashx")) r = upload(p);
            else if (path.startsWith("/news_api/")) r = route(path.substring(10), p, ex);
            if (r == null) send(ex, 404, "text/plain", "Not found".getBytes("UTF-8"));
            else if (r instanceof JSONObject) send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream o = ex.getResponseBody();
        o.write(body);
        o.close();
    }

    /** Returns a JSONObject to send, Boolean.TRUE when already answered, or null for 404. */
    private Object route(String r, Map<String, String> p, HttpExchange ex) throws Exception {
        int id = num(p.get("id"));
        String d = p.containsKey("device") ? p.get("device") : "";
        boolean acc = "true".equalsIgnoreCase(p.get("acumulada"));
        switch (r) {
            case "deportes_gt.php": return list(p.get("categoria"));
            case "get_news_detail_gt.php": return detail(id);
            case "addbookmark_gt.php": return toggle(id, d);
            case "bookmarks_gt.php": return bookmarks(d);
            case "get_datos_encuesta_gt.php": return poll(id, d);
            case "updatevote_gt.php": return vote(id, d, num(p.get("vote")));
            case "tabla_noticias.php": return table(p.get("liga"), acc);
            case "ligaguate.php": return table("gt", acc);
            case "videosgtdeportes.ashx": return videos();
            case "app/apiMobile2.ashx": return mobile(p);
        }
        if (r.startsWith("web/") && r.endsWith(".html")) {
            JSONObject n = find("noticias", num(r.substring(4, r.length() - 5)));
            if (n == null) return null;
            String t = n.getString("titulo").replace("&", "&amp;").replace("<", "&lt;");
            // The article page carries only the title, not the story's text or pictures.
            send(ex, 200, "text/html; charset=utf-8", ("<html><title>" + t + "</title><h1>" + t + "</h1></html>").getBytes("UTF-8"));
            return Boolean.TRUE;
        }
        if (r.startsWith("img/")) {
            if (r.startsWith("img/avatars/") && r.endsWith(".jpg")) {
                byte[] b = avatars.get(r.substring(12, r.length() - 4));
                if (b != null) {
                    send(ex, 200, "image/jpeg", b);
                    return Boolean.TRUE;
                }
            }
            // Any image path other than a stored avatar gets a flat 64x48 PNG coloured from the
            // path's hash, not a real picture.
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            int c = r.hashCode() & 0xFFFFFF;
            for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
            return Boolean.TRUE;
        }
        return null;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static JSONObject ok(int success) throws Exception {
        return new JSONObject().put("success", success);
    }

    private String abs(String rel) {
        return rel.isEmpty() ? "" : base() + rel;
    }

    private JSONObject find(String k, int id) throws Exception {
        JSONArray a = data.getJSONArray(k);
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getInt("id") == id) return a.getJSONObject(i);
        return null;
    }

    private JSONObject article(int id) throws Exception {
        JSONObject n = find("noticias", id);
        return n != null && n.getInt("tipo") == 0 ? n : null;
    }

    /** mode 0: list item (with tipo); 1: related (with contenido); 2: detail (contenido and imagenes). */
    private JSONObject item(JSONObject n, int mode) throws Exception {
        int id = n.getInt("id");
        JSONObject o = new JSONObject().put("id", id).put("titulo", n.getString("titulo"));
        if (mode > 0) o.put("contenido", n.getString("contenido"));
        o.put("medio", n.getString("medio")).put("fecha", n.getString("fecha"))
                .put("url", n.has("url") ? n.getString("url") : base() + "web/" + id + ".html")
                .put("imagen", abs(n.getString("img"))).put("categoria", n.getString("categoria"));
        if (mode == 0) o.put("tipo", n.getInt("tipo"));
        if (mode == 2) {
            JSONArray f = n.getJSONArray("fotos"), im = new JSONArray();
            for (int i = 0; i < f.length(); i++) im.put(URLEncoder.encode(abs(f.getString(i)), "UTF-8"));
            o.put("imagenes", im);
        }
        return o;
    }

    private JSONObject list(String categoria) throws Exception {
        JSONArray a = data.getJSONArray("noticias"), out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject n = a.getJSONObject(i);
            if (n.getString("seccion").equalsIgnoreCase(categoria)) out.put(item(n, 0));
        }
        return ok(1).put("noticias", out);
    }

    private JSONObject detail(int id) throws Exception {
        JSONObject n = article(id);
        if (n == null) return ok(0);
        JSONArray a = data.getJSONArray("noticias"), rel = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.getInt("tipo") == 0 && o.getInt("id") != id && o.getString("categoria").equals(n.getString("categoria")))
                rel.put(item(o, 1));
        }
        return ok(1).put("noticias", new JSONArray().put(item(n, 2))).put("relacionadas", rel);
    }

    private JSONObject toggle(int id, String device) throws Exception {
        if (article(id) == null) return ok(0);
        String k = device + "\n" + id;
        boolean now = !bookmarks.remove(k) && bookmarks.add(k);
        return ok(1).put("bookmarked", now);
    }

    private JSONObject bookmarks(String device) throws Exception {
        Map<String, JSONArray> secs = new LinkedHashMap<>();
        JSONArray a = data.getJSONArray("noticias");
        for (int i = 0; i < a.length(); i++) {
            JSONObject n = a.getJSONObject(i);
            if (!bookmarks.contains(device + "\n" + n.getInt("id"))) continue;
            String c = n.getString("categoria");
            secs.computeIfAbsent(c, x -> new JSONArray()).put(item(n, 0));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : secs.entrySet())
            out.put(new JSONObject().put("titulo", e.getKey()).put("articulos", e.getValue()));
        return ok(1).put("secciones", out);
    }

    private JSONObject poll(int id, String device) throws Exception {
        JSONObject e = find("encuestas", id);
        if (e == null) return ok(0);
        JSONArray it = e.getJSONArray("items"), out = new JSONArray();
        int total = 0;
        for (int i = 0; i < it.length(); i++) total += it.getJSONObject(i).getInt("votos");
        for (int i = 0; i < it.length(); i++) {
            JSONObject o = it.getJSONObject(i);
            int v = o.getInt("votos");
            out.put(new JSONObject().put("label", o.getString("label"))
                    .put("porcentaje", total == 0 ? 0 : (int) Math.round(100.0 * v / total))
                    .put("color", o.getString("color")).put("votos", v).put("imgUrl", abs(o.getString("img"))));
        }
        return ok(1).put("voted", votes.contains(device + "\n" + id))
                .put("titulo", e.getString("titulo")).put("contenido", e.getString("contenido"))
                .put("estado", e.getInt("estado")).put("imagen", abs(e.getString("img"))).put("items", out);
    }

    private JSONObject vote(int id, String device, int option) throws Exception {
        JSONObject e = find("encuestas", id);
        String k = device + "\n" + id;
        if (e == null || e.getInt("estado") != 0 || votes.contains(k)) return ok(0);
        JSONArray it = e.getJSONArray("items");
        if (option < 1 || option > it.length()) return ok(0);
        JSONObject o = it.getJSONObject(option - 1);
        o.put("votos", o.getInt("votos") + 1);
        votes.add(k);
        return ok(1);
    }

    private JSONObject table(String liga, boolean acumulada) throws Exception {
        JSONObject l = liga == null ? null : data.getJSONObject("ligas").optJSONObject(liga);
        if (l == null) return ok(0);
        JSONArray ts = l.getJSONArray("torneos");
        boolean acc = acumulada && l.has("acumulada");
        // stats per team: PJ, PG, PE, PP, GF, GC, Puntos
        final Map<String, int[]> st = new LinkedHashMap<>();
        for (int t = acc ? 0 : ts.length() - 1; t < ts.length(); t++) {
            JSONArray ms = ts.getJSONObject(t).getJSONArray("partidos");
            for (int i = 0; i < ms.length(); i++) {
                JSONArray m = ms.getJSONArray(i);
                for (int s = 0; s < 2; s++) {
                    int gf = m.getInt(2 + s), gc = m.getInt(3 - s);
                    int[] x = st.computeIfAbsent(m.getString(s), k -> new int[7]);
                    x[0]++;
                    x[gf > gc ? 1 : gf == gc ? 2 : 3]++;
                    x[4] += gf;
                    x[5] += gc;
                    x[6] += gf > gc ? 3 : gf == gc ? 1 : 0;
                }
            }
        }
        List<String> names = new ArrayList<>(st.keySet());
        names.sort((a, b) -> {
            int[] x = st.get(a), y = st.get(b);
            if (x[6] != y[6]) return y[6] - x[6];
            if (x[4] - x[5] != y[4] - y[5]) return (y[4] - y[5]) - (x[4] - x[5]);
            if (x[4] != y[4]) return y[4] - x[4];
            return a.compareTo(b);
        });
        JSONObject logos = data.getJSONObject("equipos");
        String[] keys = {"PJ", "PG", "PE", "PP", "GF", "GC", "Puntos"};
        JSONArray eq = new JSONArray();
        for (int i = 0; i < names.size(); i++) {
            String n = names.get(i), logo = logos.optString(n, n);
            JSONObject o = new JSONObject().put("posicion", i + 1).put("Eq", n);
            for (int k = 0; k < keys.length; k++) o.put(keys[k], st.get(n)[k]);
            eq.put(o.put("logo", logo).put("logopath", base() + "img/logos/" + logo + ".png"));
        }
        return ok(1)
                .put("torneo", acc ? l.getString("acumulada") : ts.getJSONObject(ts.length() - 1).getString("torneo"))
                .put("includesacumulada", l.has("acumulada")).put("equipos", eq);
    }

    private JSONObject videos() throws Exception {
        JSONArray a = data.getJSONArray("videos"), out = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            JSONObject v = new JSONObject(a.getJSONObject(i).toString()); // id, title, description, thumb, date, views, likes
            out.put(v.put("thumb", abs(v.getString("thumb"))));
        }
        return ok(1).put("videos", out);
    }

    private JSONObject profile(String token) throws Exception {
        return token == null ? null : data.getJSONObject("perfiles").optJSONObject(token);
    }

    private static JSONObject result(boolean ok) throws Exception {
        return new JSONObject().put("resultado", ok ? "OK" : "ERROR");
    }

    private JSONObject mobile(Map<String, String> p) throws Exception {
        JSONObject pr = profile(p.get("fantasytoken"));
        String act = p.get("activity");
        if (pr == null) return result(false);
        if ("getmyprofile".equals(act)) return new JSONObject(pr.toString()).put("resultado", "OK");
        if (!"setprofile".equals(act)) return result(false);
        String f = p.get("fechanac");
        if (f != null && !f.matches("\\d{4}-\\d{2}-\\d{2}")) return result(false);
        for (String k : new String[] {"firstname", "lastname", "eqfav", "city", "gender", "teamname", "phone"})
            if (p.containsKey(k)) pr.put(k, p.get(k));
        if (f != null) pr.put("birthdate", f + "T00:00:00");
        return result(true);
    }

    private JSONObject upload(Map<String, String> p) throws Exception {
        JSONObject pr = profile(p.get("token"));
        String b64 = p.get("base64"), name = p.get("ImageName");
        if (pr == null || b64 == null || name == null) return result(false);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return result(false);
        }
        if (name.endsWith(".jpg")) name = name.substring(0, name.length() - 4);
        avatars.put(name, bytes);
        pr.put("avatar", name);
        return result(true);
    }
}
