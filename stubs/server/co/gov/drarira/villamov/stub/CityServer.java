// Stand-in for the city's web services (Villavicencio mobility office) that the app calls: every
// answer is computed from the request and stubs/server/data.json. For local runs and tests only.
package co.gov.drarira.villamov.stub;

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import org.json.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class CityServer implements HttpHandler {
    /** The loaded data file; read live on every request, so tests may change it in-process. */
    public final JSONObject data;

    /** The bound servers are kept in the system properties, so that a second class loader (a
     *  Robolectric sandbox, say) points them at its own instance instead of binding again. */
    private static final String SERVERS = "co.gov.drarira.villamov.stub.CityServer.servers";
    private static final String PASS = "stubpass";
    private static final String[] MOROSO = {"CONS_MOR", "ID_MOROSO", "N_RES", "FECHA_RES", "T_SANCION", "VLR_MULTA",
        "TIPO_ESTADO", "NRO_COMPARENDO", "FECHA_COMPARENDO", "COD_INFR", "NOMBRE", "PLACA"};
    private static final String[] COMP = {"NRO_COMPARENDO", "FECHA", "COD_INFRACCION", "NUMERO_PLACA", "VLR_COMPARENDO", "ESTADO"};
    private static CityServer running;

    private CityServer(JSONObject data) {
        this.data = data;
    }

    public static void main(String[] a) throws InterruptedException {
        start();
        System.out.println("Servidor de la ciudad en 127.0.0.1:80, 82, 443 (https) y 8095");
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM (ports 80, 82, 8095 and 443 on 127.0.0.1) and makes this JVM trust it. */
    @SuppressWarnings("unchecked")
    public static synchronized CityServer start() {
        if (running != null) return running;
        try {
            CityServer s = new CityServer(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8)));
            SSLContext ssl = sslContext();
            synchronized (System.getProperties()) {
                List<HttpServer> servers = (List<HttpServer>) System.getProperties().get(SERVERS);
                if (servers == null) {
                    servers = new ArrayList<>();
                    InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
                    try {
                        for (int port : new int[] {80, 82, 8095, 443}) {
                            HttpServer h = port == 443 ? HttpsServer.create(new InetSocketAddress(lo, port), 50)
                                    : HttpServer.create(new InetSocketAddress(lo, port), 50);
                            if (h instanceof HttpsServer) ((HttpsServer) h).setHttpsConfigurator(new HttpsConfigurator(ssl));
                            h.setExecutor(Executors.newCachedThreadPool(r -> {
                                Thread t = new Thread(r, "city-server");
                                t.setDaemon(true);
                                return t;
                            }));
                            servers.add(h);
                        }
                    } catch (IOException e) {
                        for (HttpServer h : servers) h.stop(0);
                        throw e;
                    }
                    for (HttpServer h : servers) h.start();
                    System.getProperties().put(SERVERS, servers);
                } else {
                    for (HttpServer h : servers) h.removeContext("/");
                }
                for (HttpServer h : servers) h.createContext("/", s);
            }
            SSLContext.setDefault(ssl);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            return running = s;
        } catch (Exception e) {
            throw new IllegalStateException("City stand-in server could not start: " + e, e);
        }
    }

    /** A self-signed key made once with keytool: the server's key, and this JVM's trust. */
    private static SSLContext sslContext() throws Exception {
        File f = new File("target/stub-server.p12");
        if (!f.exists()) {
            f.getAbsoluteFile().getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "city",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=api.mobility-authority.example",
                    "-ext", "SAN=dns:api.mobility-authority.example,dns:city-transit.example,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", f.getPath(), "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), UTF_8);
            if (p.waitFor() != 0) throw new IllegalStateException("keytool: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(f)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if (!path.endsWith(".asmx")) q.putAll(params(body));
            Object r;
            synchronized (data) {
                r = answer(path, q, body);
            }
            String type = "text/plain; charset=utf-8";
            byte[] out;
            if (r == null) {
                out = ("No encontrado: " + path).getBytes(UTF_8);
            } else if (r instanceof BufferedImage) {
                String fmt = path.endsWith(".jpg") ? "jpeg" : "png";
                type = "image/" + fmt;
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                ImageIO.write((BufferedImage) r, fmt, b);
                out = b.toByteArray();
            } else {
                if (r instanceof JSONArray) type = "application/json; charset=utf-8";
                else if (r.toString().startsWith("<")) type = "text/xml; charset=utf-8";
                out = r.toString().getBytes(UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(r == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            if (out.length > 0) ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private Object answer(String path, Map<String, String> q, String body) throws JSONException {
        String id = q.getOrDefault("id", "").trim(), placa = q.getOrDefault("placa", "").trim().toUpperCase();
        switch (path) {
            case "/home/semovi/version.php": return data.get("version").toString();
            case "/files/permisos/picoyplacan2.php": return excepcion(id.toUpperCase());
            case "/files/picoyplacadia2.php": return picoYPlaca(id);
            case "/agentes/wscomparendos.php": return coactivo(id);
            case "/home/semovi/consultam.php": return proceso(id);
            case "/patios/webservice.php": return patios(placa);
            case "/agentes/wsdocumentosa.php": return documentos(id.toUpperCase());
            case "/files/url.php": return bus(placa);
            case "/files/taximetro/ciudadano.php": return ciudadano(placa, q.get("lat"), q.get("long"));
            case "/files/taximetro/atoken.php": return atoken(q.getOrDefault("token", ""));
            case "/files/taximetro/dimagen.php": return picture(q.get("documento"), 48, 48);
            case "/home/semovi/consultai.php": return picture(id, 160, 90);
            case "/home/semovi/noticias.php": return noticias();
            case "/data/paraderos.xml": return kml();
            case "/WSDetalleMoroso.asmx": return soap("DetalleMoroso", MOROSO, idMoroso(body), "multas");
            case "/WSDetalleComp.asmx": return soap("DetalleComparendo", COMP, idMoroso(body), "comparendos");
        }
        if (path.startsWith("/webservicetaxi/")) return conductores(path.substring(16).trim().toUpperCase());
        if (path.startsWith("/webservicefotoc/")) return picture(path.substring(17), 48, 48);
        Matcher m = Pattern.compile("/agentes/app/banner([1-3])\\.jpg").matcher(path);
        return m.matches() ? picture("banner" + m.group(1), 640, 240) : null;
    }

    // --- pico y placa ---

    private String excepcion(String placa) throws JSONException {
        JSONObject e = data.getJSONObject("excepciones").optJSONObject(placa);
        if (e == null || vencido(e.getString("hasta"))) return "";
        return "El vehiculo de placa " + placa + " tiene excepcion de pico y placa por " + e.getString("motivo")
                + ", vigente hasta el " + e.getString("hasta") + ".";
    }

    private JSONArray picoYPlaca(String digito) throws JSONException {
        JSONArray out = new JSONArray(), dias = data.getJSONArray("picoyplaca");
        for (int i = 0; i < dias.length(); i++) {
            JSONArray dig = dias.getJSONObject(i).getJSONArray("digitos");
            for (int j = 0; j < dig.length(); j++) {
                if (String.valueOf(dig.getInt(j)).equals(digito)) out.put(copy(dias.getJSONObject(i), "dia", "horario", "zona"));
            }
        }
        return out;
    }

    // --- fines: coactive collection (JSON) and the two SOAP services ---

    private long valor(String infraccion) throws JSONException {
        return data.getJSONObject("smdlvPorTipo").getLong(infraccion.substring(0, 1)) * data.getLong("salarioDiario");
    }

    private JSONArray coactivo(String cedula) throws JSONException {
        JSONObject p = data.getJSONObject("personas").optJSONObject(cedula), c = p == null ? null : p.optJSONObject("coactivo");
        if (c == null) return new JSONArray();
        return new JSONArray().put(cedula).put(p.getString("nombres")).put(p.getString("apellidos")).put("CC")
                .put(c.getString("comparendo")).put(c.getString("fechaComp")).put(c.getString("infraccion"))
                .put(String.valueOf(valor(c.getString("infraccion")))).put(c.getString("resolucion"))
                .put(c.getString("fechaRes")).put(c.getString("estado")).put(c.getString("proceso"));
    }

    private JSONArray proceso(String n) throws JSONException {
        JSONObject all = data.getJSONObject("personas");
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            String ced = it.next();
            JSONObject p = all.getJSONObject(ced), c = p.optJSONObject("coactivo");
            if (c == null || !c.getString("proceso").equals(n)) continue;
            String inf = c.getString("infraccion");
            return new JSONArray().put("Proceso de cobro coactivo No. " + n + " contra " + p.getString("nombres") + " "
                    + p.getString("apellidos") + ", identificado(a) con C.C. " + ced + ". Origen: Resolucion No. "
                    + c.getString("resolucion") + " del " + c.getString("fechaRes") + ", por el comparendo No. "
                    + c.getString("comparendo") + " del " + c.getString("fechaComp") + " (infraccion " + inf + ": "
                    + data.getJSONObject("infracciones").optString(inf, inf) + "). Valor de la obligacion: $" + valor(inf)
                    + ". Estado del proceso: " + c.getString("estado") + ".");
        }
        return new JSONArray();
    }

    private static String idMoroso(String xml) {
        Matcher m = Pattern.compile("<(?:\\w+:)?IdMoroso\\b[^>]*>([^<]*)<").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    /** One row's columns, in the order the app reads them by index; only FECHA_COMPARENDO is a date-time (the app cuts it at "T"). */
    private String[] row(String cedula, JSONObject p, JSONObject m, boolean multa) throws JSONException {
        String val = String.valueOf(valor(m.getString("infraccion"))), t = "T00:00:00-05:00";
        if (!multa) {
            return new String[] {m.getString("numero"), m.getString("fecha"), m.getString("infraccion"),
                m.getString("placa"), val, m.getString("estado")};
        }
        return new String[] {m.getString("cons"), cedula, m.getString("resolucion"), m.getString("fechaRes"),
            m.getString("sancion"), val, m.getString("estado"), m.getString("comparendo"), m.getString("fechaComp") + t,
            m.getString("infraccion"), p.getString("nombres") + " " + p.getString("apellidos"), m.getString("placa")};
    }

    /** A SOAP 1.1 reply holding a .NET DataSet (schema + diffgram): one Table per fine or comparendo of that person. */
    private String soap(String op, String[] cols, String cedula, String list) throws JSONException {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas."
                + "xmlsoap.org/soap/envelope/\"><soap:Body><" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>"
                + "<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:msdata=\"urn:"
                + "schemas-microsoft-com:xml-msdata\"><xs:element name=\"NewDataSet\" msdata:IsDataSet=\"true\"><xs:complexType>"
                + "<xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\"><xs:element name=\"Table\"><xs:complexType><xs:sequence>");
        for (String c : cols) s.append("<xs:element name=\"").append(c).append("\" type=\"xs:string\" minOccurs=\"0\"/>");
        s.append("</xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element></xs:schema><diffgr:diffgram"
                + " xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\" xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\"");
        JSONObject p = data.getJSONObject("personas").optJSONObject(cedula);
        JSONArray a = p == null ? null : p.optJSONArray(list);
        if (a == null || a.length() == 0) {
            s.append("/>");
        } else {
            s.append("><NewDataSet xmlns=\"\">");
            for (int r = 0; r < a.length(); r++) {
                String[] v = row(cedula, p, a.getJSONObject(r), cols == MOROSO);
                s.append("<Table diffgr:id=\"Table").append(r + 1).append("\" msdata:rowOrder=\"").append(r).append("\">");
                for (int c = 0; c < cols.length; c++) s.append('<').append(cols[c]).append('>').append(xml(v[c])).append("</").append(cols[c]).append('>');
                s.append("</Table>");
            }
            s.append("</NewDataSet></diffgr:diffgram>");
        }
        return s.append("</").append(op).append("Result></").append(op).append("Response></soap:Body></soap:Envelope>").toString();
    }

    // --- vehicles: impound lots, documents, taxis, buses ---

    private static boolean vencido(String fecha) {
        return LocalDate.parse(fecha).isBefore(LocalDate.now());
    }

    private Object patios(String placa) throws JSONException {
        JSONObject p = data.getJSONObject("patios"), v = p.getJSONObject("vehiculos").optJSONObject(placa);
        if (v == null) return "";
        long dias = ChronoUnit.DAYS.between(LocalDate.parse(v.getString("ingreso")), LocalDate.now());
        return new JSONArray().put(v.getString("ingreso")).put(placa).put(String.valueOf(dias)).put(v.getString("patio"))
                .put(v.getString("motivo")).put(v.getString("clase")).put(String.valueOf(p.getLong("tarifaDia")))
                .put(String.valueOf(p.getLong("grua") + dias * p.getLong("tarifaDia"))).put(String.valueOf(p.getLong("grua")));
    }

    private JSONArray documentos(String placa) throws JSONException {
        JSONObject d = data.getJSONObject("documentos").optJSONObject(placa);
        if (d == null) return new JSONArray();
        return new JSONArray().put(new JSONObject().put("SOAT", d.getString("soat"))
                .put("SOAT_ESTADO", vencido(d.getString("soat")) ? "VENCIDO" : "VIGENTE").put("CDA", d.getString("cda"))
                .put("CDA_ESTADO", vencido(d.getString("cda")) ? "VENCIDO" : "VIGENTE").put("MARCA", d.getString("marca")));
    }

    private JSONArray conductores(String placa) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject t = data.getJSONObject("taxis").optJSONObject(placa);
        JSONArray c = t == null ? new JSONArray() : t.getJSONArray("conductores");
        for (int i = 0; i < c.length(); i++) {
            JSONObject d = c.getJSONObject(i);
            out.put(copy(d, "nombres", "apellidos").put("vigente2", vencido(d.getString("vence")) ? "0" : "1")
                    .put("num_documento", d.getString("documento")));
        }
        return out;
    }

    private JSONArray bus(String x) throws JSONException {
        JSONArray buses = data.getJSONArray("buses");
        for (int i = 0; i < buses.length(); i++) {
            JSONObject b = buses.getJSONObject(i);
            if (!x.equals(b.getString("placa")) && !x.equals(b.getString("ninterno"))) continue;
            return new JSONArray().put(copy(b, "placa", "ninterno", "ruta").put("estado", "DESPACHADO")
                    .put("fecha_despacho", LocalDate.now() + " " + b.getString("despacho")))
                    .put(copy(b, "ninterno", "nombre", "empresa", "nit", "telefono", "direccion", "cedula").put("taxis_placa", b.getString("placa")));
        }
        return new JSONArray();
    }

    // --- taximeter rides ---

    private static double metres(String[] a, String[] b) {
        double lat1 = Math.toRadians(Double.parseDouble(a[0])), lat2 = Math.toRadians(Double.parseDouble(b[0]));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(Double.parseDouble(b[1]) - Double.parseDouble(a[1])) / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(h));
    }

    /** The distance (m) when the taxi is over 5 m away, [] when it has no ride going, else [{token}, {ride and driver}]. */
    private Object ciudadano(String placa, String lat, String lng) throws JSONException {
        JSONObject t = data.getJSONObject("taxis").optJSONObject(placa);
        if (t == null) return new JSONArray();
        double d;
        try {
            d = metres(new String[] {lat, lng}, new String[] {t.getString("lat"), t.getString("lng")});
        } catch (RuntimeException e) {
            return new JSONArray();
        }
        if (d > 5) return String.valueOf((long) Math.ceil(d));
        JSONObject ride = t.optJSONObject("carrera");
        if (ride == null || ride.has("ffinal")) return new JSONArray();
        JSONObject now = copy(t, "ninterno", "empresa", "nit", "telefono", "direccion").put("cedula", ride.getString("conductor"));
        JSONArray c = t.getJSONArray("conductores");
        for (int i = 0; i < c.length(); i++) {
            JSONObject k = c.getJSONObject(i);
            if (k.getString("documento").equals(ride.getString("conductor"))) now.put("nombre", k.getString("nombres") + " " + k.getString("apellidos"));
        }
        return new JSONArray().put(new JSONObject().put("token", ride.getString("token"))).put(rideNow(placa, ride, now));
    }

    /** Each call moves the ride one point on along its route; at the last point it ends (ffinal set) and stays ended. */
    private JSONArray atoken(String token) throws JSONException {
        JSONObject taxis = data.getJSONObject("taxis");
        for (Iterator<String> it = taxis.keys(); it.hasNext(); ) {
            String placa = it.next();
            JSONObject ride = taxis.getJSONObject(placa).optJSONObject("carrera");
            if (ride == null || !ride.getString("token").equals(token)) continue;
            int last = ride.getJSONArray("ruta").length() - 1, paso = Math.min(ride.getInt("paso") + 1, last);
            if (!ride.has("ffinal")) {
                ride.put("paso", paso);
                if (paso == last) ride.put("ffinal", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
            return new JSONArray().put(rideNow(placa, ride, new JSONObject()));
        }
        return new JSONArray();
    }

    /** The ride at its current point: distance and time so far, and the taximeter's reading for them. */
    private JSONObject rideNow(String placa, JSONObject ride, JSONObject into) throws JSONException {
        JSONObject tx = data.getJSONObject("taximetro");
        JSONArray ruta = ride.getJSONArray("ruta"), hecha = new JSONArray();
        double m = 0;
        String[] prev = null;
        for (int i = 0; i <= Math.min(ride.getInt("paso"), ruta.length() - 1); i++) {
            String[] p = ruta.getString(i).split("/");
            m += prev == null ? 0 : metres(prev, p);
            hecha.put(ruta.getString(i));
            prev = p;
        }
        long metros = Math.round(m), ms = Math.round(m / (tx.getDouble("velocidadKmh") / 3.6) * 1000);
        long unidades = tx.getLong("unidadesArranque") + metros / tx.getLong("metrosPorUnidad") + ms / 1000 / tx.getLong("segundosPorUnidad");
        return into.put("taxis_placa", placa).put("metros", String.valueOf(metros)).put("tiempo", String.valueOf(ms))
                .put("unidades", String.valueOf(unidades))
                .put("tarifa", String.valueOf(Math.max(tx.getLong("tarifaMinima"), unidades * tx.getLong("valorUnidad"))))
                .put("latactual", prev[0]).put("longactual", prev[1]).put("ffinal", ride.optString("ffinal", "null")).put("ruta", hecha);
    }

    // --- news, stops and routes, pictures ---

    private JSONArray noticias() throws JSONException {
        JSONArray n = data.getJSONArray("noticias");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < n.length(); i++) list.add(copy(n.getJSONObject(i), "id", "fecha", "titulo", "imagen", "contenido"));
        list.sort((a, b) -> b.optString("fecha").compareTo(a.optString("fecha")));
        return new JSONArray(list);
    }

    private String kml() throws JSONException {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">"
                + "<Document><name>Paraderos y rutas de buses de Villavicencio</name>\n<Folder><name>Paraderos</name>\n");
        JSONArray p = data.getJSONArray("paraderos"), r = data.getJSONArray("rutas");
        for (int i = 0; i < p.length(); i++) {
            JSONObject o = p.getJSONObject(i);
            s.append("<Placemark><name>").append(xml(o.getString("nombre"))).append("</name><Point><coordinates>")
                    .append(o.getDouble("lng")).append(',').append(o.getDouble("lat")).append("</coordinates></Point></Placemark>\n");
        }
        s.append("</Folder>\n<Folder><name>Rutas</name>\n");
        for (int i = 0; i < r.length(); i++) {
            JSONObject o = r.getJSONObject(i);
            s.append("<Placemark><name>Ruta ").append(xml(o.getString("numero") + " // " + o.getString("frecuencia")))
                    .append("</name><LineString><coordinates>");
            JSONArray pts = o.getJSONArray("puntos");
            for (int j = 0; j < pts.length(); j++) {
                s.append(j == 0 ? "" : " ").append(pts.getJSONArray(j).getDouble(1)).append(',').append(pts.getJSONArray(j).getDouble(0));
            }
            s.append("</coordinates></LineString></Placemark>\n");
        }
        return s.append("</Folder>\n</Document></kml>\n").toString();
    }

    /** A solid picture whose colour comes from the id asked for; no id, no picture. */
    private static BufferedImage picture(String id, int w, int h) {
        if (id == null || id.trim().isEmpty()) return null;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(id.trim().hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }

    // --- helpers ---

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, from.getString(k));
        return o;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            try {
                m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
            } catch (IllegalArgumentException e) { // a malformed escape: the pair is left out
            }
        }
        return m;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
