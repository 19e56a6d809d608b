/*
 * Realm model that is filled either by the eleven-argument constructor from a reply's row fields
 * or field by field through setters, then read by the list and detail screens. No field is
 * validated. Most default to "" or "0", so an unset value reads as empty rather than null;
 * temporaryOnTime is the exception. Finishing a step means copying the row with stage "done" while
 * the original row keeps its report_number, so a query on report_number alone can match both the
 * original and the done copy.
 */
package id.co.teldarel.apktdev.model;

import io.realm.RealmObject;

/**
 * One disturbance work order (gangguan), either fetched from the server (mode "online") or
 * created on the device (mode "offline"). The snake_case fields are the names the Realm queries
 * use. last_status holds the workflow step ("Penugasan Regu" to "Nyala"); status holds the local
 * stage ("todo", "todo_nyala_sementara", "done"). There is no primary key: a finished step is
 * stored as a detached copy with stage "done" next to the original row with the same
 * report_number.
 */
public class WorkOrder extends RealmObject {
    private String report_number = "";
    private String last_status = "";
    /**
     * New objects start in the to-do stage; a done copy has to set "done" explicitly.
     */
    private String status = "todo";
    /**
     * Rows from the server can leave this as is; rows created on the device must pass "offline".
     */
    private String mode = "online";
    /**
     * Realm queries name fields by string, so renaming this field, including its spelling, breaks
     * those queries at run time without any compile error.
     */
    private String custommer_number = "";
    private String nama = "";
    private String telp = "";
    private String alamat = "";
    private String reporter_name = "";
    private String reporterPhone = "";
    private String reporterMobile = "";
    private String reporterAddress = "";
    private String landmark = "";
    private String description = "";
    private String createDate = "";
    private String requestDate = "";
    private String statusTime = "";
    // "0" means no position.
    private String latitude = "0";
    private String longitude = "0";
    /**
     * Kept apart from latitude and longitude, with the same "0" default for no position.
     */
    private String latitudeSave = "0";
    private String longitudeSave = "0";
    private String cause = "";
    private String action = "";
    // Stays null until the crew reports a temporary power-on; null means the report is "Nyala".
    private String temporaryOnTime;
    private String keterangan = "";
    private String faultCategory = "";
    private String faultDetail = "";
    private String photo = "";
    private String photoTime = "";
    private String comment = "";
    /**
     * This is a separate field from comment: setComments writes only here, and getComment never
     * reads it.
     */
    private String comments = "";
    // Epoch seconds of the moment the object was built; the lists sort on it.
    private int timeStamp = (int) (System.currentTimeMillis() / 1000);
    private String duration = "";
    private String noMeter = "";
    private String pelangganPadam = "";
    /**
     * Numeric, unlike most fields, and defaults to 0.
     */
    private int saveState = 0;
    private String workflowId = "";
    private String beginDate = "";
    private String roleId = "";
    private String summary = "";
    private String location = "";
    private String nearestStreet = "";
    private String lapor = "";
    private String distribution = "";

    public WorkOrder() {
    }

    /**
     * The parameter order does not follow the field order, and customerAddress, customerName and
     * customerPhone fill alamat, nama and telp. Two Strings passed in the wrong order still
     * compile, so check the call order when changing it.
     */
    public WorkOrder(String lastStatus, String customerNumber, String reportNumber, String reporterName,
                     String reporterAddress, String customerAddress, String customerName, String customerPhone,
                     String requestDate, String statusTime, String mode) {
        this.last_status = lastStatus;
        this.custommer_number = customerNumber;
        this.report_number = reportNumber;
        this.reporter_name = reporterName;
        this.reporterAddress = reporterAddress;
        this.alamat = customerAddress;
        this.nama = customerName;
        this.telp = customerPhone;
        this.requestDate = requestDate;
        this.statusTime = statusTime;
        this.mode = mode;
    }

    public String getReportNumber() {
        return report_number;
    }

    public void setReportNumber(String reportNumber) {
        this.report_number = reportNumber;
    }

    public String getLastStatus() {
        return last_status;
    }

    public void setLastStatus(String lastStatus) {
        this.last_status = lastStatus;
    }

    /**
     * Sets only the local stage; last_status is a separate field and is not changed here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCustomerNumber() {
        return custommer_number;
    }

    public void setCustomerNumber(String customerNumber) {
        this.custommer_number = customerNumber;
    }

    public String getCustomerName() {
        return nama;
    }

    public void setCustomerName(String customerName) {
        this.nama = customerName;
    }

    public String getCustomerPhone() {
        return telp;
    }

    public void setCustomerPhone(String customerPhone) {
        this.telp = customerPhone;
    }

    public String getCustomerAddress() {
        return alamat;
    }

    public void setCustomerAddress(String customerAddress) {
        this.alamat = customerAddress;
    }

    public String getReporterName() {
        return reporter_name;
    }

    public void setReporterName(String reporterName) {
        this.reporter_name = reporterName;
    }

    public String getReporterPhone() {
        return reporterPhone;
    }

    public void setReporterPhone(String reporterPhone) {
        this.reporterPhone = reporterPhone;
    }

    public void setReporterMobile(String reporterMobile) {
        this.reporterMobile = reporterMobile;
    }

    public String getReporterAddress() {
        return reporterAddress;
    }

    public void setReporterAddress(String reporterAddress) {
        this.reporterAddress = reporterAddress;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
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

    public String getLatitudeSave() {
        return latitudeSave;
    }

    public void setLatitudeSave(String latitudeSave) {
        this.latitudeSave = latitudeSave;
    }

    public String getLongitudeSave() {
        return longitudeSave;
    }

    public void setLongitudeSave(String longitudeSave) {
        this.longitudeSave = longitudeSave;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * May return null, unlike the other getters. Passing it to an ApiParams builder still works,
     * because envelope sends null as an empty element.
     */
    public String getTemporaryOnTime() {
        return temporaryOnTime;
    }

    public void setTemporaryOnTime(String temporaryOnTime) {
        this.temporaryOnTime = temporaryOnTime;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    /**
     * No setter exists and nothing in this class assigns this field, so a fresh object returns "";
     * the same holds for faultDetail.
     */
    public String getFaultCategory() {
        return faultCategory;
    }

    public String getFaultDetail() {
        return faultDetail;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Also has no setter, so a fresh object returns "".
     */
    public String getPhotoTime() {
        return photoTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Returns the construction time in epoch seconds, which the lists use as their sort key.
     */
    public int getTimestamp() {
        return timeStamp;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setNoMeter(String noMeter) {
        this.noMeter = noMeter;
    }

    public void setPelangganPadam(String pelangganPadam) {
        this.pelangganPadam = pelangganPadam;
    }

    public void setSaveState(int saveState) {
        this.saveState = saveState;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNearestStreet(String nearestStreet) {
        this.nearestStreet = nearestStreet;
    }

    public void setLapor(String lapor) {
        this.lapor = lapor;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public void save() {
        // Nothing to do: changes to a managed row are stored when the open transaction commits.
    }
}
