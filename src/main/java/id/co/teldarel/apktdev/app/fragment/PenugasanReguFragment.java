/*
 * Shows one pending work order from the local Realm store and lets a field crew get directions to
 * it, call the customer, and submit it as "Dalam Perjalanan". onCreateView loads the record and
 * the user settings, then fills the bound views, and the map is drawn later in onMapReady. While
 * the fragment is started, device locations arrive through sticky EventBus events. On save,
 * onClick takes a detached copy into workOrder and marks the stored record. It then either sends
 * two requests through ApiRequest or stores the copy locally and shows an alert, and both paths
 * post a list refresh and go back.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.model.MenuTable;
import id.co.teldarel.apktdev.model.RefreshEvent;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.config.XmlParser;
import id.co.teldarel.apktdev.utils.helper.AppController;
import id.co.teldarel.apktdev.utils.helper.DateTimeUtil;
import id.co.teldarel.apktdev.utils.helper.DeviceUtils;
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

/**
 * Serves as its own map-ready callback and as the click listener for the direction, save and call
 * buttons wired in setupViews.
 */
public class PenugasanReguFragment extends Fragment implements OnMapReadyCallback,
        View.OnClickListener {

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
    @BindView(R.id.m_txt_komentar)
    EditText mTxtKomentar;
    @BindView(R.id.m_txt_simpan)
    Button mTxtSimpan;
    @BindView(R.id.m_root_layout)
    LinearLayout mRootLayout;

    @BindView(R.id.m_btn_direction)
    Button mBtnDirection;
    @BindView(R.id.m_btn_call)
    ImageView mBtnCall;

    /**
     * report is the live Realm object tied to the field realm, so it stops being valid once that
     * instance closes or the record is deleted; workOrder is the unmanaged copy taken at save
     * time, which the request bodies and saveLocallyAndAlert read, and it is null until the first
     * save.
     */
    private WorkOrder report;
    private WorkOrder workOrder;

    /**
     * Opened in onCreateView and closed in onDestroyView; the queries and transactions in onClick
     * all run on this instance.
     */
    private Realm realm;
    private View rootView;
    private GoogleMap googleMap;

    private Unbinder unbinder;
    private String reportNumber;
    /**
     * Stays null until onMessageEvent receives the first Location; the direction button and the
     * saved coordinates depend on it.
     */
    private Location currentLocation;

    /**
     * Read from SettingsStore on every view creation and used only as parameters of the two
     * request bodies.
     */
    private String userId;
    private String unitId;
    private String reguId;
    private String phoneNumber;
    private String imei;

    /**
     * Needs report loaded and the views bound, which is why it runs last in onCreateView;
     * getMapAsync returns at once, and onMapReady runs when the child map is ready.
     */
    private void setupViews() {
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        mTxtNoGangguan.setText(report.getReportNumber());
        mTxtStatus.setText(report.getLastStatus());
        mTxtIdPelanggan.setText(report.getCustomerNumber());
        mTxtNamaPelanggan.setText(report.getCustomerName());
        mTxtTelpPelanggan.setText(report.getCustomerPhone());
        mTxtAlamatPelanggan.setText(report.getCustomerAddress());
        mTxtNamaPelapor.setText(report.getReporterName());
        mTxtTelpPelapor.setText(report.getReporterPhone());
        mTxtAlamatPelapor.setText(report.getReporterAddress());
        mTxtAncer.setText(report.getLandmark());
        mTxtAlasan.setText(report.getDescription());
        mTxtWaktuLaporan.setText(report.getCreateDate());

        mBtnDirection.setOnClickListener(this);
        mTxtSimpan.setOnClickListener(this);
        mBtnCall.setOnClickListener(this);
    }

    public PenugasanReguFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the number under "report_number", the key onCreate reads back, so it is kept in the
     * fragment's arguments across recreation.
     */
    public static PenugasanReguFragment newInstance(String reportNumber) {
        PenugasanReguFragment fragment = new PenugasanReguFragment();

        Bundle args = new Bundle();
        args.putString("report_number", reportNumber);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the empty listener interface, otherwise attaching fails with a
        // RuntimeException.
        if (!(context instanceof PenugasanReguFragment.OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            reportNumber = getArguments().getString("report_number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        realm = Realm.getDefaultInstance();

        RealmQuery<WorkOrder> query = realm.where(WorkOrder.class);
        query.equalTo("report_number", reportNumber);
        query.equalTo("status", "todo");
        report = query.findFirst();

        rootView = inflater.inflate(R.layout.fragment_penugasan_regu, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // get user and unit id
        userId = SettingsStore.getSetting(realm, "id");
        unitId = SettingsStore.getSetting(realm, "unit_id");
        reguId = SettingsStore.getSetting(realm, "reguid");
        phoneNumber = SettingsStore.getSetting(realm, "phone");
        imei = SettingsStore.getSetting(realm, "imei");

        setupViews();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps a second onStart from registering twice; because
        // onMessageEvent is sticky, the last posted Location is delivered as soon as registration
        // happens.
        if (!AppController.getInstance().getEventBus().isRegistered(this)) {
            AppController.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppController.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every view field, and closing realm invalidates report, so neither may
        // be used after this point.
        unbinder.unbind();
        realm.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Upserts the MenuTable row keyed by idWo with a fresh file stamp and inserts the workOrder
     * copy in one transaction. It then shows an alert whose message depends on forceOffline. OK
     * and cancel both post the sticky refresh event and go back, so the list refreshes however the
     * dialog is left.
     */
    private void saveLocallyAndAlert(boolean forceOffline) {
        // A reply can call this after onDestroyView closed the field's instance: take one here.
        Realm realm = Realm.getDefaultInstance();
        // The begin and commit guards keep a transaction that is already open from being begun
        // twice, and keep commit from being called with none open.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        RealmQuery<MenuTable> queryTodo = realm.where(MenuTable.class);
        queryTodo.equalTo("idWo", workOrder.getReportNumber());
        MenuTable menuTodo = queryTodo.findFirst();

        if (menuTodo == null) {
            menuTodo = new MenuTable(workOrder.getReportNumber(), workOrder.getCustomerNumber(), workOrder.getCustomerAddress());
            menuTodo.setIdWo(workOrder.getReportNumber());
            menuTodo.setLastUpdate(DateTimeUtil.currentFileStamp());
            realm.insert(menuTodo);
        } else {
            // An existing row keeps its identifiers, and only its last-update stamp moves forward.
            menuTodo.setLastUpdate(DateTimeUtil.currentFileStamp());
        }

        realm.insert(workOrder);

        if (realm.isInTransaction()) {
            realm.commitTransaction();
        }
        realm.close();

        String defaultMessage = getContext().getResources().getString(R.string.msg_no_internet_connection);
        String networkMessage;
        // forceOffline is true only when the work order's mode is "offline"; when there is no
        // network or the server rejects the save it is false, and the plain no-connection message
        // is used.
        if (forceOffline) {
            networkMessage = getContext().getResources().getString(R.string.msg_force_offline);
        } else {
            networkMessage = defaultMessage;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(networkMessage);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                AppController.getInstance().getEventBus()
                        .postSticky(new RefreshEvent("refresh_list_gangguan", "Update status"));

                getActivity().onBackPressed();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppController.getInstance().getEventBus()
                        .postSticky(new RefreshEvent("refresh_list_gangguan", "Update status"));

                getActivity().onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Button listener
     * @param view View clicked
     */
    @Override
    public void onClick(final View view) {
        // When the time check fails, every button in this method does nothing.
        if (!DateTimeUtil.checkAutoTime(getActivity()))
            return;

        KeyboardUtil.hideKeyboard(getActivity());

        Intent intent;
        switch (view.getId()) {
            case R.id.m_btn_direction:
                // A latitude of exactly the string "0" means the report has no coordinates; the
                // comparison is on text, so a value like "0.0" would not match.
                if (report.getLatitude().equals("0")) {
                    Toast.makeText(getActivity(), "Tidak ada ID Pelanggan dan Titik Koordinat.", Toast.LENGTH_SHORT)
                         .show();
                } else if (currentLocation == null) {
                    SnackbarHelper.showInfoMessage(mRootLayout, "Sedang menemukan lokasi Anda ...");
                } else {
                    // Builds a maps link from the device position to the report; for example, a
                    // device at -6.2,106.8 and a report at -6.3,106.9 give
                    // "saddr=-6.2,106.8&daddr=-6.3,106.9".
                    String uri = "http://maps.google.com/maps?saddr=" +
                                 currentLocation.getLatitude() + "," + currentLocation.getLongitude() +
                                 "&daddr=" + report.getLatitude() + "," + report.getLongitude();

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                }
                break;
            case R.id.m_txt_simpan:
                // isValid turns false once the managed record is deleted, for example when a
                // server sync replaces it, and then nothing is saved.
                if (!report.isValid()) {
                    SnackbarHelper.showInfoMessage(mRootLayout, "Data gangguan sudah diperbaharui oleh server, silakan refresh ulang data gangguan Anda.");
                    return;
                } else if (ReportQuery.hasDoneReport(report.getReportNumber(), report.getLastStatus())) {
                    new ConfirmDialog(getActivity(), getString(R.string.notif_double_wo));
                    return;
                }

                List<WorkOrder> onGoings = new ArrayList();

                RealmQuery<WorkOrder> ongoingQuery = realm.where(WorkOrder.class);

                ongoingQuery.beginGroup();
                ongoingQuery.equalTo("last_status", "Dalam Perjalanan");
                ongoingQuery.or();
                ongoingQuery.equalTo("last_status", "Dalam Pengerjaan");
                ongoingQuery.endGroup();
                ongoingQuery.equalTo("status", "todo");
                onGoings.addAll(realm.copyFromRealm(ongoingQuery.findAll()));

                // Blocks only while this report is still at "Penugasan Regu"; a report already in
                // a later status can be saved even while other jobs are ongoing.
                if (report.getLastStatus().equals("Penugasan Regu") && onGoings.size() > 0) {
                    new ConfirmDialog(getActivity(),
                                      "Anda masih mempunyai pekerjaan yang sedang berjalan, selesaikan terlebih dahulu.");
                    return;
                }

                workOrder = this.realm.copyFromRealm(report);
                // Without a location fix, the copy keeps the coordinates that came with the
                // report.
                if (currentLocation != null) {
                    workOrder.setLatitude(String.valueOf(currentLocation.getLatitude()));
                    workOrder.setLongitude(String.valueOf(currentLocation.getLongitude()));
                }

                workOrder.setComment(mTxtKomentar.getText().toString());
                workOrder.setStatus("done");

                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }
                report.setLastStatus("Dalam Perjalanan");
                if (realm.isInTransaction()) {
                    realm.commitTransaction();
                }

                // "offline" mode always saves locally with the forced-offline message; otherwise a
                // connected device sends both requests, and a device with no network saves
                // locally.
                if (workOrder.getMode().equals("offline")) {
                    saveLocallyAndAlert(true);
                } else if (DeviceUtils.isNetworkConnected(getActivity())) {
                    // Both requests start back to back; only updateStatusTask's reply drives the
                    // UI, and syncWorkTask ignores its reply and its errors.
                    updateStatusTask.send();
                    syncWorkTask.send();
                } else {
                    saveLocallyAndAlert(false);
                }
                break;
            case R.id.m_btn_call:
                // ACTION_CALL dials straight away rather than opening the dialer, which on Android
                // needs the call-phone permission.
                intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + report.getCustomerPhone()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sticky on the main thread: the latest posted Location is delivered on registration and on
     * each later post, and it is only stored here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Location location) {
        currentLocation = location;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Uses the same "0" check as the direction button; otherwise both strings must parse as
        // doubles, and the map centres on the report at zoom 15 and places a marker with the
        // number and address.
        if (!report.getLatitude().equals("0")) {
            LatLng latLng = new LatLng(Double.parseDouble(report.getLatitude()),
                                       Double.parseDouble(report.getLongitude()));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);

            googleMap.setMyLocationEnabled(true);
            googleMap.animateCamera(cameraUpdate);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(report.getReportNumber());
            markerOptions.snippet(report.getCustomerAddress());
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker));
            googleMap.addMarker(markerOptions);
        } else {
            // Without coordinates the camera goes to a fixed point at zoom 3, with no marker and
            // no my-location layer.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(-2.4185329, 125.980308), 3);
            googleMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Empty; it is used only for the type check in onAttach.
     */
    public interface OnFragmentInteractionListener {

    }

    /**
     * Created in updateStatusTask's onStart and dismissed in its onResponse and onError.
     */
    private ProgressDialogHelper loadingDialog;

    /**
     * Built once, when the fragment is constructed; getBody reads workOrder when the request is
     * sent, so send must follow the copy made in onClick.
     */
    private ApiRequest updateStatusTask = new ApiRequest(Endpoints.getWsdlUrl(),
            new ApiRequest.ResponseCallback() {

                @Override
                public void onStart() {
                    loadingDialog = new ProgressDialogHelper(getActivity(),
                                                             "Mengirim data ...");
                    loadingDialog.show();
                }

                @Override
                public void onResponse(String strResult) {
                    loadingDialog.dismiss();

                    // The reply carries escaped XML; for example
                    // "&lt;LAPORAN&gt;&lt;INFO&gt;berhasil…" becomes "<LAPORAN><INFO>berhasil…"
                    // before it is parsed, and INFO is read from the first LAPORAN element.
                    String strData = strResult.replace("&lt;", "<")
                                              .replace("&gt;", ">");
                    XmlParser xmlParser = new XmlParser();
                    Document doc = xmlParser.parse(strData);
                    Element tag = (Element) doc.getElementsByTagName("LAPORAN")
                                               .item(0);

                    String strInfo = xmlParser.getValue(tag, "INFO");
                    // Only "berhasil" counts as success, and then the copy is not stored locally;
                    // any other INFO falls back to a local save with the no-connection message.
                    if (strInfo.equals("berhasil")) {
                        AppController.getInstance()
                                     .getEventBus()
                                     .postSticky(new RefreshEvent("refresh_list_gangguan",
                                                           "Update status"));

                        Toast.makeText(getActivity(), "Status berhasil di perbaharui.",
                                       Toast.LENGTH_SHORT)
                             .show();
                        getActivity().onBackPressed();
                    } else {
                        saveLocallyAndAlert(false);
                    }
                }

                @Override
                public void onError(String strError) {
                    loadingDialog.dismiss();
                    // A failed request also falls back to a local save, so the submission is kept
                    // on the device.
                    saveLocallyAndAlert(false);
                }

                @Override
                public String getBody() {
                    Realm.getDefaultInstance().close();

                    // The body takes the report number and status time from workOrder and the IDs
                    // from the settings read in onCreateView, and always sends the status "Dalam
                    // Perjalanan".
                    return ApiParams.buildUpdateStatusRequest(workOrder.getReportNumber(), reguId, userId, unitId,
                                                             "Dalam Perjalanan", workOrder.getStatusTime());
                }
            });

    /**
     * Sends the copy's position, the device phone and imei, the customer number and both status
     * labels to the same endpoint; no branch of this callback does anything.
     */
    private ApiRequest syncWorkTask = new ApiRequest(Endpoints.getWsdlUrl(),
            new ApiRequest.ResponseCallback() {
                @Override
                public void onStart() {
                    // nothing to do
                }

                @Override
                public void onResponse(String strResult) {
                    // no response
                }

                @Override
                public String getBody() {
                    Realm.getDefaultInstance().close();

                    return ApiParams.buildSyncWorkRequest(workOrder.getReportNumber(), phoneNumber,
                                                       imei, workOrder.getLatitude(),
                                                       workOrder.getLongitude(),userId, unitId,
                                                       "Penugasan Regu",
                                                       "Dalam Perjalanan",
                                                       workOrder.getCustomerNumber(), workOrder.getStatusTime());
                }

                @Override
                public void onError(String strError) {
                }
            });

}
