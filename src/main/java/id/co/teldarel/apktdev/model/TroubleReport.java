/*
 * An outage report kept in Realm and passed between components as a Parcel. Seventeen fields,
 * `noGangguan` and the sixteen after it, are written and read in one fixed order. The second group
 * of seventeen fields is set and read only through accessors and is not written to the Parcel. All
 * fields are strings and stay null until set.
 */
package id.co.teldarel.apktdev.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

public class TroubleReport extends RealmObject implements Parcelable, Cloneable {
    /**
     * Written to the Parcel first and read back first.
     */
    private String noGangguan;

    /**
     * These sixteen fields go into the Parcel right after `noGangguan`, in exactly this
     * declaration order.
     */
    private String status,
            idPelanggan,
    namaPelanggan,
    telpPelanggan,
    alamatPelanggan,
    namaPelapor,
    telpPelapor,
    waktuLaporan,
    alamatPelapor,
    ancer,
    alasan,
    penyebabPadam,
    tindakan,
    alasanSementara,
    nometer,
    pelangganPadam;

    // Maintenance (outage) fields filled by EisView from the server reply; they are not parcelled.
    private String distribusiName, distribusi, areaName, area, rayonName, unit, userId, userName, jarak,
            kdGardu, latitude, longitude, jmlPlgn, areaPadam, jenisPadam, tglPadam, noLaporan;

    /**
     * Realm needs this public no-argument constructor; every field starts as null.
     */
    public TroubleReport() {
    }

    /**
     * Several parcelled fields have setters but no getter in this class: `status`,
     * `namaPelanggan`, `alamatPelanggan`, `namaPelapor`, `telpPelapor`, `waktuLaporan`, `tindakan`
     * and `alasanSementara`.
     */
    public String getIdPelanggan() {
        return idPelanggan;
    }

    public String getNoGangguan() {
        return noGangguan;
    }

    public String getPenyebabPadam() {
        return penyebabPadam;
    }

    public String getAlamatPelapor() {
        return alamatPelapor;
    }

    public String getAncer() {
        return ancer;
    }

    public String getAlasan() {
        return alasan;
    }

    public String getPelangganPadam() {
        return pelangganPadam;
    }

    public String getTelpPelanggan() {
        return telpPelanggan;
    }

    public String getNometer() {
        return nometer;
    }

    public void setNamaPelanggan(String namaPelanggan) {
        this.namaPelanggan = namaPelanggan;
    }

    public void setIdPelanggan(String idPelanggan) {
        this.idPelanggan = idPelanggan;
    }

    public void setTindakan(String tindakan) {
        this.tindakan = tindakan;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNoGangguan(String noGangguan) {
        this.noGangguan = noGangguan;
    }

    public void setWaktuLaporan(String waktuLaporan) {
        this.waktuLaporan = waktuLaporan;
    }

    public void setAlasanSementara(String alasanSementara) {
        this.alasanSementara = alasanSementara;
    }

    public void setPenyebabPadam(String penyebabPadam) {
        this.penyebabPadam = penyebabPadam;
    }

    public void setAlamatPelapor(String alamatPelapor) {
        this.alamatPelapor = alamatPelapor;
    }

    public void setAncer(String ancer) {
        this.ancer = ancer;
    }

    public void setAlasan(String alasan) {
        this.alasan = alasan;
    }

    public void setPelangganPadam(String pelangganPadam) {
        this.pelangganPadam = pelangganPadam;
    }

    public void setTelpPelanggan(String telpPelanggan) {
        this.telpPelanggan = telpPelanggan;
    }

    public void setNometer(String nometer) {
        this.nometer = nometer;
    }

    /**
     * Setters for the group that is not parcelled: these values survive storage in Realm but are
     * dropped when the object goes through a Parcel.
     */
    public void setDistribusiName(String distribusiName) {
        this.distribusiName = distribusiName;
    }

    public void setDistribusi(String distribusi) {
        this.distribusi = distribusi;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setRayonName(String rayonName) {
        this.rayonName = rayonName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setJarak(String jarak) {
        this.jarak = jarak;
    }

    public void setKdGardu(String kdGardu) {
        this.kdGardu = kdGardu;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setJmlPlgn(String jmlPlgn) {
        this.jmlPlgn = jmlPlgn;
    }

    public void setAreaPadam(String areaPadam) {
        this.areaPadam = areaPadam;
    }

    public void setJenisPadam(String jenisPadam) {
        this.jenisPadam = jenisPadam;
    }

    public void setTglPadam(String tglPadam) {
        this.tglPadam = tglPadam;
    }

    public void setNoLaporan(String noLaporan) {
        this.noLaporan = noLaporan;
    }

    /**
     * Only some of the unparcelled fields have getters: `noLaporan`, `kdGardu`, `tglPadam`,
     * `jmlPlgn`, the three names, and the coordinates.
     */
    public String getNoLaporan() {
        return noLaporan;
    }

    public String getKdGardu() {
        return kdGardu;
    }

    public String getTglPadam() {
        return tglPadam;
    }

    public String getJmlPlgn() {
        return jmlPlgn;
    }

    public String getDistribusiName() {
        return distribusiName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getRayonName() {
        return rayonName;
    }

    /**
     * The coordinates are kept as the strings that were set, with no parsing or range check here.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Returns 0 because the Parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: a field added or moved on one side only would
     * shift every later value into the wrong field. A null string is written as null and read back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.noGangguan);
        dest.writeString(this.status);
        dest.writeString(this.idPelanggan);
        dest.writeString(this.namaPelanggan);
        dest.writeString(this.telpPelanggan);
        dest.writeString(this.alamatPelanggan);
        dest.writeString(this.namaPelapor);
        dest.writeString(this.telpPelapor);
        dest.writeString(this.waktuLaporan);
        dest.writeString(this.alamatPelapor);
        dest.writeString(this.ancer);
        dest.writeString(this.alasan);
        dest.writeString(this.penyebabPadam);
        dest.writeString(this.tindakan);
        dest.writeString(this.alasanSementara);
        dest.writeString(this.nometer);
        dest.writeString(this.pelangganPadam);
    }

    public void setAlamatPelanggan(String alamatPelanggan) {
        this.alamatPelanggan = alamatPelanggan;
    }

    public void setNamaPelapor(String namaPelapor) {
        this.namaPelapor = namaPelapor;
    }

    public void setTelpPelapor(String telpPelapor) {
        this.telpPelapor = telpPelapor;
    }

    /**
     * Reads the seventeen strings in the order writeToParcel wrote them; the unparcelled fields
     * stay null, so a report sent with `kdGardu` set arrives with `getKdGardu()` returning null.
     */
    protected TroubleReport(Parcel in) {
        this.noGangguan = in.readString();
        this.status = in.readString();
        this.idPelanggan = in.readString();
        this.namaPelanggan = in.readString();
        this.telpPelanggan = in.readString();
        this.alamatPelanggan = in.readString();
        this.namaPelapor = in.readString();
        this.telpPelapor = in.readString();
        this.waktuLaporan = in.readString();
        this.alamatPelapor = in.readString();
        this.ancer = in.readString();
        this.alasan = in.readString();
        this.penyebabPadam = in.readString();
        this.tindakan = in.readString();
        this.alasanSementara = in.readString();
        this.nometer = in.readString();
        this.pelangganPadam = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild a TroubleReport from a Parcel or to allocate
     * an array of them.
     */
    public static final Creator<TroubleReport> CREATOR = new Creator<TroubleReport>() {
        @Override
        public TroubleReport createFromParcel(Parcel source) {
            return new TroubleReport(source);
        }

        @Override
        public TroubleReport[] newArray(int size) {
            return new TroubleReport[size];
        }
    };
}
