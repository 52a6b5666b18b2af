// Stand-in for the hospital's server, which can't be had here: a small working replacement of the
// three pages that the Appointment screen calls, serving the departments and doctors of
// stubs/departments.txt ("Department: Doctor, Doctor") and printing each appointment mail to
// standard output instead of sending it. Start: java stubs/HospitalServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HospitalServer {
    static final String[] FIELDS = {"names", "locs", "email", "telp", "dates", "times", "purpose", "dept", "doct", "optic", "ticno"};
    static final Map<String, String[]> DOCTORS = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs/departments.txt"))) {
            String[] parts = line.split(":", 2);
            if (parts.length == 2) DOCTORS.put(parts[0].trim(), parts[1].trim().split("\\s*,\\s*"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/spinner_app.php", ex -> reply(ex, json("dep_name", DOCTORS.keySet().toArray(new String[0]))));
        server.createContext("/dr_list.php", ex -> {
            String newid = params(ex).get("newid");
            reply(ex, json("doctor_name", DOCTORS.getOrDefault(newid, new String[0])));
        });
        server.createContext("/contact_android.php", ex -> {
            Map<String, String> form = params(ex);
            StringBuilder mail = new StringBuilder("To: info@riversidehospital.example\nSubject: Appointment request from " + form.get("names") + "\n");
            for (String field : FIELDS) mail.append(field).append(": ").append(form.getOrDefault(field, "")).append('\n');
            synchronized (System.out) {
                System.out.println(mail);
                System.out.flush();
            }
            reply(ex, "Mail sent to info@riversidehospital.example for " + form.get("names"));
        });
        server.start();
        System.out.println("Hospital server listening on port " + args[0]);
        System.out.flush();
    }

    // the query's and the url-encoded body's parameters together
    static Map<String, String> params(HttpExchange ex) throws java.io.IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pairs : List.of(query == null ? "" : query, body))
            for (String pair : pairs.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        return map;
    }

    static String json(String key, String[] values) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.length; i++)
            sb.append(i > 0 ? "," : "").append("{\"").append(key).append("\":\"").append(values[i].replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
        return sb.append("]").toString();
    }

    static void reply(HttpExchange ex, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
