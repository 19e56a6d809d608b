// Stand-in for the app's SOAP web service (ws_apkt.asmx), for runs and tests on this machine:
// its in-memory data (seeded from seed.txt) and the 21 operations that read and change it.
package wsstub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Users, work orders, dropdown masters, customers and outage reports, plus everything the app
 * sends (tracks, positions, TRM records, photos, reports, breaks, offline rows). Each operation
 * returns the text of its SOAP Result: plain "code;message" for CekValidasiMobile and SetIMEI,
 * otherwise an APKT or LAPORAN document (escaped by the caller of {@link #answer}).
 */
public final class ServiceState {
    static final String SEED_RESOURCE = "/wsstub/seed.txt";
    static final Path SEED_FILE = Paths.get("stubs", "server", "wsstub", "seed.txt");

    /** DATA fields of a work order, in reply order. */
    private static final String[] WORK_ORDER_FIELDS = {"LASTSTATUS", "WORKFLOWID", "TASKCREATEDATE",
            "TASKUPDATEDATE", "REQUESTDATE", "BEGINDATE", "ROLEID", "COMMENTS", "CUSTOMERNUMBER", "NOMETER",
            "REPORTNUMBER", "REPORTERNAME", "REPORTERADDRESS", "DURATION", "REPORTERPHONE", "REPORTERMOBILE",
            "DESCRIPTION", "SUMMARY", "LOCATION", "NEARESTSTREET", "CAUSE", "CREATEDATE", "KETERANGAN", "LAPOR",
            "DISTRIBUTION", "NAMA", "ALAMAT", "TELP_PELANGGAN", "ANCER2", "LANGTITUDE", "LONGTITUDE"};
    private static final String[] PROFILE_FIELDS = {"USERID", "USERNAME", "UNITID", "EMPLOYEENAME", "ADDRESS",
            "PHONE", "REGUID", "POSITIONID"};
    private static final String[] PADAM_FIELDS = {"DISTRIBUSINAME", "DISTRIBUSI", "AREANAME", "AREA",
            "RAYONNAME", "UNIT", "USER_ID", "USER_NAME", "JARAK", "KD_GARDU", "LATITUDE", "LONGITUDE", "JML_PLGN",
            "AREA_PADAM", "JENIS_PADAM", "TGL_PADAM", "NO_LAPORAN"};
    private static final String[] NEARBY_FIELDS = {"CUSTOMERID", "JARAK", "PETUGAS_ID", "PETUGAS_NAME",
            "LATITUDE", "LONGITUDE", "JUMLAH_WO"};
    /** Label and id element of each dropdown list; index = LIST - 1 (1-8 levels, 9 weather, 10 tindakan). */
    private static final String[][] DROPDOWN_TAGS = {{"KELOMPOK", "FIELD_1"}, {"SUBKELOMPOK", "ID_SUBKELOMPOK"},
            {"FASILITAS", "ID_FASILITAS"}, {"SUBFASILITAS", "ID_SUBFASILITAS"}, {"EQUIPMENT", "ID_EQUIPMENT"},
            {"KET_FIELD_6", "FIELD_6"}, {"KET_FIELD_7", "FIELD_7"}, {"KET_FIELD_8", "FIELD_8"},
            {"WEATHER", "ID_WEATHER"}, {"TINDAKAN", "TINDAKAN_ID"}};
    private static final double NEARBY_RADIUS_KM = 25;

    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();       // by USERNAME
    private final Map<String, Map<String, String>> workOrders = new LinkedHashMap<>();  // by REPORTNUMBER
    private final List<Map<String, String>> options = new ArrayList<>();
    private final Map<String, Map<String, String>> customers = new LinkedHashMap<>();   // by CUSTOMERID
    private final List<Map<String, String>> outages = new ArrayList<>();
    private final List<Map<String, String>> records = new ArrayList<>();

    /** State seeded from the class-path resource /wsstub/seed.txt, else stubs/server/wsstub/seed.txt. */
    public static ServiceState fromSeed() {
        try (InputStream in = ServiceState.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in != null) {
                return new ServiceState(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            }
            if (!Files.exists(SEED_FILE)) {
                throw new IllegalStateException("No " + SEED_RESOURCE + " on the class path and no " + SEED_FILE
                        + " here; run from the project root");
            }
            try (BufferedReader reader = Files.newBufferedReader(SEED_FILE, StandardCharsets.UTF_8)) {
                return new ServiceState(reader);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed data", e);
        }
    }

    ServiceState(BufferedReader seed) throws IOException {
        for (String line = seed.readLine(); line != null; line = seed.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            Map<String, String> row = new LinkedHashMap<>();
            for (String part : Arrays.copyOfRange(parts, 1, parts.length)) {
                int eq = part.indexOf('=');
                row.put(part.substring(0, eq), part.substring(eq + 1));
            }
            switch (parts[0]) {
                case "user": users.put(row.get("USERNAME"), row); break;
                case "wo": workOrders.put(row.get("REPORTNUMBER"), row); break;
                case "option": options.add(row); break;
                case "customer": customers.put(row.get("CUSTOMERID"), row); break;
                case "padam": outages.add(row); break;
                default: throw new IllegalArgumentException("Unknown seed record: " + line);
            }
        }
    }

    /** Result text of operation for the request parameters params, or null for an unknown operation. */
    public synchronized String answer(String operation, Map<String, String> params) {
        switch (operation) {
            case "CekValidasiMobile": return cekValidasiMobile(params);
            case "SetIMEI": return setImei(params);
            case "LoginMobile": return login(params);
            case "GetGangguan": return workOrders(params);
            case "UpdateStatus": return updateStatus(params);
            case "UploadFoto": return uploadPhoto(params);
            case "LaporanNyala": return recoveryReport(params);
            case "AlihRegu": return reassign(params);
            case "GetDropdown": return dropdown(params);
            case "GetKuotaBreak": return breakQuota(params);
            case "SetBreak": return setBreak(params);
            case "ChangePassword": return changePassword(params);
            case "GetNearbyCustomer": return nearby(params);
            case "GetLaporanPadam": return outages(params);
            case "UploadOffline": return offlineRow(params);
            case "TrackLogin":
            case "UpdateLokasi":
                moveUser(params);
                return record(operation, params, "berhasil", "Posisi dicatat");
            case "UpdateTrm":
            case "TrmNyala":
            case "TrmNyalaSementara":
                return record(operation, params, "berhasil", "TRM dicatat");
            case "LogoutMobile": return record(operation, params, "berhasil", "Logout berhasil");
            default: return null;
        }
    }

    /** Copy of a work order's fields (LASTSTATUS, REGU, ...), or null. */
    public synchronized Map<String, String> workOrder(String reportNumber) {
        Map<String, String> order = workOrders.get(reportNumber);
        return order == null ? null : new LinkedHashMap<>(order);
    }

    /** Copy of a user's fields (PASSWORD, IMEI, KUOTA_DETIK, LAT, ...), or null. */
    public synchronized Map<String, String> user(String username) {
        Map<String, String> user = users.get(username);
        return user == null ? null : new LinkedHashMap<>(user);
    }

    /** Photos (base64) stored for a work order, oldest first. */
    public synchronized List<String> photos(String reportNumber) {
        List<String> found = new ArrayList<>();
        for (Map<String, String> upload : records("UploadFoto")) {
            if (upload.get("reportNumber").equals(reportNumber)) {
                found.add(upload.get("photo"));
            }
        }
        return found;
    }

    /** Parameters of every accepted request of an operation (TrackLogin, UpdateTrm, SetBreak, ...). */
    public synchronized List<Map<String, String>> records(String operation) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : records) {
            if (operation.equals(record.get("operation"))) {
                found.add(new LinkedHashMap<>(record));
            }
        }
        return found;
    }

    private String cekValidasiMobile(Map<String, String> params) {
        Map<String, String> user = users.get(value(params, "username"));
        if (user == null) {
            return "0;User tidak terdaftar.";
        } else if (!user.get("PASSWORD").equals(value(params, "password"))) {
            return "0;Password salah.";
        } else if (value(user, "IMEI").isEmpty()) {
            return "2;IMEI belum terdaftar.";
        } else if (!user.get("IMEI").equals(value(params, "imei"))) {
            return "0;User terdaftar pada perangkat lain.";
        }
        return "1;OK";
    }

    private String setImei(Map<String, String> params) {
        Map<String, String> user = users.get(value(params, "username"));
        String imei = value(params, "imei");
        if (user == null || !user.get("PASSWORD").equals(value(params, "password"))) {
            return "0;User atau password salah.";
        } else if (imei.isEmpty()) {
            return "0;IMEI perangkat kosong.";
        } else if (!value(user, "IMEI").isEmpty() && !user.get("IMEI").equals(imei)) {
            return "0;User sudah terdaftar pada perangkat lain.";
        }
        for (Map<String, String> other : users.values()) {
            if (other != user && imei.equals(other.get("IMEI"))) {
                return "0;IMEI sudah dipakai user lain.";
            }
        }
        user.put("IMEI", imei);
        records.add(withOperation("SetIMEI", params));
        return "1";
    }

    private String login(Map<String, String> params) {
        Map<String, String> user = users.get(value(params, "username"));
        if (user == null || !user.get("PASSWORD").equals(value(params, "password"))) {
            return apkt("FALSE", "USERNAME ATAU PASSWORD SALAH", "");
        }
        return apkt("TRUE", "DATA FOUND", fields(user, PROFILE_FIELDS));
    }

    /** Open (not Nyala) work orders of the unit assigned to the user's crew. */
    private String workOrders(Map<String, String> params) {
        Map<String, String> user = userById(value(params, "userId"));
        if (user == null) {
            return apkt("FALSE", "USER NOT FOUND", "");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> order : workOrders.values()) {
            if (order.get("UNIT").equals(value(params, "unitId")) && !value(user, "REGUID").isEmpty()
                    && order.get("REGU").equals(user.get("REGUID")) && !order.get("LASTSTATUS").equals("Nyala")) {
                rows.add(order);
            }
        }
        return dataRows(rows, WORK_ORDER_FIELDS);
    }

    /** Penugasan Regu -> Dalam Perjalanan -> Dalam Pengerjaan; repeating the current step is accepted. */
    private String updateStatus(Map<String, String> params) {
        Map<String, String> order = workOrders.get(value(params, "reportNumber"));
        String status = value(params, "status");
        if (order == null) {
            return laporan("Gagal", "No laporan tidak ditemukan.");
        }
        String current = order.get("LASTSTATUS");
        boolean follows = status.equals("Dalam Perjalanan") && current.equals("Penugasan Regu")
                || status.equals("Dalam Pengerjaan") && current.equals("Dalam Perjalanan");
        if (!follows && !status.equals(current)) {
            return laporan("Gagal", "Status " + status + " tidak bisa setelah " + current + ".");
        }
        setStatus(order, status, value(params, "statusTime"));
        return record("UpdateStatus", params, "berhasil", "Status menjadi " + status + ".");
    }

    private String uploadPhoto(Map<String, String> params) {
        if (!workOrders.containsKey(value(params, "reportNumber"))) {
            return laporan("Gagal", "No laporan tidak ditemukan.");
        }
        return record("UploadFoto", params, "Berhasil", "Foto tersimpan.");
    }

    /** Nyala closes the order (from Dalam Pengerjaan or Nyala Sementara); Nyala Sementara follows Dalam Pengerjaan. */
    private String recoveryReport(Map<String, String> params) {
        Map<String, String> order = workOrders.get(value(params, "reportNumber"));
        String type = value(params, "reportType");
        if (order == null) {
            return laporan("Gagal", "No laporan tidak ditemukan.");
        }
        String current = order.get("LASTSTATUS");
        boolean follows = current.equals("Dalam Pengerjaan") && (type.equals("Nyala") || type.equals("Nyala Sementara"))
                || current.equals("Nyala Sementara") && type.equals("Nyala");
        if (!follows && !type.equals(current)) {
            return laporan("Gagal", "Laporan " + type + " tidak bisa untuk status " + current + ".");
        }
        setStatus(order, type, "");
        if (!value(params, "cause").isEmpty()) {
            order.put("CAUSE", value(params, "cause"));
        }
        if (type.equals("Nyala Sementara")) {
            order.put("KETERANGAN", value(params, "temporaryOnTime"));
        }
        return record("LaporanNyala", params, "berhasil", "Laporan " + type + " tersimpan.");
    }

    /** Hands an open order of the asking crew to the next crew of its unit, back at Penugasan Regu. */
    private String reassign(Map<String, String> params) {
        Map<String, String> order = workOrders.get(value(params, "reportNumber"));
        if (order == null || order.get("LASTSTATUS").equals("Nyala")) {
            return laporan("Gagal", "No laporan tidak ditemukan atau sudah selesai.");
        } else if (!order.get("REGU").equals(value(params, "reguId"))) {
            return laporan("Gagal", "Work order bukan milik regu " + value(params, "reguId") + ".");
        }
        for (Map<String, String> user : users.values()) {
            String regu = value(user, "REGUID");
            if (user.get("UNITID").equals(order.get("UNIT")) && !regu.isEmpty() && !regu.equals(order.get("REGU"))) {
                order.put("REGU", regu);
                setStatus(order, "Penugasan Regu", "");
                return record("AlihRegu", params, "berhasil", "Dialihkan ke regu " + regu + ".");
            }
        }
        return laporan("Gagal", "Tidak ada regu lain di unit ini.");
    }

    /** A cascaded level (by parent id) when level is given, else the list named by group. */
    private String dropdown(Map<String, String> params) {
        boolean byLevel = !value(params, "level").isEmpty();
        String list = byLevel ? value(params, "level") : value(params, "group");
        int index = list.matches("\\d+") ? Integer.parseInt(list) - 1 : -1;
        if (index < 0 || index >= DROPDOWN_TAGS.length) {
            return apkt("FALSE", "LIST NOT FOUND", "");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> option : options) {
            String parent = value(option, "PARENT");
            if (option.get("LIST").equals(list)
                    && (!byLevel || parent.equals("*") || parent.equals(value(params, "parentId")))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put(DROPDOWN_TAGS[index][0], option.get("LABEL"));
                row.put(DROPDOWN_TAGS[index][1], option.get("ID"));
                rows.add(row);
            }
        }
        return dataRows(rows, DROPDOWN_TAGS[index]);
    }

    private String breakQuota(Map<String, String> params) {
        Map<String, String> user = userById(value(params, "userId"));
        if (user == null) {
            return apkt("FALSE", "USER NOT FOUND", "");
        }
        return apkt("TRUE", "DATA FOUND", "<DATA>" + fields(user, "KUOTA_DETIK") + "</DATA>");
    }

    /** onBreak "1" starts a break, "0" stops it and keeps the seconds left (never more than before). */
    private String setBreak(Map<String, String> params) {
        Map<String, String> user = userById(value(params, "userId"));
        String seconds = value(params, "quotaSeconds");
        if (user == null || !seconds.matches("\\d+") || !value(params, "onBreak").matches("[01]")) {
            return laporan("Gagal", "Data istirahat tidak valid.");
        }
        if (value(params, "onBreak").equals("0")) {
            long left = Math.min(Long.parseLong(seconds), Long.parseLong(user.get("KUOTA_DETIK")));
            user.put("KUOTA_DETIK", Long.toString(left));
        }
        return record("SetBreak", params, "berhasil", "Sisa kuota " + user.get("KUOTA_DETIK") + " detik.");
    }

    private String changePassword(Map<String, String> params) {
        Map<String, String> user = users.get(value(params, "username"));
        if (user == null || !user.get("PASSWORD").equals(value(params, "oldPassword"))) {
            return apkt("False", "Password lama salah.", "");
        } else if (value(params, "newPassword").isEmpty()) {
            return apkt("False", "Password baru tidak boleh kosong.", "");
        }
        user.put("PASSWORD", value(params, "newPassword"));
        return apkt("True", "Password berhasil diubah.", "");
    }

    /** Crew members within NEARBY_RADIUS_KM of the customer, nearest first, with their open work orders. */
    private String nearby(Map<String, String> params) {
        Map<String, String> customer = customers.get(value(params, "customerId"));
        if (customer == null) {
            return apkt("FALSE", "CUSTOMER NOT FOUND", "");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> user : users.values()) {
            double km = distanceKm(customer.get("LAT"), customer.get("LON"), user.get("LAT"), user.get("LON"));
            if (user.get("POSITIONID").equals("10") && km <= NEARBY_RADIUS_KM) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("CUSTOMERID", customer.get("CUSTOMERID"));
                row.put("JARAK", String.format(Locale.US, "%.2f", km));
                row.put("PETUGAS_ID", user.get("USERID"));
                row.put("PETUGAS_NAME", user.get("EMPLOYEENAME"));
                row.put("LATITUDE", user.get("LAT"));
                row.put("LONGITUDE", user.get("LON"));
                row.put("JUMLAH_WO", Integer.toString(openOrders(user.get("REGUID"))));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingDouble(row -> Double.parseDouble(row.get("JARAK"))));
        return dataRows(rows, NEARBY_FIELDS);
    }

    /** Outage reports of the unit, JARAK = distance from the asking user's last position. */
    private String outages(Map<String, String> params) {
        Map<String, String> user = userById(value(params, "userId"));
        if (user == null) {
            return apkt("FALSE", "USER NOT FOUND", "");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> outage : outages) {
            if (outage.get("UNIT").equals(value(params, "unitId"))) {
                Map<String, String> row = new LinkedHashMap<>(outage);
                row.put("JARAK", String.format(Locale.US, "%.2f", distanceKm(user.get("LAT"), user.get("LON"),
                        outage.get("LATITUDE"), outage.get("LONGITUDE"))));
                rows.add(row);
            }
        }
        return dataRows(rows, PADAM_FIELDS);
    }

    /** An offline row names a known work order by idWo (status times) or by reportNumber (created offline). */
    private String offlineRow(Map<String, String> params) {
        String number = value(params, "idWo").isEmpty() ? value(params, "reportNumber") : value(params, "idWo");
        if (!workOrders.containsKey(number)) {
            return laporan("Gagal", "No WO " + number + " tidak valid.");
        }
        return record("UploadOffline", params, "Berhasil", "Data offline " + number + " tersimpan.");
    }

    /** A track or position report moves the user's last known position (0.0/0.0 = unknown, ignored). */
    private void moveUser(Map<String, String> params) {
        Map<String, String> user = userById(value(params, "userId"));
        String lat = value(params, "latitude");
        String lon = value(params, "longitude");
        boolean known = isNumber(lat) && isNumber(lon) && (Double.parseDouble(lat) != 0 || Double.parseDouble(lon) != 0);
        if (user != null && known) {
            user.put("LAT", lat);
            user.put("LON", lon);
        }
    }

    private String record(String operation, Map<String, String> params, String info, String message) {
        records.add(withOperation(operation, params));
        return laporan(info, message);
    }

    private void setStatus(Map<String, String> order, String status, String time) {
        order.put("LASTSTATUS", status);
        if (!time.isEmpty()) {
            order.put("TASKUPDATEDATE", time);
        }
    }

    private int openOrders(String regu) {
        int count = 0;
        for (Map<String, String> order : workOrders.values()) {
            if (order.get("REGU").equals(regu) && !order.get("LASTSTATUS").equals("Nyala")) {
                count++;
            }
        }
        return count;
    }

    private Map<String, String> userById(String userId) {
        for (Map<String, String> user : users.values()) {
            if (user.get("USERID").equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, String> withOperation(String operation, Map<String, String> params) {
        Map<String, String> record = new LinkedHashMap<>(params);
        record.put("operation", operation);
        return record;
    }

    private static String dataRows(List<Map<String, String>> rows, String[] names) {
        if (rows.isEmpty()) {
            return apkt("TRUE", "NO DATA FOUND", "");
        }
        StringBuilder data = new StringBuilder();
        for (Map<String, String> row : rows) {
            data.append("<DATA>").append(fields(row, names)).append("</DATA>");
        }
        return apkt("TRUE", "DATA FOUND", data.toString());
    }

    private static String apkt(String success, String message, String content) {
        return "<APKT><SUCCESS>" + success + "</SUCCESS><MESSAGE>" + esc(message) + "</MESSAGE>" + content + "</APKT>";
    }

    private static String laporan(String info, String message) {
        return "<LAPORAN><INFO>" + info + "</INFO><MESSAGE>" + esc(message) + "</MESSAGE></LAPORAN>";
    }

    private static String fields(Map<String, String> row, String... names) {
        StringBuilder xml = new StringBuilder();
        for (String name : names) {
            xml.append('<').append(name).append('>').append(esc(value(row, name))).append("</").append(name).append('>');
        }
        return xml.toString();
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Value of name in a request or a record; "" when absent. */
    private static String value(Map<String, String> map, String name) {
        return map.getOrDefault(name, "");
    }

    private static boolean isNumber(String text) {
        return text.matches("-?\\d+(\\.\\d+)?");
    }

    private static double distanceKm(String lat1, String lon1, String lat2, String lon2) {
        double lat1Rad = Math.toRadians(Double.parseDouble(lat1));
        double lat2Rad = Math.toRadians(Double.parseDouble(lat2));
        double dLat = lat2Rad - lat1Rad;
        double dLon = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
