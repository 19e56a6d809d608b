/*
 * Holds one pending upload as plain strings in Realm. The three-argument constructor fixes the
 * identity fields, the setters fill whichever times apply, and ApiParams.offlineWorkOrderParams
 * reads every getter to build one UploadOffline request. Because every field starts as "", an
 * unset time goes out as an empty element.
 */
package id.co.teldarel.apktdev.model;

import io.realm.RealmObject;

/**
 * Offline outbox row: either a disturbance created on the device (fileStamp set) or the status
 * times of a work order worked without a connection (idWo plus lastUpdate, nyalaTime or
 * sementaraTime). WorkOrderSync uploads each row and then deletes it. All times are
 * "yyyyMMddHHmmss"; unset values are "".
 */
public class MenuTable extends RealmObject {
    private String reportNumber = "";
    private String customerNumber = "";
    private String address = "";
    private String idWo = "";
    private String fileStamp = "";
    private String nyalaTime = "";
    private String sementaraTime = "";
    private String lastUpdate = "";

    /**
     * Realm creates model objects through this no-argument constructor.
     */
    public MenuTable() {
    }

    /**
     * The report number, customer number and address have no setters, so they can only be set
     * here.
     */
    public MenuTable(String reportNumber, String customerNumber, String address) {
        this.reportNumber = reportNumber;
        this.customerNumber = customerNumber;
        this.address = address;
    }

    public String getReportNumber() {
        return reportNumber;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getIdWo() {
        return idWo;
    }

    public void setIdWo(String idWo) {
        this.idWo = idWo;
    }

    public String getFileStamp() {
        return fileStamp;
    }

    public void setFileStamp(String fileStamp) {
        this.fileStamp = fileStamp;
    }

    public String getNyalaTime() {
        return nyalaTime;
    }

    /**
     * Like the other times, this must be the 14-digit "yyyyMMddHHmmss" form; nothing here checks
     * that.
     */
    public void setNyalaTime(String nyalaTime) {
        this.nyalaTime = nyalaTime;
    }

    public String getSementaraTime() {
        return sementaraTime;
    }

    public void setSementaraTime(String sementaraTime) {
        this.sementaraTime = sementaraTime;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
