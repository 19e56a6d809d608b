/*
 * Shows one stored work order, looked up by the "report_number" extra, and lets the user act on
 * it. onCreate keeps a detached copy of the record and puts the step fragment for its status into
 * the container. The options menu offers a crew reassignment for online orders, sent as a server
 * request, or a local delete for other orders. Either path removes the order from Realm, posts a
 * RefreshEvent and leaves the screen. While the screen is started, a Play services client streams
 * fused locations to the app event bus, and a broadcast receiver recolors the connection
 * indicator.
 */
package id.co.teldarel.apktdev.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.app.fragment.DalamPengerjaanFragment;
import id.co.teldarel.apktdev.app.fragment.DalamPerjalananFragment;
import id.co.teldarel.apktdev.app.fragment.PenugasanReguFragment;
import id.co.teldarel.apktdev.model.RefreshEvent;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.config.XmlParser;
import id.co.teldarel.apktdev.utils.helper.AppController;
import id.co.teldarel.apktdev.utils.helper.DateTimeUtil;
import id.co.teldarel.apktdev.utils.helper.DeviceUtils;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;
import id.co.teldarel.apktdev.utils.ui.ProgressDialogHelper;
import id.co.teldarel.apktdev.utils.ui.SnackbarHelper;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements the Play services connection callbacks and the location listener itself, so client
 * and location events are handled on this activity.
 */
public class DetailGangguanView extends AppCompatActivity implements
    PenugasanReguFragment.OnFragmentInteractionListener,
    DalamPerjalananFragment.
        OnFragmentInteractionListener,
        DalamPengerjaanFragment.OnFragmentInteractionListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener

{
    /**
     * Holds the id that setupFragment replaces with the step fragment; ButterKnife fills it in
     * onCreate.
     */
    @BindView(R.id.m_fragment)
    NavigationView mFragment;
    @BindView(R.id.m_root_layout)
    LinearLayout mRootLayout;
    /**
     * Set green in onCreate only when the network is up; after that, connectionReceiver switches
     * it between green and pink.
     */
    @BindView(R.id.m_connection_indicator)
    View mConnectionIndicator;

    /**
     * Reassigned each time the reassign dialog opens. getBody reads the reason text from it, so a
     * dialog must have been shown before the request is sent.
     */
    private TextView
        alasanView;

    /**
     * Taken from the launching intent and used as the Realm lookup key and in posted events.
     */
    private String reportNumber;
    /**
     * Comes from copyFromRealm, so its getters stay readable after the screen's Realm is closed.
     */
    private WorkOrder report;

    /**
     * Opened in onCreate and closed in onDestroy; the local delete uses it.
     */
    private Realm realm;

    /**
     * Replaced with a new dialog at the start of each reassign request and dismissed on either the
     * response or the error.
     */
    private ProgressDialogHelper loadingDialog;

    /**
     * Stays null when Play services are unavailable, so every lifecycle use checks it first.
     */
    private GoogleApiClient googleApiClient;

    private LocationRequest locationRequest;

    /**
     * Keeps repeated onStart calls from registering the same receiver twice.
     */
    private boolean receiverRegistered;

    /**
     * Clears the title and routes the arrow icon to onBackPressed.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        toolbar
            .setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
    }

    // Shows the detail fragment that matches the report's current status
    private void setupFragment() {

        Fragment fragment = null;

        // Maps the status text to 0 through 3, and stays -1 for any other status. For example,
        // "Nyala Sementara" becomes 3.
        int switch_flag = -1;

        switch (report.getLastStatus()) {
            case "Penugasan Regu":
                switch_flag = 0;
                break;
            case "Dalam Perjalanan":
                switch_flag = 1;
                break;
            case "Dalam Pengerjaan":
                switch_flag = 2;
                break;
            case "Nyala Sementara":
                switch_flag = 3;
                break;
        }


        switch (switch_flag) {

            case 0:

                fragment = PenugasanReguFragment.newInstance(reportNumber);
                break;

            case 1:

                fragment = DalamPerjalananFragment.newInstance(reportNumber);

                break;
            case 2:
            // Falls through, so status 3 reuses the in-progress fragment of status 2.
            case 3:

                fragment = DalamPengerjaanFragment
                    .newInstance(reportNumber);

                break;
        }

        // Any other status has no step screen, and the detail stays without one.
        if (fragment == null) return;

        FragmentTransaction
            transaction = getSupportFragmentManager()
            .beginTransaction();
        // Replace keeps at most one step fragment in the container.
        transaction.replace(R.id.m_fragment, fragment);
        transaction.commit();
    }

    /**
     * Returns true only on SUCCESS. A recoverable error shows the Play services dialog with
     * request code 1000; any other error finishes the activity. Both error cases return false. It
     * runs in setupLocation and on every onResume.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
            .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil
                .isUserRecoverableError(resultCode)) {

                GooglePlayServicesUtil
                    .getErrorDialog(resultCode, this, 1000)
                    .show();

            } else {
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * Request to the WSDL endpoint that moves the order to another crew. The callbacks show and
     * dismiss the loading dialog, build the body, and on success delete the order locally.
     */
    private ApiRequest alihReguRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {


        @Override
        public String getBody() {

            // Short-lived instance just for reading settings, closed in finally even when building
            // the body throws.
            Realm realm = Realm.getDefaultInstance();

            try {
                // The body is built from the stored settings "id", "unit_id" and "reguid", plus
                // the report number and the reason typed into the dialog.
                return ApiParams.buildAlihReguBody(SettingsStore.getSetting(realm, "id"),
                    SettingsStore.getSetting(realm, "unit_id"), report.getReportNumber(),
                    SettingsStore.getSetting(realm, "reguid"),
                    alasanView.getText().toString());
            } finally {
                realm.close();
            }

        }

        @Override
        public void onStart() {

            loadingDialog = new ProgressDialogHelper(DetailGangguanView.this, "Alih regu ...");


            loadingDialog.show();

        }

        @Override
        public void onResponse(String response) {

            loadingDialog.dismiss();


            // The reply carries the LAPORAN XML with escaped brackets. Unescaping &lt; and &gt;
            // lets the parser see them as elements.
            response = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser xmlParser = new XmlParser();
            Document dom = xmlParser.parse(response);

            // Only the first LAPORAN element is read. Its INFO value decides success, and only the
            // exact text "berhasil" counts.
            Element laporanElement = (Element) dom.getElementsByTagName("LAPORAN").item(0);

            String info = xmlParser.getValue(laporanElement, "INFO");

            if (info.equals("berhasil")) {

                // Its own reference: the reply can arrive after onDestroy closed the screen's one.
                Realm realm = Realm.getDefaultInstance();

                // Begins a transaction only if none is open, and commits only if one is open, so
                // nested or repeated calls do not throw.
                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }

                RealmQuery<WorkOrder> query = realm.where(WorkOrder.class);
                query.equalTo("report_number", report.getReportNumber());
                // Removes every stored WorkOrder with this report number, not just the first.
                query.findAll().deleteAllFromRealm();

                if (realm.isInTransaction()) {
                    realm.commitTransaction();
                }
                realm.close();

                // Tells listeners which report left the list and why, before the screen closes.
                AppController.getInstance().getEventBus().postSticky(new RefreshEvent("refresh_list_gangguan", "Alih regu", reportNumber));

                onBackPressed();

            } else {

                // Any INFO other than "berhasil" shows the same message as a network error.
                SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");

            }

        }

        @Override
        public void onError(String error) {

            loadingDialog.dismiss();

            SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");

        }

    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_gangguan_view2);
        ButterKnife.bind(this);

        reportNumber = getIntent().getStringExtra("report_number");

        // Sets no color when offline, so the layout's own color stays until a broadcast arrives.
        if (DeviceUtils.isNetworkConnected(this)) {
            mConnectionIndicator
                .setBackgroundColor(getResources().getColor(R.color.material_lighr_green));
        }

        realm = Realm.getDefaultInstance();

        RealmQuery<WorkOrder> query = realm.where(WorkOrder.class);
        query.equalTo("report_number", reportNumber);
        // Expects a stored WorkOrder with this report number; the detached copy is what the menu,
        // fragment choice and request read.
        report = realm.copyFromRealm(query.findFirst());

        setupToolbar();

        // After recreation the fragment manager restores the previous fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            setupFragment();
        }

        // When this fails, only an informational dialog is shown and googleApiClient stays null.
        if (isPlayServiceAvailable(this)) {
            setupLocation();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (googleApiClient != null) {
            // Connects here as well as in onStart, so the client reconnects after each pause too.
            googleApiClient.connect();
        }

        // Can finish the activity if Play services turn unusable while the screen was in the
        // background.
        checkPlayServices();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putBoolean("isfromcamera", true);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.detail_gangguan_view, menu);

        // Online orders in "Penugasan Regu" show only reassign, other online orders show neither
        // action, and any non-online mode shows only delete.
        if (report.getMode().equals("online")) {

            if (report.getLastStatus().equals("Penugasan Regu")) {

                menu.findItem(R.id.action_delete).setVisible(false);
                menu.findItem(R.id.action_alih_regu).setVisible(true);

            } else {

                menu.findItem(R.id.action_delete).setVisible(false);
                menu.findItem(R.id.action_alih_regu).setVisible(false);

            }

        } else {

            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_alih_regu).setVisible(false);

        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // When automatic time is off, the tap is consumed and nothing happens.
        if (!DateTimeUtil.checkAutoTime(this)) {
            return true;
        }

        int id = item.getItemId();

        if (id == R.id.action_alih_regu) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The view is inflated without a parent because the dialog owns its layout.
            View dialogLayout = inflater.inflate(R.layout.layout_pindah_regu, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(DetailGangguanView.this);
            builder.setMessage("Apakah Anda ingin pindah regu gangguan?");
            builder.setView(dialogLayout);

            // Must be set before the OK button can send, since getBody reads it.
            alasanView = dialogLayout.findViewById(R.id.m_txt_alasan);

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    alihReguRequest.send();

                }
            })
                .setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .show();

        } else if (id == R.id.action_delete) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Apakah Anda akan menghapus gangguan ini?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // Local delete only: no server request, and it runs on the screen's own Realm,
                    // which is still open while the dialog is shown.
                    if (!realm.isInTransaction()) {
                        realm.beginTransaction();
                    }

                    RealmQuery<WorkOrder> query = realm.where(WorkOrder.class);
                    query.equalTo("report_number", report.getReportNumber());
                    query.findAll().deleteAllFromRealm();

                    if (realm.isInTransaction()) {
                        realm.commitTransaction();
                    }

                    AppController.getInstance().getEventBus().postSticky(new RefreshEvent("refresh_list_gangguan", "Delete data", reportNumber));

                    onBackPressed();

                }
            })
                .setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();

        }

        // Returns true for every item, including ones not handled above.
        return true;

    }

    @Override
    public void onStop() {
        super.onStop();

        // onStart connects again, and onConnected asks for the updates again.
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                // Updates are removed only while connected; disconnect follows either way.
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
            googleApiClient.disconnect();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receiverRegistered) {
            unregisterReceiver(connectionReceiver);
        }

        // Closes the instance from onCreate; the request callbacks open their own instead.
        realm.close();

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (googleApiClient != null) {
            googleApiClient.connect();
        }

        // Only broadcasts with the exact action string "contectivy" reach connectionReceiver.
        // It stays registered from the first start until onDestroy.
        if (!receiverRegistered) {
            registerReceiver(connectionReceiver, new IntentFilter("contectivy"));
            receiverRegistered = true;
        }

    }

    // Colors the connection indicator whenever the connectivity broadcast arrives
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (DeviceUtils.isNetworkConnected(DetailGangguanView.this)) {
                mConnectionIndicator
                    .setBackgroundColor(getResources()
                        .getColor(R.color.material_lighr_green));
            } else {
                mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_pink));
            }

        }
    };

    /**
     * Unlike checkPlayServices, this never finishes the screen. It shows an OK-only notice and
     * returns false on any result other than SUCCESS.
     */
    public boolean isPlayServiceAvailable(Activity activity) {
        int checkPlayService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);

        if (checkPlayService != ConnectionResult.SUCCESS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Google Play Service Tidak Tersedia");
            builder.setMessage("Google Play Service tidak tersedia pada perangakat yang Anda gunakan, silakan install Google Play Service sebelum menggunakan aplikasi ini.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            })
                .show();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Registers this activity for connection callbacks and failures, and adds only the location
     * API. Connecting happens later in onStart and onResume.
     */
    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();
    }

    /**
     * The request is built before the client exists, so onConnected always finds locationRequest
     * set.
     */
    public void setupLocation() {
        createLocationRequest();
        if (checkPlayServices()) {
            buildGoogleApiClient();
        }
    }

    /**
     * High-accuracy updates about every 6 s, never faster than every 3 s, and only after moving at
     * least 5 m.
     */
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(6000L);
        locationRequest.setFastestInterval(3000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setSmallestDisplacement(5.0F);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Sends the last known fix right away, then subscribes to periodic updates with
        // locationRequest.
        handleLocation(LocationServices.FusedLocationApi.getLastLocation(googleApiClient));
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects immediately; onConnected then requests updates again.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat menampilkan lokasi Anda.");
    }

    @Override
    public void onLocationChanged(final Location location) {

        String info = "onLocationChanged: " + location.toString();
        // Each new fix takes the same path as the initial one.
        handleLocation(location);

    }

    private void handleLocation(Location mLastLocation) {

        if (mLastLocation != null) {

            // Fixes go out on the app event bus as plain Location objects for whichever
            // subscribers listen.
            AppController.getInstance().getEventBus().post(mLastLocation);

        } else {

            // A null fix (no last location known) shows the GPS notice and asks for updates again,
            // so the notice can reappear on each later connect.
            AlertDialog.Builder builder = new AlertDialog.Builder(DetailGangguanView.this);
            builder.setTitle("GPS Tidak Aktif");
            builder.setMessage("Mobile APKT mebutuhkan akses lokasi Anda, silakan aktifkan location service dan restart aplikasi.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            })
                .show();

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
                DetailGangguanView.this);

        }

    }

}
