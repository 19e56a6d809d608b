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
import android.util.Log;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DalamPerjalananFragment extends Fragment implements View.OnClickListener {
    /**
     * Read from the "report_number" argument in onCreate and used as the lookup key for the Realm
     * query in onCreateView.
     */
    private String reportNumber;
    private View rootView;
    /**
     * Path of the camera output file, resolved before the camera is launched so onActivityResult
     * and a restored state can decode it; kept across recreation under the "photopath" key.
     */
    private String photoPath;
    /**
     * Latest fix delivered by onMessageEvent; null until the first event, in which case directions
     * are refused and the order's recorded coordinates are kept on submit.
     */
    private Location lastLocation;
    /**
     * Decoded, stamped photo; null means no photo has been taken, which blocks both submit paths.
     * The delete button sets it back to null.
     */
    private Bitmap photoBitmap;
    Unbinder unbinder;
    /**
     * True when the save button is the accepted path: the order has no coordinates, or the last
     * fix is within ten meters. Starts as false and is recomputed on every location event.
     */
    private boolean withinDistance;
    // attribute realm
    private Realm realm;
    /**
     * report is the managed record bound to this screen; editableReport is the unmanaged copy
     * built on submit, which the request bodies and the local save read.
     */
    private WorkOrder report, editableReport;
    /**
     * Read from the settings store when the view is created and passed into the request bodies.
     */
    private String userId, unitId, reguid, phone, imei;
    // attribute progress dialog
    private ProgressDialogHelper progressDialog;

    // attribute widgets
    @BindView(R.id.m_root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.m_btn_call)
    ImageView mBtnCall;
    @BindView(R.id.m_btn_direction)
    Button mBtnDirection;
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
    @BindView(R.id.m_img_view)
    ImageView mImgView;
    @BindView(R.id.m_txt_komentar)
    EditText mTxtKomentar;
    @BindView(R.id.m_txt_simpan)
    Button mTxtSimpan;
    @BindView(R.id.m_txt_except)
    Button mTxtExcept;
    @BindView(R.id.m_fab_camera)
    FloatingActionButton mFabCamera;
    @BindView(R.id.m_fab_delete)
    FloatingActionButton mFabDelete;
    @BindView(R.id.textView)
    TextView textView;

    /**
     *   OnFragmentInteractionListener interface
     *   is referenced to our activity
     */
    public interface OnFragmentInteractionListener {

    }

    /**
     *   Highlights the save or except button depending on the distance to the report location
     */
    private void updateSaveButtonState() {
        // A longitude of "0" is taken as "no coordinates", so no distance is checked and the save
        // button is always accepted.
        if(report.getLongitude().equals("0")){
            mTxtSimpan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            mTxtExcept.setBackgroundColor(getResources().getColor(R.color.lineColor));
            withinDistance = true;
        }else {
            // The empty provider name is fine here because this Location only carries the target
            // coordinates for the distance check; Double.parseDouble throws on a non-numeric
            // string.
            Location location = new Location("");
            location.setLatitude(Double.parseDouble(report.getLatitude()));
            location.setLongitude(Double.parseDouble(report.getLongitude()));
            // Called only from onMessageEvent, after lastLocation has been set. Within ten meters,
            // save is highlighted; otherwise except is highlighted and save is refused.
            if (DeviceUtils.isWithinTenMeters(lastLocation, location)) {
                mTxtSimpan.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                mTxtExcept.setBackgroundColor(getResources().getColor(R.color.lineColor));
                withinDistance = true;
            } else {
                mTxtSimpan.setBackgroundColor(getResources().getColor(R.color.lineColor));
                mTxtExcept.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                withinDistance = false;
            }
        }
    }

    /**
     *   Populate views
     */
    private void populateViews() {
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
        mBtnCall.setOnClickListener(this);

        // With coordinates present, the user is warned about the 10 m rule. Except starts out
        // highlighted until the first Location event reaches onMessageEvent and recomputes
        // withinDistance.
        if(!report.getLatitude().equals("0")){
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setMessage("Peringatan : Pengiriman data maksimal harus 10 Meter dari lokasi Gangguan.");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alert.create().show();

            mTxtSimpan.setBackgroundColor(getResources().getColor(R.color.lineColor));
            mTxtExcept.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            withinDistance = false;
        }
        mTxtSimpan.setOnClickListener(this);
        mFabCamera.setOnClickListener(this);
        mFabDelete.setOnClickListener(this);
        mTxtExcept.setOnClickListener(this);
    }

    /**
     *   Constructor of fragment
     */
    public DalamPerjalananFragment() {
    }


    /**
     * The report number travels in the arguments Bundle so it survives recreation; onCreate reads
     * it back under the same key.
     */
    public static DalamPerjalananFragment newInstance(String reportNumber) {
        DalamPerjalananFragment fragment = new DalamPerjalananFragment();
        Bundle args = new Bundle();
        args.putString("report_number", reportNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs from onCreateView, before onStart registers for the sticky Location, so on a fresh
     * instance the stamp is made while lastLocation is still null.
     */
    private void restorePhoto(Bundle savedState) {
        if (savedState != null && savedState.containsKey("photopath")) {
            photoPath = savedState.getString("photopath");
            try {
                photoBitmap = ImageUtils.decodeAndStamp(photoPath, lastLocation);
                mImgView.setImageBitmap(photoBitmap);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Every caller sets editableReport first. The work order is stored locally, and a MenuTable
     * row keyed by idWo is either created or has its last update refreshed. isForceOffline picks the
     * forced-offline message over the no-connection message.
     */
    private void saveOfflineAndNotify(boolean isForceOffline) {
        // A reply can call this after onDestroyView closed the field's instance: take one here.
        Realm realm = Realm.getDefaultInstance();
        // getDefaultInstance on the same thread returns Realm's cached, reference-counted
        // instance, so the guard avoids opening a second transaction; close only drops this one
        // reference.
        if (!realm.isInTransaction()) realm.beginTransaction();
        // Looks up the sync-menu row for this report number; findFirst returns null when none
        // exists yet.
        MenuTable localMenuTable = realm.where(MenuTable.class).equalTo("idWo", editableReport.getReportNumber()).findFirst();
        if (localMenuTable == null) {
            MenuTable menuTable = new MenuTable(editableReport.getReportNumber(), editableReport.getCustomerNumber(), editableReport.getCustomerAddress());
            menuTable.setIdWo(editableReport.getReportNumber());
            // A new row and an existing row both get the current file stamp as their last update
            // time.
            menuTable.setLastUpdate(DateTimeUtil.currentFileStamp());
            realm.insert(menuTable);
        } else {
            localMenuTable.setLastUpdate(DateTimeUtil.currentFileStamp());
        }
        // Stores the unmanaged copy as onClick left it: status "done", comment, Base64 photo and
        // the latest coordinates.
        realm.insert(editableReport);
        if (realm.isInTransaction()) realm.commitTransaction();
        realm.close();

        // getContext must still be non-null here, so the fragment has to be attached when a reply
        // arrives.
        String msg = getContext().getResources().getString(R.string.msg_no_internet_connection);
        if(isForceOffline) {
            msg = getContext().getResources().getString(R.string.msg_force_offline);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(msg);
        // OK and cancel do the same thing, so the list screen gets a sticky refresh event and the
        // user returns to it however the dialog is closed.
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                AppController.getInstance().getEventBus().postSticky(new RefreshEvent("refresh_list_gangguan", "Update status"));
                getActivity().onBackPressed();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppController.getInstance().getEventBus().postSticky(new RefreshEvent("refresh_list_gangguan", "Update status"));
                getActivity().onBackPressed();
            }
        });
        dialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.d(AppController.TAG, "onSaveInstanceState: " + photoPath);
        // The key is written even when photoPath is null, so restorePhoto finds the key whenever a
        // state was saved.
        savedInstanceState.putString("photopath", photoPath);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws on double registration, hence the guard. Registering also delivers the
        // sticky Location at once, which is after onCreateView has bound the views.
        if (!AppController.getInstance().getEventBus().isRegistered(this)) {
            AppController.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates reach this screen only between onStart and onStop.
        AppController.getInstance().getEventBus().unregister(this);
    }

    /**
     * Fragment life cycle
     *
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the camera launch. The camera wrote to the MediaStore entry
        // created beforehand, so the image is read from photoPath rather than from the result
        // intent.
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
        // The host activity must implement the interface, or attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener mListener = (OnFragmentInteractionListener) context;
        } else {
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
        // Initiate query
        realm = Realm.getDefaultInstance();
        report = realm.where(WorkOrder.class).equalTo("report_number", reportNumber)
                .equalTo("status", "todo")
                .findFirst();

        // Get widgets that to get java resource
        rootView = inflater.inflate(R.layout.fragment_dalam_perjalanan, container, false);
        // Binding must follow the inflate; the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        // Get setting from realm
        userId = SettingsStore.getSetting(realm, "id");
        unitId = SettingsStore.getSetting(realm, "unit_id");
        reguid = SettingsStore.getSetting(realm, "reguid");
        phone = SettingsStore.getSetting(realm, "phone");
        imei = SettingsStore.getSetting(realm, "imei");

        populateViews();

        // Runs after binding, because it writes into mImgView.
        restorePhoto(savedInstanceState);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field Realm is closed here, so request callbacks that arrive later take their own
        // instance in saveOfflineAndNotify.
        unbinder.unbind();
        realm.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The first request on submit. Its onStart creates the progress dialog that updateStatusTask
     * later reuses, so the status update depends on this having started first.
     */
    private ApiRequest uploadImageTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {
            progressDialog = new ProgressDialogHelper(getActivity(), "Mengirim gambar " + "...");
            progressDialog.show();
        }
        @Override
        public String getBody() {
            Realm.getDefaultInstance().close();
            // The body carries the Base64 photo, the report number, device phone and IMEI, unit,
            // user, the copy's coordinates and the comment.
            return ApiParams.buildUploadImageRequest(editableReport.getPhoto(), editableReport.getReportNumber(),
                    phone, imei,
                    unitId,
                    userId,
                    editableReport.getLatitude(),
                    editableReport.getLongitude(),
                    editableReport.getComment());
        }
        @Override
        public void onResponse(String response) {
            progressDialog.dismiss();
            // The server returns the XML escaped, so only &lt; and &gt; are unescaped before
            // parsing. For example, "&lt;LAPORAN&gt;" becomes "<LAPORAN>". Only the first LAPORAN
            // element's INFO is read.
            String data = response.replace("&lt;", "<").replace("&gt;",">");
            Log.d(AppController.TAG, "onSuccess: on data " + data);
            XmlParser parser = new XmlParser();
            Document doc = parser.parse(data);
            Element element = (Element) doc.getElementsByTagName("LAPORAN").item(0);
            String info = parser.getValue(element, "INFO");
            // The match is exact and case-sensitive: only "Berhasil" chains the status update, and
            // any other INFO value stores the order locally.
            if (info.equals("Berhasil")) {
                updateStatusTask.send();
            } else {
                saveOfflineAndNotify(false);
            }
        }
        @Override
        public void onError(String volleyError) {
            progressDialog.dismiss();
            saveOfflineAndNotify(false);
        }
    });
    /**
     * Sent only after a successful image upload; its onStart calls setMessage on the dialog
     * created by the upload.
     */
    private ApiRequest updateStatusTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {
            progressDialog.setMessage("Mengirim data ...");
            progressDialog.show();
        }
        @Override
        public String getBody() {
            Realm.getDefaultInstance().close();
            // Reports the status label "Dalam Pengerjaan" together with the status time carried by
            // the copy.
            return ApiParams.buildUpdateStatusRequest(editableReport.getReportNumber(),
                    reguid,
                    userId,
                    unitId,
                    "Dalam Pengerjaan",
                    editableReport.getStatusTime());
        }
        @Override
        public void onResponse(String response) {
            progressDialog.dismiss();
            String data = response.replace("&lt;", "<").replace("&gt;",">");
            Log.d(AppController.TAG, "onSuccess: on data " + data);
            XmlParser parser = new XmlParser();
            Document doc = parser.parse(data);
            Element element = (Element) doc.getElementsByTagName("LAPORAN").item(0);
            String info = parser.getValue(element, "INFO");
            // Success refreshes the list and leaves the screen without a local save; any other
            // INFO value stores the order locally instead.
            if(info.equals("berhasil")) {
                AppController.getInstance().getEventBus().postSticky(new RefreshEvent("refresh_list_gangguan", "Update status"));
                Toast.makeText(getActivity(), "Status berhasil di perbaharui.", Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            } else {
                saveOfflineAndNotify(false);
            }
        }
        @Override
        public void onError(String volleyError) {
            progressDialog.dismiss();
            saveOfflineAndNotify(false);
        }
    });
    /**
     * Sent right after the upload without waiting for it. Its reply is ignored and errors are only
     * logged, so it never causes a local save.
     */
    private ApiRequest syncWorkTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {
        }
        @Override
        public String getBody() {
            Realm.getDefaultInstance().close();
            // The body passes both status labels, "Dalam Perjalanan" and "Dalam Pengerjaan", with
            // the copy's coordinates, customer number and status time.
            return ApiParams.buildSyncWorkRequest(editableReport.getReportNumber(),
                    phone, imei,
                    editableReport.getLatitude(),
                    editableReport.getLongitude(),
                    userId, unitId,
                    "Dalam Perjalanan",
                    "Dalam Pengerjaan",
                    editableReport.getCustomerNumber(),
                    editableReport.getStatusTime());
        }
        @Override
        public void onResponse(String response) {
        }
        @Override
        public void onError(String volleyError) {
            Log.d(AppController.TAG, "onFailure: " + volleyError);
        }
    });

    @Override
    public void onClick(View view) {
        // Every click is ignored unless DateTimeUtil.checkAutoTime returns true for the activity;
        // the keyboard is hidden only after that check passes.
        if(!DateTimeUtil.checkAutoTime(getActivity())) return;

        KeyboardUtil.hideKeyboard(getActivity());

        switch (view.getId()) {
            case R.id.m_btn_call:
                // ACTION_CALL dials directly and needs the phone-call permission granted;
                // otherwise the platform throws a SecurityException.
                Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                phoneIntent.setData(Uri.parse("tel:" + report.getCustomerPhone()));
                startActivity(phoneIntent);
                break;
            case R.id.m_btn_direction:
                // A latitude of "0" means no coordinates. Directions also need a fix, and the
                // early break leaves the switch while waiting for one.
                if (report.getLatitude().equals("0")) {
                    Toast.makeText(getActivity(), "Tidak ada ID Pelanggan dan Titik Koordinat.", Toast.LENGTH_SHORT).show();
                } else {
                    if (lastLocation == null) {
                        SnackbarHelper.showInfoMessage(mRootLayout, "Sedang menemukan lokasi Anda ...");
                        break;
                    }
                    // Opens a maps route from the last fix to the order's coordinates.
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + lastLocation.getLatitude() + "," + lastLocation.getLongitude() + "&daddr=" + report.getLatitude() + "," + report.getLongitude()));
                    startActivity(intent);
                }
                break;
            case R.id.m_fab_camera:
                // A MediaStore entry is created first so the camera writes into it; its file path
                // is resolved now because the result intent does not carry it.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, DateUtils.getTimestampCompact());
                values.put(MediaStore.Images.Media.DESCRIPTION, "Mobile APKT");
                Uri imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                photoPath = FileUtils.getPathFromUri(getActivity(), imageUri);
                startActivityForResult(cameraIntent, 100);
                break;
            case R.id.m_fab_delete:
                // Clears only the in-memory bitmap; photoPath and the MediaStore entry remain, and
                // the null check now blocks submitting.
                photoBitmap = null;
                mImgView.setImageResource(android.R.color.transparent);
                break;
            case R.id.m_txt_simpan:
                // A managed Realm object becomes invalid once it is deleted or its Realm is
                // closed; nothing is submitted then.
                if(!report.isValid()) {
                    SnackbarHelper.showInfoMessage(mRootLayout, "Data gangguan sudah diperbaharui oleh server, silakan refresh ulang data gangguan Anda.");
                    break;
                }else if(ReportQuery.hasDoneReport(report.getReportNumber(), report.getLastStatus())){
                    new ConfirmDialog(getActivity(), getString(R.string.notif_double_wo));
                    return;
                }
                if (photoBitmap == null) {
                    SnackbarHelper.showErrorMessageWithContext(mRootLayout, "ANDA BELUM MENGAMBIL GAMBAR.", getActivity());
                    break;
                }
                // Accepted only when within ten meters or when the order has no coordinates;
                // otherwise the except button is the way to submit.
                if (withinDistance) {
                    WorkOrder oldReport = report;
                    // copyFromRealm yields a detached copy, so edits need no transaction and the
                    // copy stays readable by callbacks after the field Realm is closed.
                    editableReport = realm.copyFromRealm(oldReport);
                    // Without a fix, the copy keeps the order's recorded coordinates. With a fix
                    // at -6.2, 106.8, those values replace "0" and "0".
                    if(lastLocation != null) {
                        editableReport.setLatitude(String.valueOf(lastLocation.getLatitude()));
                        editableReport.setLongitude(String.valueOf(lastLocation.getLongitude()));
                    }
                    editableReport.setComment(mTxtKomentar.getText().toString());
                    editableReport.setStatus("done");
                    // The photo goes into the copy as a Base64 string, used both for the upload
                    // body and for local storage.
                    editableReport.setPhoto(DeviceUtils.encodeBitmapBase64(photoBitmap));
                    // Only the save path sets saveState to 1; the except path leaves the copied
                    // value.
                    editableReport.setSaveState(1);
                    // the managed report may only be changed inside a transaction
                    if (!realm.isInTransaction()) realm.beginTransaction();
                    // The managed record's status changes before any request, so hasDoneReport and
                    // the list see it even if sending fails.
                    oldReport.setLastStatus("Dalam Pengerjaan");
                    if (realm.isInTransaction()) realm.commitTransaction();

                    // Mode "offline" skips the network entirely and stores locally with the
                    // forced-offline message.
                    if(editableReport.getMode().equals("offline")) {
                        saveOfflineAndNotify(true);
                        break;
                    } else {
                        if (DeviceUtils.isNetworkConnected(getActivity())) {
                            // Upload and sync go out together; the status update follows only from
                            // a successful upload.
                            uploadImageTask.send();
                            syncWorkTask.send();
                        } else {
                            saveOfflineAndNotify(false);
                        }
                        break;
                    }

                } else {
                    SnackbarHelper.showInfoMessage(mRootLayout, "Lokasi tidak terdeteksi atau Anda tidak berada pada jarak minimal dengan lokasi");
                }
                break;
            // The except path is for a user outside the ten-meter range, and it needs a photo just
            // like save.
            case R.id.m_txt_except:
                if(!report.isValid()) {
                    SnackbarHelper.showInfoMessage(mRootLayout, "Data gangguan sudah diperbaharui oleh server, silakan refresh ulang data gangguan Anda.");
                    break;
                }else if(ReportQuery.hasDoneReport(report.getReportNumber(), report.getLastStatus())){
                    SnackbarHelper.showInfoMessage(mRootLayout, "Mohon maaf sepertinya terdapat data dengan nomor Gangguan dan status yang sama pada halaman sinkronasi, silakan refresh data angguan Anda..");
                    break;
                }

                if (photoBitmap == null) {
                    SnackbarHelper.showErrorMessageWithContext(mRootLayout, "ANDA BELUM MENGAMBIL GAMBAR.", getActivity());
                    break;
                }
                // When the distance check passes, the user is sent to the save button instead.
                if (withinDistance) {
                    SnackbarHelper.showInfoMessage(mRootLayout, "Gunakan tombol simpan.");
                    break;
                }
                // This mirrors the save path, minus setSaveState(1) and the connection-mode check.
                WorkOrder oldReport = report;
                editableReport = realm.copyFromRealm(oldReport);
                if(lastLocation != null) {
                    editableReport.setLatitude(String.valueOf(lastLocation.getLatitude()));
                    editableReport.setLongitude(String.valueOf(lastLocation.getLongitude()));
                }
                editableReport.setComment(mTxtKomentar.getText().toString());
                editableReport.setStatus("done");
                editableReport.setPhoto(DeviceUtils.encodeBitmapBase64(photoBitmap));
                if (!realm.isInTransaction()) realm.beginTransaction();
                oldReport.setLastStatus("Dalam Pengerjaan");
                if (realm.isInTransaction()) realm.commitTransaction();
                // No offline-mode check here: only live connectivity decides between sending and
                // storing locally.
                if (DeviceUtils.isNetworkConnected(getActivity())) {
                    uploadImageTask.send();
                    syncWorkTask.send();
                } else {
                    saveOfflineAndNotify(false);
                }
                break;
        }
    }

    /**
     * Sticky main-thread subscriber: the last posted Location arrives on registration in onStart,
     * and each newer one while started; every event recomputes the button state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Location location) {
        lastLocation = location;
        updateSaveButtonState();
    }

}
