/*
 * Binds 22 views of one inflated layout into fields of a DalamPerjalananFragment, and later clears
 * them. The constructor finds each view in source by its resource id, checks its class and stores
 * it on the target. unbind then drops its own link to the target and sets the same fields back to
 * null. Each binder fills its fields once, and unbind can run only once per binder.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import id.co.teldarel.apkt.R;

public class DalamPerjalananFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set to null by unbind, and that null is how a
   * second unbind is detected.
   */
  private DalamPerjalananFragment target;

  /**
   * Every lookup is required. If an id is missing from source, or the view there is not of the
   * given class, findRequiredViewAsType throws with the quoted field name in its message. A layout
   * that lacks any of these ids therefore fails here, not later with a null field.
   */
  public DalamPerjalananFragment_ViewBinding(DalamPerjalananFragment target, View source) {
    this.target = target;

    target.mImgView = Utils.findRequiredViewAsType(source, R.id.m_img_view, "field 'mImgView'", ImageView.class);
    target.mFabCamera = Utils.findRequiredViewAsType(source, R.id.m_fab_camera, "field 'mFabCamera'", FloatingActionButton.class);
    target.mFabDelete = Utils.findRequiredViewAsType(source, R.id.m_fab_delete, "field 'mFabDelete'", FloatingActionButton.class);
    target.mTxtNoGangguan = Utils.findRequiredViewAsType(source, R.id.m_txt_no_gangguan, "field 'mTxtNoGangguan'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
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
    // The class argument must match the widget in the layout. This one is an EditText, and the two
    // after it are Buttons despite the Txt prefix. Changing a widget's type in the layout without
    // changing it here breaks the bind.
    target.mTxtKomentar = Utils.findRequiredViewAsType(source, R.id.m_txt_komentar, "field 'mTxtKomentar'", EditText.class);
    target.mTxtExcept = Utils.findRequiredViewAsType(source, R.id.m_txt_except, "field 'mTxtExcept'", Button.class);
    target.mTxtSimpan = Utils.findRequiredViewAsType(source, R.id.m_txt_simpan, "field 'mTxtSimpan'", Button.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mBtnDirection = Utils.findRequiredViewAsType(source, R.id.m_btn_direction, "field 'mBtnDirection'", Button.class);
    // mBtnCall is looked up as an ImageView, not as a Button.
    target.mBtnCall = Utils.findRequiredViewAsType(source, R.id.m_btn_call, "field 'mBtnCall'", ImageView.class);
  }

  /**
   * Copies the target into a local and nulls the field before clearing anything, so the binder no
   * longer refers to the fragment. A repeated call finds the field null and throws instead of
   * doing nothing.
   */
  @Override
  public void unbind() {
    DalamPerjalananFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same 22 fields that the constructor filled, so the fragment keeps no references to
    // views of a layout that has been torn down.
    target.mImgView = null;
    target.mFabCamera = null;
    target.mFabDelete = null;
    target.mTxtNoGangguan = null;
    target.textView = null;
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
    target.mTxtExcept = null;
    target.mTxtSimpan = null;
    target.mRootLayout = null;
    target.mBtnDirection = null;
    target.mBtnCall = null;
  }
}
