/*
 * Binds BuatGangguanView's nine form fields to their views by id and wires the save button to
 * onViewClicked. The button view is looked up once and serves both as the mTxtSimpan field and as
 * the click source. unbind nulls every field, detaches the click listener, and may be called only
 * once.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class BuatGangguanView_ViewBinding implements Unbinder {
  private BuatGangguanView target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View simpanView;

  public BuatGangguanView_ViewBinding(final BuatGangguanView target, View source) {
    this.target = target;

    target.mTxtNoGangguan = Utils.findRequiredViewAsType(source, R.id.m_txt_no_gangguan, "field 'mTxtNoGangguan'", EditText.class);
    target.mTxtIdPelanggan = Utils.findRequiredViewAsType(source, R.id.m_txt_id_pelanggan, "field 'mTxtIdPelanggan'", EditText.class);
    target.mTxtAlamat = Utils.findRequiredViewAsType(source, R.id.m_txt_alamat, "field 'mTxtAlamat'", EditText.class);
    target.mTxtLatitude = Utils.findRequiredViewAsType(source, R.id.m_txt_latitude, "field 'mTxtLatitude'", TextView.class);
    target.mTxtLongtiude = Utils.findRequiredViewAsType(source, R.id.m_txt_longtiude, "field 'mTxtLongtiude'", TextView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mTxtIdNometer = Utils.findRequiredViewAsType(source, R.id.m_txt_id_nometer, "field 'mTxtIdNometer'", EditText.class);
    // Looked up as a plain View first because it serves both a field and a method; castView then
    // checks that it is a Button.
    View view = Utils.findRequiredView(source, R.id.m_txt_simpan, "field 'mTxtSimpan' and method 'onViewClicked'");
    target.mTxtSimpan = Utils.castView(view, R.id.m_txt_simpan, "field 'mTxtSimpan'", Button.class);
    simpanView = view;
    // The debouncing listener drops further clicks until the main thread has handled the first, so
    // a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTxtTelp = Utils.findRequiredViewAsType(source, R.id.m_txt_telp, "field 'mTxtTelp'", EditText.class);
  }

  @Override
  public void unbind() {
    BuatGangguanView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtNoGangguan = null;
    target.mTxtIdPelanggan = null;
    target.mTxtAlamat = null;
    target.mTxtLatitude = null;
    target.mTxtLongtiude = null;
    target.mRootLayout = null;
    target.mTxtIdNometer = null;
    target.mTxtSimpan = null;
    target.mTxtTelp = null;

    simpanView.setOnClickListener(null);
    simpanView = null;
  }
}
