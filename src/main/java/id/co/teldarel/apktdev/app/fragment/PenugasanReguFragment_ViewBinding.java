/*
 * Links each view field of PenugasanReguFragment to the view with the matching id in the inflated
 * layout, and clears those fields again on unbind.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

/**
 * The fragment receives an instance from ButterKnife.bind in onCreateView and calls unbind on it
 * in onDestroyView.
 */
public class PenugasanReguFragment_ViewBinding implements Unbinder {
  private PenugasanReguFragment target;

  /**
   * Each lookup checks both the id and the view type; if a view is missing or has another type,
   * ButterKnife raises an error naming the field in the quoted string.
   */
  public PenugasanReguFragment_ViewBinding(PenugasanReguFragment target, View source) {
    this.target = target;

    target.mTxtNoGangguan = Utils.findRequiredViewAsType(source, R.id.m_txt_no_gangguan, "field 'mTxtNoGangguan'", TextView.class);
    target.mTxtStatus = Utils.findRequiredViewAsType(source, R.id.m_txt_status, "field 'mTxtStatus'", TextView.class);
    target.mTxtIdPelanggan = Utils.findRequiredViewAsType(source, R.id.m_txt_id_pelanggan, "field 'mTxtIdPelanggan'", TextView.class);
    target.mTxtNamaPelanggan = Utils.findRequiredViewAsType(source, R.id.m_txt_nama_pelanggan, "field 'mTxtNamaPelanggan'", TextView.class);
    target.mTxtTelpPelanggan = Utils.findRequiredViewAsType(source, R.id.m_txt_telp_pelanggan, "field 'mTxtTelpPelanggan'", TextView.class);
    target.mTxtAlamatPelanggan = Utils.findRequiredViewAsType(source, R.id.m_txt_alamat_pelanggan, "field 'mTxtAlamatPelanggan'", TextView.class);
    target.mTxtNamaPelapor = Utils.findRequiredViewAsType(source, R.id.m_txt_nama_pelapor, "field 'mTxtNamaPelapor'", TextView.class);
    target.mTxtTelpPelapor = Utils.findRequiredViewAsType(source, R.id.m_txt_telp_pelapor, "field 'mTxtTelpPelapor'", TextView.class);
    target.mTxtAlamatPelapor = Utils.findRequiredViewAsType(source, R.id.m_txt_alamat_pelapor, "field 'mTxtAlamatPelapor'", TextView.class);
    target.mTxtAncer = Utils.findRequiredViewAsType(source, R.id.m_txt_ancer, "field 'mTxtAncer'", TextView.class);
    target.mTxtAlasan = Utils.findRequiredViewAsType(source, R.id.m_txt_alasan, "field 'mTxtAlasan'", TextView.class);
    target.mTxtWaktuLaporan = Utils.findRequiredViewAsType(source, R.id.m_txt_waktu_laporan, "field 'mTxtWaktuLaporan'", TextView.class);
    target.mTxtKomentar = Utils.findRequiredViewAsType(source, R.id.m_txt_komentar, "field 'mTxtKomentar'", EditText.class);
    target.mTxtSimpan = Utils.findRequiredViewAsType(source, R.id.m_txt_simpan, "field 'mTxtSimpan'", Button.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mBtnDirection = Utils.findRequiredViewAsType(source, R.id.m_btn_direction, "field 'mBtnDirection'", Button.class);
    target.mBtnCall = Utils.findRequiredViewAsType(source, R.id.m_btn_call, "field 'mBtnCall'", ImageView.class);
  }

  @Override
  public void unbind() {
    PenugasanReguFragment target = this.target;
    // Unbinding a second time throws, because target is cleared here before the fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed views, so later access
    // through them fails with a null reference rather than reaching stale views.
    target.mTxtNoGangguan = null;
    target.mTxtStatus = null;
    target.mTxtIdPelanggan = null;
    target.mTxtNamaPelanggan = null;
    target.mTxtTelpPelanggan = null;
    target.mTxtAlamatPelanggan = null;
    target.mTxtNamaPelapor = null;
    target.mTxtTelpPelapor = null;
    target.mTxtAlamatPelapor = null;
    target.mTxtAncer = null;
    target.mTxtAlasan = null;
    target.mTxtWaktuLaporan = null;
    target.mTxtKomentar = null;
    target.mTxtSimpan = null;
    target.mRootLayout = null;
    target.mBtnDirection = null;
    target.mBtnCall = null;
  }
}
