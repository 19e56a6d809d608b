/*
 * Builds every request as plain text with no shared state. Each public method lays its arguments
 * out as alternating element names and values and passes them to envelope, which alone writes
 * markup and escapes values, so adding an operation needs only one more short builder. The order
 * of the pairs sets the order of the child elements, and that order does not always follow the
 * method's parameter order. Nothing is checked here: empty or null values go out as empty
 * elements, and the server's reply, read with XmlParser, is what shows success.
 */
package id.co.teldarel.apktdev.config;

import id.co.teldarel.apktdev.model.MenuTable;

/**
 * Request bodies for the APKT web service (ws_apkt.asmx): one builder per SOAP 1.1 operation.
 * Each returns a whole envelope whose body holds the operation element (namespace
 * http://tempuri.org/) with one child element per parameter, values XML-escaped. ApiRequest
 * POSTs it to Endpoints.getWsdlUrl() as text/xml.
 */
public class ApiParams {
    /**
     * Declared as the default namespace on the operation element, so every parameter child
     * inherits it without a prefix.
     */
    private static final String NAMESPACE = "http://tempuri.org/";

    /** Work orders (gangguan) open for the user's crew in the unit; reply APKT/DATA rows. */
    public static String buildWorkOrderRequest(String userId, String unitId) {
        // Each builder passes exactly one value after each name; that pairing is what envelope
        // relies on.
        return envelope("GetGangguan", "userId", userId, "unitId", unitId);
    }

    /** Login or logout event with the device position; type is "LOGIN" or "LOGOUT". */
    public static String buildTrackLoginRequest(String phone, String imei, String latitude, String longitude,
                                                String userId, String username, String unitId, String type) {
        // Coordinates arrive here already as text and are copied unchanged, unlike
        // buildLocationRequest, which formats doubles itself.
        return envelope("TrackLogin", "phone", phone, "imei", imei, "latitude", latitude,
                "longitude", longitude, "userId", userId, "username", username, "unitId", unitId, "type", type);
    }

    /** Ends the user's session on the server. */
    public static String buildLogoutRequest(String userId) {
        return envelope("LogoutMobile", "userId", userId);
    }

    /** Moves a work order to its next workflow step; reply LAPORAN/INFO "berhasil". */
    public static String buildUpdateStatusRequest(String reportNumber, String reguId, String userId, String unitId,
                                                  String status, String statusTime) {
        // statusTime is passed through as given; no format is applied or checked here.
        return envelope("UpdateStatus", "reportNumber", reportNumber, "reguId", reguId, "userId", userId,
                "unitId", unitId, "status", status, "statusTime", statusTime);
    }

    /** TRM record of a workflow step taken at a position. */
    public static String buildSyncWorkRequest(String reportNumber, String phone, String imei, String latitude,
                                              String longitude, String userId, String unitId, String currentStatus,
                                              String nextStatus, String customerNumber, String statusTime) {
        return envelope("UpdateTrm", "reportNumber", reportNumber, "phone", phone, "imei", imei,
                "latitude", latitude, "longitude", longitude, "userId", userId, "unitId", unitId,
                "currentStatus", currentStatus, "nextStatus", nextStatus, "customerNumber", customerNumber,
                "statusTime", statusTime);
    }

    /** TRM record: power restored ("Nyala") with the fault found and the action taken. */
    public static String buildStatusNyalaParams(String reportNumber, String phone, String imei, String latitude,
                                                String longitude, String userId, String unitId, String currentStatus,
                                                String nextStatus, String customerNumber, String faultCategory,
                                                String faultDetail, String cause, String action) {
        // Unlike UpdateTrm, this operation carries no statusTime and adds the four fault and
        // action elements after customerNumber.
        return envelope("TrmNyala", "reportNumber", reportNumber, "phone", phone, "imei", imei,
                "latitude", latitude, "longitude", longitude, "userId", userId, "unitId", unitId,
                "currentStatus", currentStatus, "nextStatus", nextStatus, "customerNumber", customerNumber,
                "faultCategory", faultCategory, "faultDetail", faultDetail, "cause", cause, "action", action);
    }

    /** TRM record: temporary power-on ("Nyala Sementara"). */
    public static String buildStatusSementaraParams(String reportNumber, String phone, String imei,
                                                    String latitude, String longitude, String userId, String unitId,
                                                    String currentStatus, String nextStatus, String cause,
                                                    String action, String temporaryOnTime, String customerNumber) {
        // customerNumber is the last parameter and is also written as the last element, after
        // temporaryOnTime, so its position differs from the other TRM builders.
        return envelope("TrmNyalaSementara", "reportNumber", reportNumber, "phone", phone, "imei", imei,
                "latitude", latitude, "longitude", longitude, "userId", userId, "unitId", unitId,
                "currentStatus", currentStatus, "nextStatus", nextStatus, "cause", cause, "action", action,
                "temporaryOnTime", temporaryOnTime, "customerNumber", customerNumber);
    }

    /** Photo (base64 JPEG) of a work order; reply LAPORAN/INFO "Berhasil". */
    public static String buildUploadImageRequest(String photo, String reportNumber, String phone, String imei,
                                                 String unitId, String userId, String latitude, String longitude,
                                                 String photoTime) {
        // The base64 photo is usually by far the largest value, and envelope scans and copies it
        // once for each of its five replace calls. The base64 alphabet (letters, digits, '+', '/',
        // '=') contains none of the five escaped characters, so those passes leave the photo text
        // unchanged.
        return envelope("UploadFoto", "photo", photo, "reportNumber", reportNumber, "phone", phone, "imei", imei,
                "unitId", unitId, "userId", userId, "latitude", latitude, "longitude", longitude,
                "photoTime", photoTime);
    }

    /**
     * Recovery report ("Nyala" or "Nyala Sementara"); reply LAPORAN/INFO "berhasil". The slots
     * field6, field7, field11, field12 and field14 are sent empty by every caller.
     */
    public static String progressReportParams(String reportType, String userId, String unitId, String reportNumber,
                                              String reguId, String field6, String field7, String cause,
                                              String action, String temporaryOnTime, String field11,
                                              String field12, String actionDetail, String field14,
                                              String customerNumber, String faultCategory, String faultDetail) {
        // Seventeen parameters become 34 vararg entries. The slot names such as field6 are sent
        // exactly as written, so the server must expect those element names.
        return envelope("LaporanNyala", "reportType", reportType, "userId", userId, "unitId", unitId,
                "reportNumber", reportNumber, "reguId", reguId, "field6", field6, "field7", field7,
                "cause", cause, "action", action, "temporaryOnTime", temporaryOnTime, "field11", field11,
                "field12", field12, "actionDetail", actionDetail, "field14", field14,
                "customerNumber", customerNumber, "faultCategory", faultCategory, "faultDetail", faultDetail);
    }

    /** Checks user, password and device; reply CekValidasiMobileResult "code;message". */
    public static String cekValidasiMobile(String username, String password, String imei) {
        // The password is escaped like any other value; for example "a<b" is sent as "a&lt;b", and
        // the server receives the original text after XML decoding.
        return envelope("CekValidasiMobile", "username", username, "password", password, "imei", imei);
    }

    /** Login; reply APKT with the user's profile (USERID, UNITID, REGUID, POSITIONID, ...). */
    public static String buildLoginRequest(String username, String password) {
        return envelope("LoginMobile", "username", username, "password", password);
    }

    /** Registers this device's IMEI on the user; reply SetIMEIResult "1" or "0;message". */
    public static String buildSetImeiRequest(String username, String password, String imei) {
        // Sends the same username and password as the login request, plus the device IMEI.
        return envelope("SetIMEI", "username", username, "password", password, "imei", imei);
    }

    /** Periodic position report. */
    public static String buildLocationRequest(String phone, String imei, double latitude, double longitude,
                                              String userId, String username, String unitId) {
        // String.valueOf gives Java's shortest double text: -6.2 becomes "-6.2" and 0.0 becomes
        // "0.0", but a magnitude below 0.001, such as 0.0001, becomes "1.0E-4" in scientific
        // notation.
        return envelope("UpdateLokasi", "phone", phone, "imei", imei, "latitude", String.valueOf(latitude),
                "longitude", String.valueOf(longitude), "userId", userId, "username", username, "unitId", unitId);
    }

    /** Break quota left; reply APKT/DATA/KUOTA_DETIK (seconds). */
    public static String buildBreakQuotaRequest(String userId) {
        return envelope("GetKuotaBreak", "userId", userId);
    }

    /** Break start (onBreak "1") or stop ("0") with the seconds of quota left. */
    public static String buildSetBreakRequest(String userId, String quotaSeconds, String onBreak) {
        // Both quotaSeconds and onBreak arrive as text that the caller has already formatted;
        // nothing here converts or checks them.
        return envelope("SetBreak", "userId", userId, "quotaSeconds", quotaSeconds, "onBreak", onBreak);
    }

    /** Password change; reply APKT/SUCCESS "True" or a MESSAGE. */
    public static String buildChangePasswordRequest(String username, String oldPassword, String newPassword) {
        return envelope("ChangePassword", "username", username, "oldPassword", oldPassword,
                "newPassword", newPassword);
    }

    /** Hands a work order over to another crew (alih regu); reply LAPORAN/INFO "berhasil". */
    public static String buildAlihReguBody(String userId, String unitId, String reportNumber, String reguId,
                                           String reason) {
        // reguId here names the crew that receives the work order, and reason is sent as escaped
        // free text.
        return envelope("AlihRegu", "userId", userId, "unitId", unitId, "reportNumber", reportNumber,
                "reguId", reguId, "reason", reason);
    }

    /**
     * Options of a dropdown: the cascaded lists by level (1-8) and parent id, or with an empty
     * level the list named by group ("9" weather, "10" tindakan).
     */
    public static String buildDropdownParams(String group, String active, String level, String parentId) {
        return envelope("GetDropdown", "group", group, "active", active, "level", level, "parentId", parentId);
    }

    /** Officers near a customer with their distance and open work-order count. */
    public static String buildNearbyCustomerRequest(String customerId) {
        return envelope("GetNearbyCustomer", "customerId", customerId);
    }

    /** Outage (padam) reports of the unit. */
    public static String buildTroubleReportsRequest(String unitId, String userId) {
        // The elements are written unitId first, then userId, which is the reverse of the order
        // used in buildWorkOrderRequest.
        return envelope("GetLaporanPadam", "unitId", unitId, "userId", userId);
    }

    /** One offline outbox row; a reply containing "Gagal" means the report number was refused. */
    public static String offlineWorkOrderParams(String userId, MenuTable row) {
        // Every value comes from a getter on the row. A managed Realm object may only be read on
        // the thread of its Realm, so call this before the row is deleted and on that thread.
        return envelope("UploadOffline", "userId", userId, "reportNumber", row.getReportNumber(),
                "customerNumber", row.getCustomerNumber(), "address", row.getAddress(), "idWo", row.getIdWo(),
                "fileStamp", row.getFileStamp(), "nyalaTime", row.getNyalaTime(),
                "sementaraTime", row.getSementaraTime(), "lastUpdate", row.getLastUpdate());
    }

    /** Envelope for operation with parameters given as name, value, name, value, ... (null = empty). */
    private static String envelope(String operation, String... namesAndValues) {
        // The declaration says utf-8, so the sender must encode the string as UTF-8 bytes, or
        // non-ASCII values will not match what the server decodes.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        // Only values are escaped. The operation and element names are written as they are given,
        // so they must already be valid XML names.
        xml.append('<').append(operation).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // Arguments must come in name/value pairs: an odd count throws
        // ArrayIndexOutOfBoundsException when the last name is read. With no pairs, the result is
        // an empty operation element.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = namesAndValues[i];
            // A null value turns into an empty element such as
            // <temporaryOnTime></temporaryOnTime>, so the server cannot tell null from "".
            String value = namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1];
            // '&' must be replaced first. If it came later, the '&' in "&lt;" would be escaped
            // again into "&amp;lt;". With the current order, "a<b&c" becomes "a&lt;b&amp;c".
            xml.append('<').append(name).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                            .replace("\"", "&quot;").replace("'", "&apos;"))
                    .append("</").append(name).append('>');
        }
        // Closes the operation, Body and Envelope in the reverse of the order they were opened.
        xml.append("</").append(operation).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }
}
