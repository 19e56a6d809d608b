/*
 * Shows one outage work order that is in progress and lets the user record the result, take a
 * photo and submit it either as "Nyala" or as "Nyala Sementara". onCreateView loads the managed
 * WorkOrder from Realm by report number and fills the header; bindReportData also starts three
 * list requests, and each selection in the cause chain sends the request for the next spinner.
 * Location events from the EventBus go through updateSaveButtonState, which decides whether Simpan
 * or the exception button submits. saveWork fills a detached copy and sends the image, then the
 * data, plus a separate status call; a failed reply or no network stores the copy through
 * saveOffline. Both the online success path and the offline dialog open RatingView and finish the
 * activity.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.app.view.RatingView;
import id.co.teldarel.apktdev.model.MenuTable;
import id.co.teldarel.apktdev.model.RefreshEvent;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.config.XmlParser;
import id.co.teldarel.apktdev.utils.helper.AppController;
import id.co.teldarel.apktdev.utils.helper.DateTimeUtil;
import id.co.teldarel.apktdev.utils.helper.DateUtils;
import id.co.teldarel.apktdev.utils.helper.DeviceUtils;
import id.co.teldarel.apktdev.utils.helper.FileUtils;
import id.co.teldarel.apktdev.utils.helper.ImageUtils;
import id.co.teldarel.apktdev.utils.helper.ReportQuery;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;
import id.co.teldarel.apktdev.utils.ui.ConfirmDialog;
import id.co.teldarel.apktdev.utils.ui.KeyboardUtil;
import id.co.teldarel.apktdev.utils.ui.ProgressDialogHelper;
import id.co.teldarel.apktdev.utils.ui.SnackbarHelper;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DalamPengerjaanFragment extends Fragment {
    /**
     * Empty marker interface. onAttach throws unless the host context implements it, so every
     * activity hosting this fragment must declare it even though it has no methods.
     */
    public interface OnFragmentInteractionListener {

    }

    @BindView(R.id.m_txt_no_gangguan)
    TextView mTxtNoGangguan;
    @BindView(R.id.m_txt_status)
    TextView mTxtStatus;
    @BindView(R.id.m_txt_id_pelanggan)
    TextView mTxtIdPelanggan;
    @BindView(R.id.m_txt_nama_pelanggan)
    TextView mTxtNamaPelanggan;
    @BindView(R.id.m_txt_telp_pelanggan)
    TextView mTxtTelpPelanggan;
    @BindView(R.id.m_txt_alamat_pelanggan)
    TextView mTxtAlamatPelanggan;
    @BindView(R.id.m_txt_nama_pelapor)
    TextView mTxtNamaPelapor;
    @BindView(R.id.m_txt_telp_pelapor)
    TextView mTxtTelpPelapor;
    @BindView(R.id.m_txt_alamat_pelapor)
    TextView mTxtAlamatPelapor;
    @BindView(R.id.m_txt_ancer)
    TextView mTxtAncer;
    @BindView(R.id.m_txt_alasan)
    TextView mTxtAlasan;
    @BindView(R.id.m_txt_waktu_laporan)
    TextView mTxtWaktuLaporan;
    @BindView(R.id.m_spinner_kelompok)
    Spinner mSpinnerKelompok;
    @BindView(R.id.m_spinner_sub_kelompok)
    Spinner mSpinnerSubKelompok;
    @BindView(R.id.m_spinner_fasilitas)
    Spinner mSpinnerFasilitas;
    @BindView(R.id.m_spinner_sub_fasilitas)
    Spinner mSpinnerSubFasilitas;
    @BindView(R.id.m_spinner_peralatan)
    Spinner mSpinnerPeralatan;
    @BindView(R.id.m_spinner_dampak_kerusakan)
    Spinner mSpinnerDampakKerusakan;
    @BindView(R.id.m_spinner_penyebab)
    Spinner mSpinnerPenyebab;
    @BindView(R.id.m_spinner_kelompok_penyebab)
    Spinner mSpinnerKelompokPenyebab;
    @BindView(R.id.m_spinner_cuaca)
    Spinner mSpinnerCuaca;
    @BindView(R.id.m_spinner_tindakan)
    Spinner mSpinnerTindakan;
    @BindView(R.id.m_img_view)
    ImageView mImgView;
    @BindView(R.id.m_btn_call)
    ImageView mBtnCall;
    @BindView(R.id.m_fab_camera)
    FloatingActionButton mFabCamera;
    @BindView(R.id.m_fab_delete)
    FloatingActionButton mFabDelete;
    @BindView(R.id.m_combo_box)
    LinearLayout mComboBox;
    @BindView(R.id.m_et_id_plgn)
    EditText mEtxtIdPelanggan;
    @BindView(R.id.m_et_nometer)
    EditText mTxtNometer;
    @BindView(R.id.m_et_pelanggan_padam)
    EditText mTxtPelangganPadam;
    @BindView(R.id.m_et_penyebab_padam)
    EditText mTxtPenyebabPadam;
    @BindView(R.id.m_et_tindakan)
    EditText mTxtTindakan;
    @BindView(R.id.m_radio_nyala)
    RadioButton mRadioNyala;
    @BindView(R.id.m_radio_nyala_sementara)
    RadioButton mRadioNyalaSementara;
    @BindView(R.id.m_et_alasan_sementara)
    EditText mTxtAlasanSementara;
    @BindView(R.id.m_root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.m_txt_simpan)
    Button mTxtSimpan;
    @BindView(R.id.m_txt_except)
    Button mTxtExcept;

    /**
     * Managed Realm object found in onCreateView, so reads of it stay live. isValid turns false if
     * the record is deleted from Realm, and both submit buttons check that before anything else.
     */
    private WorkOrder gangguanReport;
    /**
     * Detached copy made by saveWork. The send tasks and saveOffline read only this copy, so none
     * of them may run before saveWork has assigned it.
     */
    private WorkOrder gangguanReportEdit;
    private Realm realm;
    Unbinder unbinder;
    private View rootView;
    /**
     * Decoded, stamped photo. Null means no photo, and both submit buttons then refuse. It is set
     * by onActivityResult or restorePhoto and cleared by the delete button.
     */
    private Bitmap photoBitmap;
    /**
     * Chooses between the Nyala and Nyala Sementara paths in saveWork, in the send task bodies and
     * in saveOffline. It starts true and only the two radio clicks change it.
     */
    private boolean isNyalaSelected = true;
    /**
     * True when Simpan may submit, false when only the exception button may. It is set by
     * updateSaveButtonState and forced to false by bindReportData for reports with a stored
     * latitude.
     */
    private boolean withinSaveRange;
    private String reportNumber;
    /**
     * File path of the camera output. It is set before the camera starts so onActivityResult can
     * decode the picture, and it is kept in the saved state across recreation.
     */
    private String photoPath;
    /**
     * Settings read once from SettingsStore in onCreateView and passed as they stand into the
     * request bodies.
     */
    private String userId, unitId, reguid, phone, imei;

    private String penyebabPadamText, tindakanText, idPelangganText, nometerText, pelangganPadamText, alasanSementaraText;

    /**
     * Label and id of the current choice in each spinner. Each id is taken from a list that runs
     * parallel to the spinner's labels, and the cascade tasks send the id chosen at the previous
     * level.
     */
    private String selectedKelompok;
    private String selectedKelompokId;
    private String selectedSubKelompok;
    private String selectedSubKelompokId;
    private String selectedFasilitas;
    private String selectedFasilitasId;
    private String selectedSubFasilitas;
    private String selectedSubFasilitasId;
    private String selectedPeralatan;
    private String selectedPeralatanId;
    private String selectedDampak;
    private String selectedDampakId;
    private String selectedPenyebab;
    private String selectedPenyebabId;
    private String selectedKelompokPenyebab;
    private String selectedKelompokPenyebabId;
    private String selectedCuaca;
    private String selectedCuacaId;
    private String selectedTindakan;
    private String selectedTindakanId;
    /**
     * Created by sendImageTask.onStart and reused by sendDataTask. The data task only runs after
     * an image reply, so by then this field is already set.
     */
    private ProgressDialogHelper progressDialog;
    /**
     * Latest location from the sticky EventBus event. It stays null until the first event arrives;
     * while it is null, saveWork leaves the copy's coordinates untouched.
     */
    private Location lastLocation;

    public DalamPengerjaanFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the number under report_number, the key onCreate reads back. Without it the fragment
     * cannot look up its WorkOrder.
     */
    public static DalamPengerjaanFragment newInstance(String reportNumber) {
        DalamPengerjaanFragment fragment = new DalamPengerjaanFragment();
        Bundle args = new Bundle();
        args.putString("report_number", reportNumber);
        fragment.setArguments(args);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the photo after recreation. Nothing happens when there is no saved state or no
     * photopath key. Otherwise the file at the saved path is decoded and stamped again with
     * lastLocation. On a freshly created instance lastLocation is still null here, because
     * location events only arrive after onStart registers. The key is written even when no photo
     * was taken, so the path can come back null. Any decoding error is printed and the image stays
     * empty.
     */
    private void restorePhoto(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("photopath")) {
                photoPath = savedInstanceState.getString("photopath");
            } else {
                return;
            }
            try {
                photoBitmap = ImageUtils.decodeAndStamp(photoPath, lastLocation);
                mImgView.setImageBitmap(photoBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved even when null. The activity can be recreated while the camera app runs, and the
        // stored path is needed afterwards to decode the picture.
        outState.putString("photopath", photoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice. Registering delivers the last sticky Location to
        // onMessageEvent at once, so the button state is recomputed as soon as the screen starts.
        if (!AppController.getInstance().getEventBus().isRegistered(this)) {
            AppController.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, so a stopped fragment receives no location events.
        AppController.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the camera launch in onViewClicked. The picture was written to
        // the file behind photoPath, so the intent data is not read. A cancelled capture returns a
        // different result code and the previous photo is kept.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {
                photoBitmap = ImageUtils.decodeAndStamp(photoPath, lastLocation);
                mImgView.setImageBitmap(photoBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        final OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, reportNumber stays null.
        if (getArguments() != null) {
            reportNumber = getArguments().getString("report_number");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This instance stays open until onDestroyView closes it. The managed gangguanReport and
        // the settings below are read through it.
        realm = Realm.getDefaultInstance();
        final RealmQuery<WorkOrder> query = realm.where(WorkOrder.class);
        query.equalTo("report_number", reportNumber);
        query.beginGroup();
        query.equalTo("status", "todo");
        query.or();
        query.equalTo("status", "todo_nyala_sementara");
        query.endGroup();

        gangguanReport = query.findFirst();

        // Settings are read by key from the same Realm before it is used for the views.
        userId = SettingsStore.getSetting(realm, "id");
        unitId = SettingsStore.getSetting(realm, "unit_id");
        reguid = SettingsStore.getSetting(realm, "reguid");
        phone = SettingsStore.getSetting(realm, "phone");
        imei = SettingsStore.getSetting(realm, "imei");

        rootView = inflater
                .inflate(R.layout.fragment_dalam_pengerjaan, container, false);
        // The views must be bound before bindReportData and restorePhoto write into them.
        unbinder = ButterKnife.bind(this, rootView);
        bindReportData();
        restorePhoto(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound and the Realm is closed here, yet network replies can still arrive
        // later. For that case the list tasks check getActivity and saveOffline opens its own
        // Realm instance.
        unbinder.unbind();
        realm.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Location loc) {
        lastLocation = loc;
        updateSaveButtonState();
    }

    @OnClick({R.id.m_btn_call, R.id.m_txt_simpan, R.id.m_fab_camera, R.id.m_fab_delete,
            R.id.m_radio_nyala, R.id.m_radio_nyala_sementara, R.id.m_txt_except})
    public void onViewClicked(View view) {
        // Every click, including the call and camera buttons, is ignored when
        // DateTimeUtil.checkAutoTime returns false.
        if (!DateTimeUtil.checkAutoTime(getActivity())) {
            return;
        }
        KeyboardUtil.hideKeyboard(getActivity());
        switch (view.getId()) {
            case R.id.m_btn_call:
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // Dials the stored customer phone directly with ACTION_CALL, which needs the call
                // permission on the device.
                callIntent.setData(Uri.parse("tel:" + gangguanReport.getCustomerPhone()));
                startActivity(callIntent);
                break;
            case R.id.m_txt_except:
                // Exception submit. It runs saveWork only when a photo exists and withinSaveRange
                // is false; in range it points the user to Simpan instead. So with a photo,
                // exactly one button submits at a time: out of range this one, in range Simpan.
                if (!gangguanReport.isValid()) {
                    SnackbarHelper.showInfoMessage(mRootLayout, "Data gangguan sudah diperbaharui oleh server, silakan refresh ulang data gangguan Anda.");
                    return;
                } else {
                    // If ReportQuery.hasDoneReport reports a match for this number and last
                    // status, a confirm dialog is shown and nothing is saved.
                    if (ReportQuery.hasDoneReport(gangguanReport.getReportNumber(), gangguanReport.getLastStatus())) {
                        new ConfirmDialog(getActivity(), getString(R.string.notif_double_wo));
                        return;
                    }
                }
                if (photoBitmap == null) {
                    SnackbarHelper.showErrorMessageWithContext(mRootLayout, "ANDA BELUM MENGAMBIL GAMBAR.", getActivity());
                    break;
                } else {
                    if (withinSaveRange) {
                        SnackbarHelper.showInfoMessage(mRootLayout, "Gunakan tombol simpan.");
                        break;
                    }
                }
                saveWork();
                break;
            case R.id.m_txt_simpan:
                // Normal submit. It runs the same validity and duplicate checks as the exception
                // button, but it only calls saveWork when withinSaveRange is true.
                if (!gangguanReport.isValid()) {
                    SnackbarHelper.showInfoMessage(mRootLayout, "Data gangguan sudah diperbaharui oleh server, silakan refresh ulang data gangguan Anda.");
                    return;
                } else {
                    if (ReportQuery.hasDoneReport(gangguanReport.getReportNumber(), gangguanReport.getLastStatus())) {
                        SnackbarHelper.showInfoMessage(mRootLayout, "Mohon maaf sepertinya terdapat data dengan nomor Gangguan dan status yang sama pada halaman sinkronasi, silakan refresh data angguan Anda..");
                        return;
                    }
                }
                if (photoBitmap == null) {
                    SnackbarHelper.showErrorMessageWithContext(mRootLayout, "ANDA BELUM MENGAMBIL GAMBAR.", getActivity());
                    break;
                } else {
                    // Saving here needs withinSaveRange to be true. It starts false in
                    // bindReportData and is recomputed by updateSaveButtonState on every location
                    // event.
                    if (withinSaveRange) {
                        saveWork();
                        break;
                    } else {
                        SnackbarHelper.showInfoMessage(mRootLayout, "Lokasi tidak terdeteksi atau Anda tidak berada pada jarak minimal dengan lokasi");
                    }
                }
                break;
            case R.id.m_fab_camera:
                // Creates an empty MediaStore image entry titled with the current unix time and
                // asks the camera to write into it. The file path of that entry is stored before
                // the launch, so onActivityResult can read the picture from it.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, DateUtils.getUnixTime());
                values.put(MediaStore.Images.Media.DESCRIPTION, "Mobile APKT");
                Uri imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                photoPath = FileUtils.getPathFromUri(getActivity(), imageUri);
                startActivityForResult(cameraIntent, 100);
                break;
            case R.id.m_fab_delete:
                // Only the bitmap is cleared and photoPath keeps the old file. Both submit buttons
                // now refuse until a new photo is taken.
                photoBitmap = null;
                mImgView.setImageResource(android.R.color.transparent);
                break;
            case R.id.m_radio_nyala:
                // Nyala layout: hides the temporary reason and shows the customer id, meter and
                // outage-customer fields, which saveWork copies on this path.
                mTxtAlasanSementara.setVisibility(View.GONE);

                mEtxtIdPelanggan.setVisibility(View.VISIBLE);
                mTxtNometer.setVisibility(View.VISIBLE);
                mTxtPelangganPadam.setVisibility(View.VISIBLE);

                isNyalaSelected = true;
                break;
            case R.id.m_radio_nyala_sementara:
                // Nyala Sementara layout, the reverse of Nyala. saveWork then stores the typed
                // reason as temporaryOnTime and does not copy the meter or outage-customer values.
                mTxtAlasanSementara.setVisibility(View.VISIBLE);

                mEtxtIdPelanggan.setVisibility(View.GONE);
                mTxtNometer.setVisibility(View.GONE);
                mTxtPelangganPadam.setVisibility(View.GONE);

                isNyalaSelected = false;
                break;
        }
    }

    /**
     * First request of the online submit. It uploads the photo and the save coordinates of
     * gangguanReportEdit. Only a reply whose LAPORAN INFO is exactly Berhasil, with a capital B,
     * starts sendDataTask. Any other reply, or an error, stores the report through
     * saveOffline(false).
     */
    private ApiRequest sendImageTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {
            // Each upload creates a new dialog; sendDataTask later changes its message and
            // dismisses it.
            progressDialog = new ProgressDialogHelper(getActivity(), "Mengirim gambar ...");
            progressDialog.show();
        }

        @Override
        public String getBody() {
            Realm.getDefaultInstance().close();
            return ApiParams.buildUploadImageRequest(
                    gangguanReportEdit.getPhoto(),
                    gangguanReportEdit.getReportNumber(),
                    phone,
                    imei,
                    unitId,
                    userId,
                    gangguanReportEdit.getLatitudeSave(),
                    gangguanReportEdit.getLongitudeSave(),
                    gangguanReportEdit.getPhotoTime()
            );
        }

        @Override
        public void onResponse(String response) {
            progressDialog.dismiss();
            // The reply XML arrives with its angle brackets escaped inside the envelope. Only &lt;
            // and &gt; are restored, so the parser can see elements like LAPORAN.
            response = response.replace("&lt;", "<").replace("&gt;", ">");
            XmlParser parser = new XmlParser();
            Document document = parser.parse(response);
            NodeList nodeList = document.getElementsByTagName("LAPORAN");
            // Only the first LAPORAN element of the reply is read.
            Element element = (Element) nodeList.item(0);
            String infoStatus = parser.getValue(element, "INFO");
            if (infoStatus.equals("Berhasil")) {
                sendDataTask.send();
            } else {
                saveOffline(false);
            }
        }

        @Override
        public void onError(String response) {
            progressDialog.dismiss();
            saveOffline(false);
        }
    });

    /**
     * saveWork sends this right after sendImageTask, and it is not chained to it. onResponse and
     * onError do nothing, so its outcome affects neither the screen nor saveOffline.
     */
    private ApiRequest sendStatusTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public String getBody() {
            Realm.getDefaultInstance().close();
            // The Nyala body passes the report's stored last status and the literal Nyala. The
            // Nyala Sementara body passes the literals Dalam Pengerjaan and Nyala Sementara, plus
            // temporaryOnTime, which saveWork filled with the typed reason.
            if (isNyalaSelected) {
                return ApiParams.buildStatusNyalaParams(
                        gangguanReportEdit.getReportNumber(),
                        phone,
                        imei,
                        gangguanReportEdit.getLatitudeSave(),
                        gangguanReportEdit.getLongitudeSave(),
                        userId,
                        unitId,
                        gangguanReportEdit.getLastStatus(),
                        "Nyala",
                        gangguanReportEdit.getCustomerNumber(),
                        gangguanReportEdit.getFaultCategory(),
                        gangguanReportEdit.getFaultDetail(),
                        gangguanReportEdit.getCause(),
                        gangguanReportEdit.getAction()
                );
            } else {
                return ApiParams.buildStatusSementaraParams(
                        gangguanReportEdit.getReportNumber(),
                        phone,
                        imei,
                        gangguanReportEdit.getLatitudeSave(),
                        gangguanReportEdit.getLongitudeSave(),
                        userId,
                        unitId,
                        "Dalam Pengerjaan",
                        "Nyala Sementara",
                        gangguanReportEdit.getCause(),
                        gangguanReportEdit.getAction(),
                        gangguanReportEdit.getTemporaryOnTime(),
                        gangguanReportEdit.getCustomerNumber()
                );
            }
        }

        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onError(String response) {
        }
    });

    /**
     * Second request, sent only from a successful image reply. The two bodies differ in the first
     * argument and in the tenth, which is empty for Nyala and temporaryOnTime for Nyala Sementara.
     * The action value appears twice in both.
     */
    private ApiRequest sendDataTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {
            // Reuses the dialog that sendImageTask created and then dismissed.
            progressDialog.setMessage("Mengirim data ...");
            progressDialog.show();
        }

        @Override
        public String getBody() {
            Realm.getDefaultInstance().close();
            if (isNyalaSelected) {
                return ApiParams.progressReportParams(
                        "Nyala",
                        userId,
                        unitId,
                        gangguanReportEdit.getReportNumber(),
                        reguid,
                        "",
                        "",
                        gangguanReportEdit.getCause(),
                        gangguanReportEdit.getAction(),
                        "",
                        "",
                        "",
                        gangguanReportEdit.getAction(),
                        "",
                        gangguanReportEdit.getCustomerNumber(),
                        gangguanReportEdit.getFaultCategory(),
                        gangguanReportEdit.getFaultDetail()
                );
            } else {
                return ApiParams.progressReportParams(
                        "Nyala Sementara",
                        userId,
                        unitId,
                        gangguanReportEdit.getReportNumber(),
                        reguid,
                        "",
                        "",
                        gangguanReportEdit.getCause(),
                        gangguanReportEdit.getAction(),
                        gangguanReportEdit.getTemporaryOnTime(),
                        "",
                        "",
                        gangguanReportEdit.getAction(),
                        "",
                        gangguanReportEdit.getCustomerNumber(),
                        gangguanReportEdit.getFaultCategory(),
                        gangguanReportEdit.getFaultDetail()
                );
            }
        }

        @Override
        public void onResponse(String response) {
            progressDialog.dismiss();
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document document = parser.parse(response);
            NodeList nodeList = document.getElementsByTagName("LAPORAN");
            Element element = (Element) nodeList.item(0);
            String infoStatus = parser.getValue(element, "INFO");
            // The word compared here is lowercase berhasil, while the image reply is compared with
            // Berhasil; both comparisons are case sensitive.
            if (infoStatus.equals("berhasil")) {
                // The sticky RefreshEvent stays in the bus, so the gangguan list receives it even
                // if that list registers after this activity has finished.
                AppController.getInstance().getEventBus().postSticky(new RefreshEvent("refresh_list_gangguan", "Update status"));
                Toast.makeText(getActivity(), "Status berhasil di perbaharui.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), RatingView.class)
                        .putExtra("no_laporan", reportNumber));
                getActivity().finish();
            } else {
                // Any other INFO value stores the report locally instead.
                saveOffline(false);
            }
        }

        @Override
        public void onError(String response) {
            progressDialog.dismiss();
            saveOffline(false);
        }
    });

    // Each dropdown selection below loads the options of the next dropdown in the chain.
    private ApiRequest kelompokLoadTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            // The four arguments are passed as they stand. At this first level the last argument
            // is the constant 1; the later levels pass the id chosen in the previous spinner.
            return ApiParams.buildDropdownParams(
                    "12345",
                    "1",
                    "1",
                    "1"
            );
        }

        @Override
        public void onResponse(String response) {
            // A reply can come after the screen was left: then there is no list to fill (so in
            // each list task below).
            if (getActivity() == null) {
                return;
            }
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(response);
            // A reply counts only when the first APKT element has SUCCESS exactly TRUE and MESSAGE
            // exactly DATA FOUND. Otherwise, just as on error, the spinner keeps whatever adapter
            // it already had.
            NodeList node = doc.getElementsByTagName("APKT");
            Element element = (Element) node.item(0);
            String status = parser.getValue(element, "SUCCESS");
            String message = parser.getValue(element, "MESSAGE");
            if (status.equals("TRUE") && message.equals("DATA FOUND")) {
                NodeList nodeList = doc.getElementsByTagName("DATA");
                // Two parallel lists: labels for the spinner and ids at the same index, so a
                // selected position maps straight to its id. For example, rows (3, A) and (7, B)
                // give labels [A, B] and ids [3, 7], and picking B at position 1 yields id 7.
                List<String> date = new ArrayList<>();
                final List<String> unit_id = new ArrayList<>();
                for (int x = 0; x < nodeList.getLength(); x++) {
                    element = (Element) nodeList.item(x);
                    unit_id.add(parser.getValue(element, "FIELD_1"));
                    date.add(parser.getValue(element, "KELOMPOK"));
                }
                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, date);
                dataAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerKelompok.setAdapter(dataAdapter);
                // Each selection stores the label and id, then sends the next level's request.
                // Android also reports the first item once a new adapter is in place, so the chain
                // fills itself down to its last level with the first entries.
                mSpinnerKelompok.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedKelompok = mSpinnerKelompok.getSelectedItem().toString();
                        selectedKelompokId = unit_id.get(mSpinnerKelompok.getSelectedItemPosition());
                        subKelompokLoadTask.send();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

        @Override
        public void onError(String response) {

        }
    });

    private ApiRequest subKelompokLoadTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            // Level two: third argument 2, together with the id chosen in the Kelompok spinner.
            return ApiParams.buildDropdownParams(
                    "12345",
                    "1",
                    "2",
                    selectedKelompokId
            );
        }

        @Override
        public void onResponse(String response) {
            if (getActivity() == null) {
                return;
            }
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(response);
            NodeList node = doc.getElementsByTagName("APKT");
            Element element = (Element) node.item(0);
            String status = parser.getValue(element, "SUCCESS");
            String message = parser.getValue(element, "MESSAGE");
            if (status.equals("TRUE") && message.equals("DATA FOUND")) {
                NodeList nodeList = doc.getElementsByTagName("DATA");
                List<String> date = new ArrayList<>();
                final List<String> unit_id = new ArrayList<>();
                for (int x = 0; x < nodeList.getLength(); x++) {
                    element = (Element) nodeList.item(x);
                    // At this level the ids come from ID_SUBKELOMPOK and the labels from
                    // SUBKELOMPOK.
                    unit_id.add(parser.getValue(element, "ID_SUBKELOMPOK"));
                    date.add(parser.getValue(element, "SUBKELOMPOK"));
                }
                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, date);
                dataAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerSubKelompok.setAdapter(dataAdapter);
                mSpinnerSubKelompok.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedSubKelompok = mSpinnerSubKelompok.getSelectedItem().toString();
                        // A new Sub Kelompok choice reloads Fasilitas, and so on down the chain,
                        // replacing the adapters and selections of the lower spinners.
                        selectedSubKelompokId = unit_id.get(mSpinnerSubKelompok.getSelectedItemPosition());
                        fasilitasLoadTask.send();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

        @Override
        public void onError(String response) {

        }
    });

    private ApiRequest fasilitasLoadTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            // Third argument 3, together with the chosen Sub Kelompok id.
            return ApiParams.buildDropdownParams(
                    "12345",
                    "1",
                    "3",
                    selectedSubKelompokId
            );
        }

        @Override
        public void onResponse(String response) {
            if (getActivity() == null) {
                return;
            }
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(response);
            NodeList node = doc.getElementsByTagName("APKT");
            Element element = (Element) node.item(0);
            String status = parser.getValue(element, "SUCCESS");
            String message = parser.getValue(element, "MESSAGE");
            if (status.equals("TRUE") && message.equals("DATA FOUND")) {
                NodeList nodeList = doc.getElementsByTagName("DATA");
                List<String> date = new ArrayList<>();
                final List<String> unit_id = new ArrayList<>();
                for (int x = 0; x < nodeList.getLength(); x++) {
                    element = (Element) nodeList.item(x);
                    // Labels come from FASILITAS and ids from ID_FASILITAS. The two adds are in
                    // the other order here, but both lists still grow together.
                    date.add(parser.getValue(element, "FASILITAS"));
                    unit_id.add(parser.getValue(element, "ID_FASILITAS"));
                }
                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, date);
                dataAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerFasilitas.setAdapter(dataAdapter);
                mSpinnerFasilitas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedFasilitas = mSpinnerFasilitas.getSelectedItem().toString();
                        selectedFasilitasId = unit_id.get(mSpinnerFasilitas.getSelectedItemPosition());
                        subFasilitasLoadTask.send();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

        @Override
        public void onError(String response) {

        }
    });

    private ApiRequest subFasilitasLoadTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            // Third argument 4, together with the chosen Fasilitas id.
            return ApiParams.buildDropdownParams(
                    "12345",
                    "1",
                    "4",
                    selectedFasilitasId
            );
        }

        @Override
        public void onResponse(String response) {
            if (getActivity() == null) {
                return;
            }
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(response);
            NodeList node = doc.getElementsByTagName("APKT");
            Element element = (Element) node.item(0);
            String status = parser.getValue(element, "SUCCESS");
            String message = parser.getValue(element, "MESSAGE");
            if (status.equals("TRUE") && message.equals("DATA FOUND")) {
                NodeList nodeList = doc.getElementsByTagName("DATA");
                List<String> date = new ArrayList<>();
                final List<String> unit_id = new ArrayList<>();
                for (int x = 0; x < nodeList.getLength(); x++) {
                    element = (Element) nodeList.item(x);
                    date.add(parser.getValue(element, "SUBFASILITAS"));
                    unit_id.add(parser.getValue(element, "ID_SUBFASILITAS"));
                }
                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, date);
                dataAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerSubFasilitas.setAdapter(dataAdapter);
                mSpinnerSubFasilitas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedSubFasilitas = mSpinnerSubFasilitas.getSelectedItem().toString();
                        selectedSubFasilitasId = unit_id.get(mSpinnerSubFasilitas.getSelectedItemPosition());
                        // Continues the chain to the Peralatan list.
                        peralatanLoadTask.send();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

        @Override
        public void onError(String response) {

        }
    });

    private ApiRequest peralatanLoadTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            // Third argument 5, together with the chosen Sub Fasilitas id.
            return ApiParams.buildDropdownParams(
                    "12345",
                    "1",
                    "5",
                    selectedSubFasilitasId
            );
        }

        @Override
        public void onResponse(String response) {
            if (getActivity() == null) {
                return;
            }
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(response);
            NodeList node = doc.getElementsByTagName("APKT");
            Element element = (Element) node.item(0);
            String status = parser.getValue(element, "SUCCESS");
            String message = parser.getValue(element, "MESSAGE");
            if (status.equals("TRUE") && message.equals("DATA FOUND")) {
                NodeList nodeList = doc.getElementsByTagName("DATA");
                List<String> date = new ArrayList<>();
                final List<String> unit_id = new ArrayList<>();
                for (int x = 0; x < nodeList.getLength(); x++) {
                    element = (Element) nodeList.item(x);
                    // Labels come from EQUIPMENT and ids from ID_EQUIPMENT.
                    date.add(parser.getValue(element, "EQUIPMENT"));
                    unit_id.add(parser.getValue(element, "ID_EQUIPMENT"));
                }

                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, date);
                dataAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerPeralatan.setAdapter(dataAdapter);
                mSpinnerPeralatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedPeralatan = mSpinnerPeralatan.getSelectedItem().toString();
                        selectedPeralatanId = unit_id.get(mSpinnerPeralatan.getSelectedItemPosition());
                        dampakLoadTask.send();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

        @Override
        public void onError(String response) {

        }
    });

    private ApiRequest dampakLoadTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            // From this level on, the first argument is 6789 and the third argument counts 6, 7
            // and 8, each paired with the previous spinner's id; here that is the chosen Peralatan
            // id.
            return ApiParams.buildDropdownParams(
                    "6789",
                    "1",
                    "6",
                    selectedPeralatanId
            );
        }

        @Override
        public void onResponse(String response) {
            if (getActivity() == null) {
                return;
            }
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(response);
            NodeList node = doc.getElementsByTagName("APKT");
            Element element = (Element) node.item(0);
            String status = parser.getValue(element, "SUCCESS");
            String message = parser.getValue(element, "MESSAGE");
            if (status.equals("TRUE") && message.equals("DATA FOUND")) {
                NodeList nodeList = doc.getElementsByTagName("DATA");
                List<String> date = new ArrayList<>();
                final List<String> unit_id = new ArrayList<>();
                for (int x = 0; x < nodeList.getLength(); x++) {
                    element = (Element) nodeList.item(x);
                    // Labels come from KET_FIELD_6 and ids from FIELD_6; the next two levels
                    // follow the same pattern with 7 and 8.
                    date.add(parser.getValue(element, "KET_FIELD_6"));
                    unit_id.add(parser.getValue(element, "FIELD_6"));
                }

                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, date);
                dataAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerDampakKerusakan.setAdapter(dataAdapter);
                mSpinnerDampakKerusakan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedDampak = mSpinnerDampakKerusakan.getSelectedItem().toString();
                        selectedDampakId = unit_id.get(mSpinnerDampakKerusakan.getSelectedItemPosition());
                        penyebabLoadTask.send();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

        @Override
        public void onError(String response) {

        }
    });

    private ApiRequest penyebabLoadTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            // Third argument 7, together with the chosen Dampak id.
            return ApiParams.buildDropdownParams(
                    "6789",
                    "1",
                    "7",
                    selectedDampakId
            );
        }

        @Override
        public void onResponse(String response) {
            if (getActivity() == null) {
                return;
            }
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(response);
            NodeList node = doc.getElementsByTagName("APKT");
            Element element = (Element) node.item(0);
            String status = parser.getValue(element, "SUCCESS");
            String message = parser.getValue(element, "MESSAGE");
            if (status.equals("TRUE") && message.equals("DATA FOUND")) {
                NodeList nodeList = doc.getElementsByTagName("DATA");
                List<String> date = new ArrayList<>();
                final List<String> unit_id = new ArrayList<>();
                for (int x = 0; x < nodeList.getLength(); x++) {
                    element = (Element) nodeList.item(x);
                    date.add(parser.getValue(element, "KET_FIELD_7"));
                    unit_id.add(parser.getValue(element, "FIELD_7"));
                }

                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, date);
                dataAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerPenyebab.setAdapter(dataAdapter);
                mSpinnerPenyebab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedPenyebab = mSpinnerPenyebab.getSelectedItem().toString();
                        selectedPenyebabId = unit_id.get(mSpinnerPenyebab.getSelectedItemPosition());
                        // Loads the last level of the chain.
                        kelompokPenyebabLoadTask.send();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

        @Override
        public void onError(String response) {

        }
    });

    private ApiRequest kelompokPenyebabLoadTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            // Third argument 8, together with the chosen Penyebab id.
            return ApiParams.buildDropdownParams(
                    "6789",
                    "1",
                    "8",
                    selectedPenyebabId
            );
        }

        @Override
        public void onResponse(String response) {
            if (getActivity() == null) {
                return;
            }
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(response);
            NodeList node = doc.getElementsByTagName("APKT");
            Element element = (Element) node.item(0);
            String status = parser.getValue(element, "SUCCESS");
            String message = parser.getValue(element, "MESSAGE");
            if (status.equals("TRUE") && message.equals("DATA FOUND")) {
                NodeList nodeList = doc.getElementsByTagName("DATA");
                List<String> date = new ArrayList<>();
                final List<String> unit_id = new ArrayList<>();
                for (int x = 0; x < nodeList.getLength(); x++) {
                    element = (Element) nodeList.item(x);
                    date.add(parser.getValue(element, "KET_FIELD_8"));
                    unit_id.add(parser.getValue(element, "FIELD_8"));
                }

                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, date);
                dataAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerKelompokPenyebab.setAdapter(dataAdapter);
                mSpinnerKelompokPenyebab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // End of the chain: a selection here only records the label and id and
                        // sends no request.
                        selectedKelompokPenyebab = mSpinnerKelompokPenyebab.getSelectedItem().toString();
                        selectedKelompokPenyebabId = unit_id.get(mSpinnerKelompokPenyebab.getSelectedItemPosition());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

        @Override
        public void onError(String response) {

        }
    });

    /**
     * Independent list, sent once from bindReportData. It has no parent selection, so the last
     * three arguments are empty strings.
     */
    private ApiRequest cuacaLoadTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            return ApiParams.buildDropdownParams(
                    "9",
                    "",
                    "",
                    ""
            );
        }

        @Override
        public void onResponse(String response) {
            if (getActivity() == null) {
                return;
            }
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(response);
            NodeList node = doc.getElementsByTagName("APKT");
            Element element = (Element) node.item(0);
            String status = parser.getValue(element, "SUCCESS");
            String message = parser.getValue(element, "MESSAGE");
            if (status.equals("TRUE") && message.equals("DATA FOUND")) {
                NodeList nodeList = doc.getElementsByTagName("DATA");
                List<String> date = new ArrayList<>();
                final List<String> unit_id = new ArrayList<>();
                for (int x = 0; x < nodeList.getLength(); x++) {
                    element = (Element) nodeList.item(x);
                    date.add(parser.getValue(element, "WEATHER"));
                    unit_id.add(parser.getValue(element, "ID_WEATHER"));
                }

                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, date);
                dataAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerCuaca.setAdapter(dataAdapter);
                mSpinnerCuaca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Records the label and id; no further request follows.
                        selectedCuaca = mSpinnerCuaca.getSelectedItem().toString();
                        selectedCuacaId = unit_id.get(mSpinnerCuaca.getSelectedItemPosition());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

        @Override
        public void onError(String response) {

        }
    });

    /**
     * Same independent pattern as cuacaLoadTask, with first argument 10.
     */
    private ApiRequest tindakanLoadTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            return ApiParams.buildDropdownParams(
                    "10",
                    "",
                    "",
                    ""
            );
        }

        @Override
        public void onResponse(String response) {
            if (getActivity() == null) {
                return;
            }
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(response);
            NodeList node = doc.getElementsByTagName("APKT");
            Element element = (Element) node.item(0);
            String status = parser.getValue(element, "SUCCESS");
            String message = parser.getValue(element, "MESSAGE");
            if (status.equals("TRUE") && message.equals("DATA FOUND")) {
                NodeList nodeList = doc.getElementsByTagName("DATA");
                List<String> date = new ArrayList<>();
                final List<String> unit_id = new ArrayList<>();
                for (int x = 0; x < nodeList.getLength(); x++) {
                    element = (Element) nodeList.item(x);
                    date.add(parser.getValue(element, "TINDAKAN"));
                    unit_id.add(parser.getValue(element, "TINDAKAN_ID"));
                }

                final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_spinner_item, date);
                dataAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                mSpinnerTindakan.setAdapter(dataAdapter);
                mSpinnerTindakan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedTindakan = mSpinnerTindakan.getSelectedItem().toString();
                        selectedTindakanId = unit_id.get(mSpinnerTindakan.getSelectedItemPosition());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }

        @Override
        public void onError(String response) {

        }
    });

    /**
     * Builds the record to submit. Both paths require non-empty cause and action text, and they
     * show different error messages. The managed gangguanReport is copied with copyFromRealm, so
     * the edits below go to a detached copy that needs no transaction. The send tasks and
     * saveOffline read that copy later.
     */
    private void saveWork() {
        // Every text field is read, even a hidden one; on each path the hidden fields are simply
        // not copied.
        alasanSementaraText = mTxtAlasanSementara.getText().toString();
        penyebabPadamText = mTxtPenyebabPadam.getText().toString();
        tindakanText = mTxtTindakan.getText().toString();
        idPelangganText = mEtxtIdPelanggan.getText().toString();
        nometerText = mTxtNometer.getText().toString();
        pelangganPadamText = mTxtPelangganPadam.getText().toString();

        nometerText = mTxtNometer.getText().toString();

        if (isNyalaSelected) {
            if (!TextUtils.isEmpty(penyebabPadamText) && !TextUtils.isEmpty(tindakanText)) {
                // Each submit makes a fresh copy, so values left over from an earlier attempt are
                // replaced by the current record.
                gangguanReportEdit = realm.copyFromRealm(gangguanReport);
                // Without a location yet, the copy keeps the coordinates it already had. With one,
                // the Nyala path overwrites both the report coordinates and the save coordinates.
                if (lastLocation != null) {
                    gangguanReportEdit.setLatitude(String.valueOf(lastLocation.getLatitude()));
                    gangguanReportEdit.setLongitude(String.valueOf(lastLocation.getLongitude()));
                    gangguanReportEdit.setLongitudeSave(String.valueOf(lastLocation.getLongitude()));
                    gangguanReportEdit.setLatitudeSave(String.valueOf(lastLocation.getLatitude()));
                }
                // Status done with save state 2 marks a Nyala result. The photo is stored as
                // base64 text of photoBitmap, which the click handlers have already checked is not
                // null.
                gangguanReportEdit.setStatus("done");
                gangguanReportEdit.setPhoto(DeviceUtils.encodeBitmapBase64(photoBitmap));
                gangguanReportEdit.setAction(tindakanText);
                gangguanReportEdit.setCause(penyebabPadamText);

                gangguanReportEdit.setCustomerNumber(idPelangganText);
                gangguanReportEdit.setPelangganPadam(pelangganPadamText);
                gangguanReportEdit.setNoMeter(nometerText);

                gangguanReportEdit.setSaveState(2);
                // A transaction is begun only when none is open, and whatever transaction is open
                // is committed afterwards.
                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }
                gangguanReport.save();
                if (realm.isInTransaction()) {
                    realm.commitTransaction();
                }
                // A record in offline mode is stored locally with the forced-offline message,
                // without trying the network. Otherwise the network state decides between the
                // online requests and saveOffline(false).
                if (gangguanReportEdit.getMode().equals("offline")) {
                    saveOffline(true);
                } else {
                    if (DeviceUtils.isNetworkConnected(getActivity())) {
                        // The image goes first because its success reply triggers sendDataTask.
                        // The status request goes out alongside it, and its reply is ignored.
                        sendImageTask.send();
                        sendStatusTask.send();
                    } else {
                        saveOffline(false);
                    }
                }
            } else {
                SnackbarHelper.showErrorMessage(mRootLayout, "Field penyebab dan tindakan harus dipilih.");
            }
        } else {
            if (!TextUtils.isEmpty(penyebabPadamText) && !TextUtils.isEmpty(tindakanText)) {
                gangguanReportEdit = realm.copyFromRealm(gangguanReport);
                if (lastLocation != null) {
                    gangguanReportEdit.setLatitude(String.valueOf(lastLocation.getLatitude()));
                    gangguanReportEdit.setLongitude(String.valueOf(lastLocation.getLongitude()));
                    // The save coordinates are filled only while latitudeSave is still the string
                    // 0, so an earlier saved position is kept. For example, a latitudeSave of 0
                    // takes the current position, while a stored value such as -6.2 stays as it
                    // is.
                    if (gangguanReportEdit.getLatitudeSave().equals("0")) {
                        gangguanReportEdit.setLongitudeSave(String.valueOf(lastLocation.getLongitude()));
                        gangguanReportEdit.setLatitudeSave(String.valueOf(lastLocation.getLatitude()));
                    }
                }
                gangguanReportEdit.setCustomerNumber(idPelangganText);
                gangguanReportEdit.setStatus("done");

                gangguanReportEdit.setPhoto(DeviceUtils.encodeBitmapBase64(photoBitmap));
                gangguanReportEdit.setAction(tindakanText);
                gangguanReportEdit.setCause(penyebabPadamText);

                // Save state 3 marks a Nyala Sementara result, and the typed reason travels as
                // temporaryOnTime into both send bodies.
                gangguanReportEdit.setSaveState(3);

                gangguanReportEdit.setTemporaryOnTime(alasanSementaraText);

                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }
                gangguanReport.setStatus("todo_nyala_sementara");
                gangguanReport.setLastStatus("Nyala Sementara");

                if (realm.isInTransaction()) {
                    realm.commitTransaction();
                }
                // This path has no offline-mode branch; only the network state decides.
                if (DeviceUtils.isNetworkConnected(getActivity())) {
                    sendImageTask.send();
                    sendStatusTask.send();
                } else {
                    saveOffline(false);
                }

            } else {
                SnackbarHelper.showErrorMessage(mRootLayout, "Semua field pada hasil perkerjaan harus dipilih.");
            }
        }

    }

    /**
     * Decides which button submits. A report longitude of the string 0 means no stored position,
     * so Simpan is chosen wherever the user is. Otherwise the stored latitude and longitude
     * strings are parsed and compared with lastLocation by DeviceUtils.isWithinTenMeters. In
     * range, Simpan gets the primary colour; out of range, the exception button does. The colours
     * only signal the choice; the click handler reads withinSaveRange.
     */
    private void updateSaveButtonState() {
        if (gangguanReport.getLongitude().equals("0")) {
            mTxtSimpan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            mTxtExcept.setBackgroundColor(getResources().getColor(R.color.lineColor));
            withinSaveRange = true;
        } else {
            Location reportLocation = new Location("");
            reportLocation.setLatitude(Double.parseDouble(gangguanReport.getLatitude()));
            reportLocation.setLongitude(Double.parseDouble(gangguanReport.getLongitude()));
            // Called only from onMessageEvent, so lastLocation is the location just received.
            if (DeviceUtils.isWithinTenMeters(lastLocation, reportLocation)) {
                mTxtSimpan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                mTxtExcept.setBackgroundColor(getResources().getColor(R.color.lineColor));
                withinSaveRange = true;
            } else {
                mTxtSimpan.setBackgroundColor(getResources().getColor(R.color.lineColor));
                mTxtExcept.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                withinSaveRange = false;
            }
        }
    }

    /**
     * Fills the header from the managed record and starts the three independent list requests:
     * Kelompok, which cascades, plus Cuaca and Tindakan.
     */
    private void bindReportData() {
        mTxtNoGangguan.setText(gangguanReport.getReportNumber());
        mTxtStatus.setText(gangguanReport.getLastStatus());
        mTxtIdPelanggan.setText(gangguanReport.getCustomerNumber());
        mTxtNamaPelanggan.setText(gangguanReport.getCustomerName());
        mTxtTelpPelanggan.setText(gangguanReport.getCustomerPhone());
        mTxtAlamatPelanggan.setText(gangguanReport.getCustomerAddress());
        mTxtNamaPelapor.setText(gangguanReport.getReporterName());
        mTxtTelpPelapor.setText(gangguanReport.getReporterPhone());
        mTxtAlamatPelapor.setText(gangguanReport.getReporterAddress());
        mTxtAncer.setText(gangguanReport.getLandmark());
        mTxtAlasan.setText(gangguanReport.getDescription());
        mTxtWaktuLaporan.setText(gangguanReport.getCreateDate());
        kelompokLoadTask.send();
        cuacaLoadTask.send();
        tindakanLoadTask.send();
        // The editable customer id is prefilled only when the record has a non-empty customer
        // number.
        if (!gangguanReport.getCustomerNumber().equals("")) {
            mEtxtIdPelanggan.setText(gangguanReport.getCustomerNumber());
        }
        // A report already at Nyala Sementara keeps only the Nyala option; isNyalaSelected starts
        // true to match it.
        if (gangguanReport.getLastStatus().equals("Nyala Sementara")) {
            mRadioNyalaSementara.setVisibility(View.GONE);
        }
        // A report with a stored latitude gets the 10-metre warning. withinSaveRange starts false
        // here until onMessageEvent recomputes it from a real location.
        if (!gangguanReport.getLatitude().equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Peringatan : Pengiriman data maksimal harus 10 Meter dari lokasi Gangguan.");
            // The dialog only informs the user; OK does nothing more.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();

            dialog.show();
            mTxtSimpan.setBackgroundColor(getResources().getColor(R.color.lineColor));
            mTxtExcept.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            withinSaveRange = false;
        }
    }

    /**
     * Stores the prepared copy locally when the online path is skipped or fails. In one
     * transaction it creates or updates the MenuTable row keyed by idWo, with a timestamp for the
     * chosen path, and then inserts gangguanReportEdit. It then shows a dialog whose message
     * depends on isForceOffline. That dialog leads to the same end as a successful online send.
     */
    private void saveOffline(boolean isForceOffline) {
        // A reply can call this after onDestroyView closed the field's instance: take one here.
        Realm realm = Realm.getDefaultInstance();
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        final RealmQuery<MenuTable> query = realm.where(MenuTable.class);
        query.equalTo("idWo", gangguanReportEdit.getReportNumber());
        // A later offline save for the same report reuses this row and updates only the time of
        // the chosen path, so one row can hold both a sementara time and a nyala time.
        MenuTable gangguanReportMenu = query.findFirst();

        if (gangguanReportMenu == null) {
            MenuTable menu = new MenuTable(gangguanReportEdit.getReportNumber(), gangguanReportEdit.getCustomerNumber(), gangguanReportEdit.getCustomerAddress());
            menu.setIdWo(gangguanReportEdit.getReportNumber());
            if (isNyalaSelected) {
                menu.setNyalaTime(DateTimeUtil.currentFileStamp());
            } else {
                menu.setSementaraTime(DateTimeUtil.currentFileStamp());
            }
            realm.insert(menu);
        } else {
            if (isNyalaSelected) {
                gangguanReportMenu.setNyalaTime(DateTimeUtil.currentFileStamp());
            } else {
                gangguanReportMenu.setSementaraTime(DateTimeUtil.currentFileStamp());
            }
        }
        // Inserts the detached copy built in saveWork, so saveWork must have run before this
        // point.
        realm.insert(gangguanReportEdit);
        if (realm.isInTransaction()) {
            realm.commitTransaction();
        }
        // Closed before the dialog is built; the instance is not needed afterwards.
        realm.close();

        String msg = getResources().getString(R.string.msg_no_internet_connection);
        // True only from the Nyala path when the record's mode is offline; every failure path
        // passes false.
        if (isForceOffline) {
            msg = getResources().getString(R.string.msg_force_offline);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppController.getInstance().getEventBus().postSticky(new RefreshEvent("refresh_list_gangguan", "Update status"));
                startActivity(new Intent(getActivity(), RatingView.class)
                        .putExtra("no_laporan", reportNumber));
                getActivity().finish();
            }
        });
        AlertDialog dialog = builder.create();
        // Cancelling the dialog runs the same steps as OK, so the screen is left either way once
        // the report is stored.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                AppController.getInstance().getEventBus().postSticky(new RefreshEvent("refresh_list_gangguan", "Update status"));
                startActivity(new Intent(getActivity(), RatingView.class)
                        .putExtra("no_laporan", reportNumber));
                getActivity().finish();
            }
        });
        dialog.show();
    }

}
