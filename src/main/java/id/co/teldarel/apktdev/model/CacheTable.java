/*
 * Stores every value as text exactly as the reply gives it, with no primary key, so storing the
 * same officer twice gives two rows. The setters use the reply's field names and the getters use
 * the list's names. The fields start at "" or "0", so a row built without a setter call still
 * reads non-null; a setter given null does store null.
 */
package id.co.teldarel.apktdev.model;

import io.realm.RealmObject;

/**
 * One row of the EIS "nearby" list (an officer near a work order), rebuilt from each server
 * reply. The getters are named after what the list row shows: the customer id is shown as the
 * report number and the row type ("NEARBY") as the crew status. Latitude "0" means no position.
 */
public class CacheTable extends RealmObject {
    private String customerId = "";
    private String jarak = "";
    private String petugasId = "";
    private String petugasName = "";
    private String latitude = "0";
    private String longitude = "0";
    private String jumlahWo = "";
    private String type = "";

    /**
     * Realm builds model objects through a public no-argument constructor, so this must stay.
     */
    public CacheTable() {
    }

    public String getReportNumber() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * The distance is kept as the server's text and never parsed, so sorting on it would be by
     * text, not by number.
     */
    public String getDistance() {
        return jarak;
    }

    public void setJarak(String jarak) {
        this.jarak = jarak;
    }

    /**
     * Stored but not returned by any getter here.
     */
    public void setPetugasId(String petugasId) {
        this.petugasId = petugasId;
    }

    public String getOfficerName() {
        return petugasName;
    }

    public void setPetugasName(String petugasName) {
        this.petugasName = petugasName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Also text; for example "3" and "12" sort as text with "12" before "3".
     */
    public String getWorkOrderCount() {
        return jumlahWo;
    }

    public void setJumlahWo(String jumlahWo) {
        this.jumlahWo = jumlahWo;
    }

    public String getCrewStatus() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
