/*
 * Records a disturbance report offline. A form takes the report number, customer id, meter id,
 * address and phone, while a map and two text views show the device's current position. onCreate
 * requests the map and, if Play services is present, builds a location request and a
 * GoogleApiClient. onStart and onResume connect the client, onConnected takes the last known fix
 * and subscribes to updates, onPause unsubscribes and onStop disconnects. Saving validates the
 * form, asks for confirmation, then writes a WorkOrder and a MenuTable row in one Realm
 * transaction and posts a refresh event.
 */
package id.co.teldarel.apktdev.app.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.model.MenuTable;
import id.co.teldarel.apktdev.model.RefreshEvent;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.utils.helper.AppController;
import id.co.teldarel.apktdev.utils.helper.CriteriaProvider;
import id.co.teldarel.apktdev.utils.helper.DateTimeUtil;
import id.co.teldarel.apktdev.utils.helper.DateUtils;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;
import id.co.teldarel.apktdev.utils.ui.ConfirmDialog;
import id.co.teldarel.apktdev.utils.ui.KeyboardUtil;
import id.co.teldarel.apktdev.utils.ui.SnackbarHelper;

import io.realm.Realm;

public class BuatGangguanView extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener,
        OnMapReadyCallback {

    private final String tag = BuatGangguanView.class.getSimpleName();

    private GoogleApiClient apiClient;

    /**
     * Last position shown; set by updateLocation and used to move the camera.
     */
    private LatLng latLng;
    private LocationRequest locationRequest;

    /**
     * Stays null until onMapReady runs with a location permission granted.
     */
    private GoogleMap googleMap;

    @BindView(R.id.m_txt_no_gangguan) EditText mTxtNoGangguan;
    @BindView(R.id.m_txt_id_pelanggan) EditText mTxtIdPelanggan;
    @BindView(R.id.m_txt_alamat) EditText mTxtAlamat;
    @BindView(R.id.m_txt_latitude) TextView mTxtLatitude;
    @BindView(R.id.m_txt_longtiude) TextView mTxtLongtiude;
    @BindView(R.id.m_root_layout) LinearLayout mRootLayout;
    @BindView(R.id.m_txt_id_nometer) EditText mTxtIdNometer;
    @BindView(R.id.m_txt_simpan) Button mTxtSimpan;
    @BindView(R.id.m_txt_telp) EditText mTxtTelp;

    /**
     * Form values are copied from the inputs on each save tap; saveReport reads these fields, not
     * the views.
     */
    private String address;
    private String reportNumber;
    private String customerId;
    private String meterId;
    private String phone;

    private Realm realm;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    /**
     * Returns false when Play services is unavailable. A recoverable error shows the system
     * dialog, with PLAY_SERVICES_RESOLUTION_REQUEST as its request code; any other error finishes the activity.
     */
    private boolean checkPlayServices()
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else
            {
                finish();
            }
            return false;
        }

        return true;
    }

    private void saveReport(){
        // A transaction is opened only if none is open and committed at the end only if one is
        // open, so both inserts land together.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }

        // The WorkOrder receives the report number with a "G" prefix, so 12345678901234 becomes
        // G12345678901234, while MenuTable below gets the bare number. It also receives the stored
        // username and address settings and the string "offline".
        WorkOrder workOrder = new WorkOrder("Penugasan Regu", customerId,
                "G" + reportNumber, SettingsStore.getSetting(realm, "username"),
                SettingsStore.getSetting(realm, "address"), address, "", "",
                DateUtils.getTimestampCompact(), DateUtils.getTimestampCompact(),
                "offline");

        workOrder.setNoMeter(meterId);
        workOrder.setCreateDate(DateTimeUtil.currentTimestamp());
        workOrder.setCustomerPhone(phone);


        realm.insert(workOrder);

        MenuTable menuTable = new MenuTable(reportNumber, customerId, address);
        menuTable.setFileStamp(DateTimeUtil.currentFileStamp());

        realm.insert(menuTable);

        if(realm.isInTransaction()){
            realm.commitTransaction();
        }

        // Posted only after the commit, so a subscriber that reads Realm on this event finds both
        // rows.
        AppController.getInstance().getEventBus().postSticky(new RefreshEvent("refresh_gangguan", "Gangguan berhasil dibuat"));

        // The screen stays open until the snackbar's OK is tapped.
        showSavedSnackbar();

    }

    private void updateLocation(Location location) {
        // A null fix reaches here when getLastLocation has no location to give.
        if (location != null) {

            mTxtLongtiude.setText(String.valueOf(location.getLongitude()));
            mTxtLatitude.setText(String.valueOf(location.getLatitude()));
            latLng = new LatLng(location.getLatitude(), location.getLongitude());

            // Zoom 15 is street level.
            CameraUpdate moveTo = CameraUpdateFactory.newLatLngZoom(latLng, 15.0F);
            // googleMap is null until the map is ready, and stays null if the map became ready
            // without a location permission.
            if (googleMap != null) {
                googleMap.animateCamera(moveTo);
            }
        } else {
            // With no fix, a dialog asks the user to turn on location, then updates are requested
            // again so a later fix can still fill the fields through onLocationChanged.
            AlertDialog.Builder builder = new AlertDialog.Builder(BuatGangguanView.this);
            builder.setTitle("GPS Tidak Aktif");
            builder.setMessage("Mobile APKT mebutuhkan akses lokasi Anda, silakan aktifkan location service dan restart aplikasi.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.show();

            // Either fine or coarse permission is enough; with neither, no updates are requested.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            }

        }
    }

    private void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // The arrow goes through onBackPressed, the same path as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showSavedSnackbar(){
        // Indefinite, so it stays until OK is tapped; OK then closes the screen through
        // onBackPressed.
        final Snackbar snackbar = Snackbar.make(mRootLayout, "Gangguan offline berhasil dibuat.",
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                onBackPressed();
            }
        });
        snackbar.show();
    }

    /**
     * Registers this activity for connection callbacks and failures and adds only the location
     * API. The client is built unconnected; onStart, onResume and onMapReady connect it.
     */
    protected synchronized void buildApiClient(){
        GoogleApiClient.Builder apiBuilder = new GoogleApiClient.Builder(this);
        apiBuilder.addConnectionCallbacks(this);
        apiBuilder.addOnConnectionFailedListener(this);
        apiBuilder.addApi(LocationServices.API);
        apiClient = apiBuilder.build();
    }

    /**
     * createLocationRequest runs first, so locationRequest is set before any onConnected. The
     * client is built only if checkPlayServices passes; otherwise apiClient stays null and every
     * lifecycle method skips it.
     */
    public void initLocationServices(){
        createLocationRequest();
        if (checkPlayServices()){
            buildApiClient();
        }
    }

    /**
     * Asks for updates every 6 s, at most every 3 s, at high accuracy, and only after the device
     * moves at least 5 metres.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(6000);
        locationRequest.setFastestInterval(3000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(5);
    }

    /**
     * Unlike checkPlayServices, this shows a plain dialog and never finishes the activity;
     * onCreate uses it to decide whether to set up location at all.
     */
    public boolean isPlayServicesAvailable(Activity activity){
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int errorCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (errorCode != ConnectionResult.SUCCESS){
           AlertDialog.Builder builder = new AlertDialog.Builder(BuatGangguanView.this);
           builder.setTitle("Google Play Service Tidak Tersedia");
           builder.setMessage("Google Play Service tidak tersedia pada perangakat yang Anda gunakan, silakan install Google Play Service sebelum menggunakan aplikasi ini.");
           builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {

               }
           });
           builder.show();
           return false;
        }
        return true;
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once after a suspension; onConnected then subscribes again.
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Fine or coarse permission suffices; with neither, nothing is requested and the
        // coordinate fields stay empty.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            updateLocation(location);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only a message is shown; no retry is made here.
        SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat menampilkan lokasi Anda.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buat_gangguan_view);
        realm = Realm.getDefaultInstance();
        ButterKnife.bind(this);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        setupToolbar();
        // Without Play services no client is built, so the map can still load but no position is
        // tracked.
        if(isPlayServicesAvailable(this)){
            initLocationServices();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when Play services was missing at creation.
        if (apiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause alone the client is still connected, so connect() brings no onConnected.
        if (apiClient != null && apiClient.isConnected()) onConnected(null);
        if (apiClient != null) apiClient.connect();
        // Checked again on each resume: a recoverable error shows its dialog again, and any other
        // error finishes the activity.
        checkPlayServices();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (apiClient != null) apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a connected client is disconnected; onStart connects it again.
        if(apiClient != null && apiClient.isConnected()){
            apiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * Checks run in order: automatic time must be on; the report number must be non-empty and at
     * least 14 characters; the address must be filled; the first two characters must pass
     * CriteriaProvider. The report is saved only when the dialog is confirmed. Customer id, meter
     * id and phone are not checked.
     */
    @OnClick(R.id.m_txt_simpan)
    public void onViewClicked() {
        if(!DateTimeUtil.checkAutoTime(this)){
            return;
        }
        KeyboardUtil.hideKeyboard(this);
        address = mTxtAlamat.getText().toString();
        reportNumber = mTxtNoGangguan.getText().toString();
        customerId = mTxtIdPelanggan.getText().toString();
        meterId = mTxtIdNometer.getText().toString();
        phone = mTxtTelp.getText().toString();

        if (TextUtils.isEmpty(reportNumber)){
            SnackbarHelper.showErrorMessage(mRootLayout, "No gangguan harus terisi.");
        } else if (reportNumber.length() < 14){
            SnackbarHelper.showErrorMessage(mRootLayout, "No. Gangguan harus berisi 14 digit.");
        } else if (address.isEmpty()){
            SnackbarHelper.showErrorMessage(mRootLayout, "Alamat harus terisi.");
        } else if (!CriteriaProvider.isValid(reportNumber.substring(0,2))){
            SnackbarHelper.showErrorMessage(mRootLayout, "Id unit tidak sesuai, periksa kembali nomor gangguan Anda.");
        } else {
            new ConfirmDialog(this, "Apakah no laporan sudah sesuai dengan no di Web APKT?", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    saveReport();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is kept only when a location permission is granted, so without one
        // updateLocation moves no camera. Connecting here lets onConnected deliver a fix to the
        // map that is now ready.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            this.googleMap = googleMap;
            googleMap.setMyLocationEnabled(true);

            if(this.apiClient != null){
                apiClient.connect();
            }
        }
    }

}
