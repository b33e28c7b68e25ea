// A stand-in for the top-up reseller's HTTP server, used in-process by the tests.
// It is NOT the real server: it implements the app's protocol as described to us, decrypts
// requests with the app's own Encryptor, keeps members and schedules in memory and computes
// every answer from that state and the request.
package reseller;

import com.quasarix.otoreport.library.Encryptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ResellerServer {
    private static final String PRODUCTS_FILE = "stubs/server/produk.tsv";
    private static final int PAGE = 20;
    private static final String[] DAYS = {"Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu", "Minggu"};
    private static final String[] FIELDS = ("id kode_reseller infotujuan jenistxt infowaktu jenis frekuensi tanggal tgl hari"
            + " status kodeproduk tujuan qty enduser namaproduk namaprovider descnotujuan textnoenduser textqty").split(" ");
    // request field -> row field, for the encrypted fields of a save
    private static final String[][] SAVE_FIELDS = {{"1101", "kodeproduk"}, {"0101", "tujuan"}, {"1010", "enduser"},
            {"0100", "qty"}, {"3101", "frekuensi"}, {"3111", "tgl"}, {"3001", "hari"}, {"4001", "descnotujuan"},
            {"4010", "textnoenduser"}, {"4110", "textqty"}};
    private static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SENT_DATE = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US);
    private static final DateTimeFormatter SENT_TIME = DateTimeFormatter.ofPattern("H:m");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("d MMM yyyy HH:mm", Locale.US);
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");

    private final Encryptor encryptor = new Encryptor();
    private final Map<String, String[]> products = new LinkedHashMap<>(); // kode -> service, kode, bnama, nama
    private final Map<String, String[]> members = new HashMap<>(); // id -> id, key, pin, level, saldo, komisi, poin, nama, flashnews
    private final List<Map<String, String>> rows = new ArrayList<>();
    private int[] minVersion = {0, 0, 0};
    private int sequence;
    private HttpServer server;

    public static ResellerServer start() throws IOException {
        ResellerServer s = new ResellerServer();
        List<String> lines = Files.readAllLines(Paths.get(PRODUCTS_FILE), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] c = line.split("\t");
            if (c.length == 4) {
                s.products.put(c[1], c);
            }
        }
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        s.server.createContext("/api", s::handle);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addMember(String id, String key, String pin, String level, String saldo, String komisi,
            String poin, String nama, String flashnews) {
        members.put(id, new String[] {id, key, pin, level, saldo, komisi, poin, nama, flashnews});
    }

    public synchronized Map<String, String> addSchedule(String memberId, String kodeproduk, String tujuan, String jenis,
            String frekuensi, String tanggal, String tgl, String hari) {
        return new LinkedHashMap<>(save(memberId, "B", "", new HashMap<>(Map.of("kodeproduk", kodeproduk,
                "tujuan", tujuan, "jenis", jenis, "frekuensi", frekuensi, "tanggal", tanggal, "tgl", tgl, "hari", hari))));
    }

    public synchronized List<Map<String, String>> schedules(String memberId) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.get("kode_reseller").equals(memberId)) {
                result.add(new LinkedHashMap<>(row));
            }
        }
        return result;
    }

    public synchronized void setMinVersion(int v1, int v2, int v3) {
        minVersion = new int[] {v1, v2, v3};
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        int code = 200;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (!pair.isEmpty()) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            out = answer(form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(Map<String, String> f) throws Exception {
        JSONObject r = new JSONObject();
        int[] version = {num(f.get("V1001")), num(f.get("V1002")), num(f.get("V1003"))};
        if (Arrays.compare(version, minVersion) < 0) {
            return r.put("0101", enc("Versi baru tersedia")).put("0102", enc("Perbarui aplikasi untuk melanjutkan"))
                    .put("0103", enc("Perbarui"));
        }
        String cmd = f.getOrDefault("D0001", "");
        String[] m = member(f, cmd);
        if (m == null) {
            return r.put("0001", "04").put("0101", enc("Sesi berakhir")).put("0102", enc("Silakan masuk kembali"));
        }
        r.put("0001", "00").put("saldo", m[4]).put("level", m[3]).put("komisi", m[5]).put("poin", m[6])
                .put("nama", m[7]).put("flashnews", m[8]);
        String refusal;
        try {
            refusal = command(cmd, r, m[0], m[1], f);
        } catch (IllegalArgumentException e) {
            refusal = e.getMessage();
        } catch (Exception e) {
            refusal = "Data tidak valid";
        }
        if (refusal != null) {
            r.put("0001", "01").put("0101", enc(refusal));
        }
        return r;
    }

    private String[] member(Map<String, String> f, String cmd) {
        try {
            String id = dec(f.get("1001"), "");
            String[] m = members.get(id);
            boolean signed = !cmd.equals("1001j") && !cmd.equals("1001s") || m != null && id.equals(dec(f.get("1011"), m[1]));
            return signed ? m : null;
        } catch (Exception e) {
            return null;
        }
    }

    // Fills the reply for one command; returns the reason for a refusal, or null.
    private String command(String cmd, JSONObject r, String member, String key, Map<String, String> f) throws Exception {
        switch (cmd) {
            case "jdwl":
                return list(r, member, f);
            case "menu":
                JSONArray items = new JSONArray();
                for (String[] p : products.values()) {
                    if (p[0].equals(f.get("P001"))) {
                        items.put(new JSONObject().put("kode", p[1]).put("bnama", p[2]).put("nama", p[3]));
                    }
                }
                r.put("0101", items);
                return null;
            case "1001j":
                Map<String, String> v = new HashMap<>();
                for (String[] field : SAVE_FIELDS) {
                    v.put(field[1], dec(f.get(field[0]), key));
                }
                v.put("jenis", f.getOrDefault("3010", ""));
                String date = dec(f.get("3110"), key);
                String time = dec(f.get("3011"), key);
                LocalDate day = date.isEmpty() ? LocalDate.now() : LocalDate.parse(date, SENT_DATE);
                LocalTime at = time.isEmpty() ? LocalTime.MIDNIGHT : LocalTime.parse(time, SENT_TIME);
                v.put("tanggal", day.atTime(at).format(STORED));
                Map<String, String> row = save(member, f.getOrDefault("j101", ""), dec(f.get("k001"), key), v);
                r.put("0101", enc("Jadwal " + row.get("kodeproduk") + " ke " + row.get("tujuan") + " disimpan"))
                        .put("1001", enc("Berhasil"));
                return null;
            case "1001s":
                return action(r, member, dec(f.get("0101"), key), dec(f.get("k001"), key));
            default:
                return "Perintah tidak dikenal";
        }
    }

    private String list(JSONObject r, String member, Map<String, String> f) throws Exception {
        int offset = Math.max(0, num(f.get("P001")));
        String filter = f.getOrDefault("F001", "");
        String wanted = filter.startsWith("tujuan=") ? filter.substring("tujuan=".length()) : "";
        List<Map<String, String>> matching = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (row.get("kode_reseller").equals(member) && row.get("tujuan").contains(wanted)) {
                matching.add(row);
            }
        }
        int end = Math.min(offset + PAGE, matching.size());
        JSONArray page = new JSONArray();
        LocalDateTime now = LocalDateTime.now();
        for (int i = offset; i < end; i++) {
            Map<String, String> row = new LinkedHashMap<>(matching.get(i));
            if (row.get("jenis").equals("1") && LocalDateTime.parse(row.get("tanggal"), STORED).isBefore(now)) {
                row.put("status", "9");
            }
            page.put(new JSONObject(row));
        }
        r.put("0101", page).put("1001", matching.size()).put("0110", end)
                .put("0111", offset >= end ? "Tidak ada jadwal" : "Jadwal " + (offset + 1) + "-" + end + " dari " + matching.size());
        return null;
    }

    // Adds ("B") or replaces ("E") a schedule row built from v; throws IllegalArgumentException with the refusal reason.
    private Map<String, String> save(String member, String mode, String id, Map<String, String> v) {
        String[] product = products.get(v.get("kodeproduk"));
        Map<String, String> old = find(member, id);
        if (product == null) {
            throw new IllegalArgumentException("Produk " + v.get("kodeproduk") + " tidak tersedia");
        } else if (v.get("tujuan").isEmpty()) {
            throw new IllegalArgumentException("Nomor tujuan harus diisi");
        } else if (!mode.equals("B") && !mode.equals("E")) {
            throw new IllegalArgumentException("Mode simpan tidak dikenal");
        } else if (mode.equals("E") && old == null) {
            throw new IllegalArgumentException("Jadwal tidak ditemukan");
        }
        boolean once = v.get("jenis").equals("1");
        String frequency = once ? "" : v.get("frekuensi");
        LocalDateTime when = LocalDateTime.parse(v.get("tanggal"), STORED);
        String hour = when.format(HOUR);
        int weekday = num(v.get("hari"));
        String dayName = weekday >= 1 && weekday <= 7 ? DAYS[weekday - 1] : "hari ke-" + v.get("hari");
        v.put("frekuensi", frequency);
        v.put("jenistxt", once ? "Sekali" : frequency.equals("2") ? "Mingguan" : frequency.equals("3") ? "Bulanan" : "Harian");
        v.put("infowaktu", once ? when.format(SHOWN) : frequency.equals("2") ? "Setiap " + dayName + " " + hour
                : frequency.equals("3") ? "Setiap tanggal " + v.get("tgl") + " " + hour : "Setiap hari " + hour);
        v.put("infotujuan", v.get("kodeproduk") + "." + v.get("tujuan"));
        v.put("namaproduk", product[3]);
        v.put("namaprovider", product[2]);
        v.put("id", old == null ? String.valueOf(++sequence) : old.get("id"));
        v.put("kode_reseller", member);
        v.put("status", old == null ? "1" : old.get("status"));
        Map<String, String> row = new LinkedHashMap<>();
        for (String field : FIELDS) {
            row.put(field, v.getOrDefault(field, ""));
        }
        if (old == null) {
            rows.add(row);
        } else {
            rows.set(rows.indexOf(old), row);
        }
        return row;
    }

    private String action(JSONObject r, String member, String act, String id) throws Exception {
        Map<String, String> row = find(member, id);
        String message;
        if (row == null) {
            return "Jadwal tidak ditemukan";
        } else if (act.equals("A")) {
            row.put("status", "1");
            message = "diaktifkan";
        } else if (act.equals("N")) {
            row.put("status", "0");
            message = "dinonaktifkan";
        } else if (act.equals("D")) {
            rows.remove(row);
            message = "dihapus";
        } else {
            return "Aksi tidak dikenal";
        }
        r.put("0101", enc("Jadwal " + row.get("infotujuan") + " " + message)).put("1001", enc("Berhasil"));
        return null;
    }

    private Map<String, String> find(String member, String id) {
        for (Map<String, String> row : rows) {
            if (row.get("id").equals(id) && row.get("kode_reseller").equals(member)) {
                return row;
            }
        }
        return null;
    }

    private String enc(String text) throws Exception {
        return Encryptor.encode(encryptor.encrypt(text, ""));
    }

    private String dec(String text, String key) throws Exception {
        return text == null || text.isEmpty() ? "" : new String(encryptor.decrypt(text, key), StandardCharsets.UTF_8);
    }

    private static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
