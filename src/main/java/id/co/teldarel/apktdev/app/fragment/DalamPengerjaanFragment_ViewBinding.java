/*
 * Connects the fragment's layout views to its fields and sends taps on seven of them to the
 * fragment's single `onViewClicked` method. The constructor looks up every view by id in `source`
 * and stores it on `target`. For the clickable ones it also keeps the plain `View` and attaches a
 * debouncing listener that forwards to `target.onViewClicked(v)`. `unbind` must come after the
 * constructor and runs once: it nulls every field on the fragment, detaches the seven listeners
 * and marks the binding cleared, and a second call throws.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import id.co.teldarel.apkt.R;

public class DalamPengerjaanFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; set to null by unbind, and that null is how a repeated
   * unbind is detected.
   */
  private DalamPengerjaanFragment target;

  /**
   * This field and the six below keep the untyped clickable views, so unbind can remove their
   * listeners after the fragment's typed fields have been cleared.
   */
  private View viewFabCamera;

  private View viewFabDelete;

  private View viewTxtExcept;

  private View viewTxtSimpan;

  private View viewRadioNyala;

  private View viewBtnCall;

  private View viewRadioNyalaSementara;

  /**
   * Every lookup here is a required one, so if `source` lacks any of the ids the binding fails at
   * that step and the quoted description names the missing field (and method, for clickable
   * views).
   */
  public DalamPengerjaanFragment_ViewBinding(final DalamPengerjaanFragment target, View source) {
    this.target = target;

    View view;
    target.mImgView = Utils.findRequiredViewAsType(source, R.id.m_img_view, "field 'mImgView'", ImageView.class);
    // Found as a plain View first, then cast, because the same View object is both stored for
    // unbind and given the click listener; the cast checks that it really is a
    // FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.m_fab_camera, "field 'mFabCamera' and method 'onViewClicked'");
    target.mFabCamera = Utils.castView(view, R.id.m_fab_camera, "field 'mFabCamera'", FloatingActionButton.class);
    viewFabCamera = view;
    // Each listener keeps a reference to the fragment and calls the one shared handler, so
    // `onViewClicked` must tell the source apart by `v`'s id; the debouncing base class suppresses
    // rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pattern as the camera button: stored twice, typed on the fragment and untyped here, and
    // forwarded to the same handler.
    view = Utils.findRequiredView(source, R.id.m_fab_delete, "field 'mFabDelete' and method 'onViewClicked'");
    target.mFabDelete = Utils.castView(view, R.id.m_fab_delete, "field 'mFabDelete'", FloatingActionButton.class);
    viewFabDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that need no click handling are found and cast in one step and are not tracked here,
    // since unbind only has to null them.
    target.mTxtNoGangguan = Utils.findRequiredViewAsType(source, R.id.m_txt_no_gangguan, "field 'mTxtNoGangguan'", TextView.class);
    target.mTxtStatus = Utils.findRequiredViewAsType(source, R.id.m_txt_status, "field 'mTxtStatus'", TextView.class);
    target.mTxtIdPelanggan = Utils.findRequiredViewAsType(source, R.id.m_txt_id_pelanggan, "field 'mTxtIdPelanggan'", TextView.class);
    target.mTxtNamaPelanggan = Utils.findRequiredViewAsType(source, R.id.m_txt_nama_pelanggan, "field 'mTxtNamaPelanggan'", TextView.class);
    target.mTxtTelpPelanggan = Utils.findRequiredViewAsType(source, R.id.m_txt_telp_pelanggan, "field 'mTxtTelpPelanggan'", TextView.class);
    target.mTxtAlamatPelanggan = Utils.findRequiredViewAsType(source, R.id.m_txt_alamat_pelanggan, "field 'mTxtAlamatPelanggan'", TextView.class);
    target.mTxtNamaPelapor = Utils.findRequiredViewAsType(source, R.id.m_txt_nama_pelapor, "field 'mTxtNamaPelapor'", TextView.class);
    target.mTxtTelpPelapor = Utils.findRequiredViewAsType(source, R.id.m_txt_telp_pelapor, "field 'mTxtTelpPelapor'", TextView.class);
    target.mTxtWaktuLaporan = Utils.findRequiredViewAsType(source, R.id.m_txt_waktu_laporan, "field 'mTxtWaktuLaporan'", TextView.class);
    target.mTxtAlamatPelapor = Utils.findRequiredViewAsType(source, R.id.m_txt_alamat_pelapor, "field 'mTxtAlamatPelapor'", TextView.class);
    target.mTxtAncer = Utils.findRequiredViewAsType(source, R.id.m_txt_ancer, "field 'mTxtAncer'", TextView.class);
    target.mTxtAlasan = Utils.findRequiredViewAsType(source, R.id.m_txt_alasan, "field 'mTxtAlasan'", TextView.class);
    // From here to `mTxtPelangganPadam` the fields are bound as EditText, so they are editable
    // inputs, unlike the TextView fields above.
    target.mTxtPenyebabPadam = Utils.findRequiredViewAsType(source, R.id.m_txt_penyebab_padam, "field 'mTxtPenyebabPadam'", EditText.class);
    target.mTxtTindakan = Utils.findRequiredViewAsType(source, R.id.m_txt_tindakan, "field 'mTxtTindakan'", EditText.class);
    target.mTxtAlasanSementara = Utils.findRequiredViewAsType(source, R.id.m_txt_alasan_sementara, "field 'mTxtAlasanSementara'", EditText.class);
    target.mEtxtIdPelanggan = Utils.findRequiredViewAsType(source, R.id.m_etxt_id_pelanggan, "field 'mEtxtIdPelanggan'", EditText.class);
    target.mTxtNometer = Utils.findRequiredViewAsType(source, R.id.m_txt_nometer, "field 'mTxtNometer'", EditText.class);
    target.mTxtPelangganPadam = Utils.findRequiredViewAsType(source, R.id.m_txt_pelanggan_padam, "field 'mTxtPelangganPadam'", EditText.class);
    // Bound as a Button, and its taps also reach the shared `onViewClicked`.
    view = Utils.findRequiredView(source, R.id.m_txt_except, "field 'mTxtExcept' and method 'onViewClicked'");
    target.mTxtExcept = Utils.castView(view, R.id.m_txt_except, "field 'mTxtExcept'", Button.class);
    viewTxtExcept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_txt_simpan, "field 'mTxtSimpan' and method 'onViewClicked'");
    target.mTxtSimpan = Utils.castView(view, R.id.m_txt_simpan, "field 'mTxtSimpan'", Button.class);
    viewTxtSimpan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The radio buttons get click listeners, not check-change listeners, so the fragment learns of
    // a choice through `onViewClicked` with the tapped button as `v`.
    view = Utils.findRequiredView(source, R.id.m_radio_nyala, "field 'mRadioNyala' and method 'onViewClicked'");
    target.mRadioNyala = Utils.castView(view, R.id.m_radio_nyala, "field 'mRadioNyala'", RadioButton.class);
    viewRadioNyala = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_radio_nyala_sementara, "field 'mRadioNyalaSementara' and method 'onViewClicked'");
    target.mRadioNyalaSementara = Utils.castView(view, R.id.m_radio_nyala_sementara, "field 'mRadioNyalaSementara'", RadioButton.class);
    viewRadioNyalaSementara = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
    // An ImageView that becomes clickable through the listener attached below.
    view = Utils.findRequiredView(source, R.id.m_btn_call, "field 'mBtnCall' and method 'onViewClicked'");
    target.mBtnCall = Utils.castView(view, R.id.m_btn_call, "field 'mBtnCall'", ImageView.class);
    viewBtnCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These ten spinners get no listener here, so any selection handling has to be set up by the
    // fragment itself.
    target.mSpinnerKelompok = Utils.findRequiredViewAsType(source, R.id.m_spinner_kelompok, "field 'mSpinnerKelompok'", Spinner.class);
    target.mSpinnerSubKelompok = Utils.findRequiredViewAsType(source, R.id.m_spinner_subkelompok, "field 'mSpinnerSubKelompok'", Spinner.class);
    target.mSpinnerFasilitas = Utils.findRequiredViewAsType(source, R.id.m_spinner_fasilitas, "field 'mSpinnerFasilitas'", Spinner.class);
    target.mSpinnerSubFasilitas = Utils.findRequiredViewAsType(source, R.id.m_spinner_subfasilitas, "field 'mSpinnerSubFasilitas'", Spinner.class);
    target.mSpinnerPeralatan = Utils.findRequiredViewAsType(source, R.id.m_spinner_peralatan, "field 'mSpinnerPeralatan'", Spinner.class);
    target.mSpinnerDampakKerusakan = Utils.findRequiredViewAsType(source, R.id.m_spinner_dampakkerusakan, "field 'mSpinnerDampakKerusakan'", Spinner.class);
    target.mSpinnerPenyebab = Utils.findRequiredViewAsType(source, R.id.m_spinner_penyebab, "field 'mSpinnerPenyebab'", Spinner.class);
    target.mSpinnerKelompokPenyebab = Utils.findRequiredViewAsType(source, R.id.m_spinner_kelompokpenyebab, "field 'mSpinnerKelompokPenyebab'", Spinner.class);
    target.mSpinnerCuaca = Utils.findRequiredViewAsType(source, R.id.m_spinner_cuaca, "field 'mSpinnerCuaca'", Spinner.class);
    target.mSpinnerTindakan = Utils.findRequiredViewAsType(source, R.id.m_spinner_tindakan, "field 'mSpinnerTindakan'", Spinner.class);
    target.mComboBox = Utils.findRequiredViewAsType(source, R.id.combo_box, "field 'mComboBox'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local before clearing the field, so the rest of the method can
    // still null the fragment's view fields.
    DalamPengerjaanFragment target = this.target;
    // A second unbind on the same binding lands here because `this.target` was already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field stops the fragment from keeping references to views of a layout
    // that is going away.
    target.mImgView = null;
    target.mFabCamera = null;
    target.mFabDelete = null;
    target.mTxtNoGangguan = null;
    target.mTxtStatus = null;
    target.mTxtIdPelanggan = null;
    target.mTxtNamaPelanggan = null;
    target.mTxtTelpPelanggan = null;
    target.mTxtAlamatPelanggan = null;
    target.mTxtNamaPelapor = null;
    target.mTxtTelpPelapor = null;
    target.mTxtWaktuLaporan = null;
    target.mTxtAlamatPelapor = null;
    target.mTxtAncer = null;
    target.mTxtAlasan = null;
    target.mTxtPenyebabPadam = null;
    target.mTxtTindakan = null;
    target.mTxtAlasanSementara = null;
    target.mEtxtIdPelanggan = null;
    target.mTxtNometer = null;
    target.mTxtPelangganPadam = null;
    target.mTxtExcept = null;
    target.mTxtSimpan = null;
    target.mRadioNyala = null;
    target.mRadioNyalaSementara = null;
    target.mRootLayout = null;
    target.mBtnCall = null;
    target.mSpinnerKelompok = null;
    target.mSpinnerSubKelompok = null;
    target.mSpinnerFasilitas = null;
    target.mSpinnerSubFasilitas = null;
    target.mSpinnerPeralatan = null;
    target.mSpinnerDampakKerusakan = null;
    target.mSpinnerPenyebab = null;
    target.mSpinnerKelompokPenyebab = null;
    target.mSpinnerCuaca = null;
    target.mSpinnerTindakan = null;
    target.mComboBox = null;

    // Each listener holds the fragment, so detaching it breaks the path from view to fragment;
    // these seven fields are non-null here because the constructor either assigned all of them or
    // threw.
    viewFabCamera.setOnClickListener(null);
    viewFabCamera = null;
    viewFabDelete.setOnClickListener(null);
    viewFabDelete = null;
    viewTxtExcept.setOnClickListener(null);
    viewTxtExcept = null;
    viewTxtSimpan.setOnClickListener(null);
    viewTxtSimpan = null;
    viewRadioNyala.setOnClickListener(null);
    viewRadioNyala = null;
    viewRadioNyalaSementara.setOnClickListener(null);
    viewRadioNyalaSementara = null;
    viewBtnCall.setOnClickListener(null);
    viewBtnCall = null;
  }
}
