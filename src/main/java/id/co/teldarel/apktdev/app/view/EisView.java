/*
 * Hosts EisHomeFragment in the frame and, on every creation, sends two requests whose XML replies
 * replace the cached CacheTable and TroubleReport rows in Realm. Logout goes through a
 * confirmation dialog and the logout request. Its reply sends a track-login request with the last
 * known location, unsubscribes from the messaging topic named by the stored user id and calls
 * AppController's logout. The screen's Realm is opened in onCreate, written by both reply handlers
 * and closed in onDestroy. The location client exists only when Play services are available; it is
 * connected in onStart and onResume and read when the track-login body is built.
 */
package id.co.teldarel.apktdev.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.messaging.FirebaseMessaging;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.app.fragment.EisHomeFragment;
import id.co.teldarel.apktdev.model.CacheTable;
import id.co.teldarel.apktdev.model.RefreshEvent;
import id.co.teldarel.apktdev.model.TroubleReport;
import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.config.XmlParser;
import id.co.teldarel.apktdev.utils.helper.AppController;
import id.co.teldarel.apktdev.utils.helper.DeviceUtils;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;
import id.co.teldarel.apktdev.utils.ui.SnackbarHelper;

import io.realm.Realm;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the location and map callbacks, but only connection suspension and failure do any
 * work.
 */
public class EisView extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback,
        LocationListener {

    private final String TAG = EisView.class.getSimpleName();

    /**
     * The frame that holds the fragment, used as the anchor for snackbar error messages; set in
     * onCreate.
     */
    View layout;

    /**
     * Stays null when Play services are missing, so each use except the suspension callback checks
     * for null first.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Opened in onCreate and closed in onDestroy; the two cache-refresh handlers write through it.
     */
    private Realm realm;
    /**
     * Refreshes the nearby-customer cache, with a body that is the same on every send and does not
     * depend on stored settings.
     */
    private ApiRequest customerRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String response) {
            // The reply can arrive after onDestroy closed the screen's Realm; there is no screen left to fill.
            if (isDestroyed()) return;
            // The server sends the inner XML escaped, so "&lt;APKT&gt;" has to become "<APKT>"
            // before parsing. Only these two entities are restored.
            String validXMl = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(validXMl);

            NodeList nodes = doc.getElementsByTagName("APKT");
            // Only the first APKT element is read for the status markers; DATA elements are
            // searched across the whole document.
            Element element = (Element) nodes.item(0);

            // Only a reply carrying both SUCCESS TRUE and MESSAGE DATA FOUND touches the cache;
            // any other reply leaves the previous rows in place.
            if (parser.getValue(element, "SUCCESS").equals("TRUE")) {
                if (parser.getValue(element, "MESSAGE").equals("DATA FOUND")) {
                    // Realm does not allow nested transactions, so an open transaction is reused
                    // and committed below instead of starting a second one.
                    if (!realm.isInTransaction()) {
                        realm.beginTransaction();
                    }

                    // Deletes every CacheTable row, not only NEARBY ones, in the same transaction
                    // as the inserts, so readers see either the old set or the new one; a reply
                    // with zero DATA elements leaves the table empty.
                    realm.where(CacheTable.class).findAll().deleteAllFromRealm();

                    NodeList data = doc.getElementsByTagName("DATA");
                    // Each DATA element becomes one row with its fields copied as strings; for
                    // example, three DATA elements give exactly three NEARBY rows.
                    for (int i = 0; i < data.getLength(); i++) {
                        Element dataElement = (Element) data.item(i);
                        CacheTable cacheTable = new CacheTable();
                        cacheTable.setCustomerId(parser.getValue(dataElement, "CUSTOMERID"));
                        cacheTable.setJarak(parser.getValue(dataElement, "JARAK"));
                        cacheTable.setPetugasId(parser.getValue(dataElement, "PETUGAS_ID"));
                        cacheTable.setPetugasName(parser.getValue(dataElement, "PETUGAS_NAME"));
                        cacheTable.setLatitude(parser.getValue(dataElement, "LATITUDE"));
                        cacheTable.setLongitude(parser.getValue(dataElement, "LONGITUDE"));
                        cacheTable.setJumlahWo(parser.getValue(dataElement, "JUMLAH_WO"));
                        cacheTable.setType("NEARBY");

                        realm.insert(cacheTable);
                    }

                    // Commits whichever transaction was begun or found open above.
                    if (realm.isInTransaction()) {
                        realm.commitTransaction();
                    }
                }
            }
        }

        @Override
        public void onError(String errorMessage) {

        }

        @Override
        public String getBody() {
            return ApiParams.buildNearbyCustomerRequest("31585568");
        }
    });

    /**
     * Refreshes the trouble-report cache through the same parse-and-replace path as the customer
     * request.
     */
    private ApiRequest troubleReportRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String response) {
            if (isDestroyed()) return;
            String validXMl = response.replace("&lt;", "<").replace("&gt;", ">");

            XmlParser parser = new XmlParser();
            Document doc = parser.parse(validXMl);

            NodeList nodes = doc.getElementsByTagName("APKT");
            Element element = (Element) nodes.item(0);

            if (parser.getValue(element, "SUCCESS").equals("TRUE")) {
                if (parser.getValue(element, "MESSAGE").equals("DATA FOUND")) {
                    if (!realm.isInTransaction()) {
                        realm.beginTransaction();
                    }

                    // Every TroubleReport row is removed before the new ones are inserted, inside
                    // one transaction.
                    realm.where(TroubleReport.class).findAll().deleteAllFromRealm();

                    NodeList data = doc.getElementsByTagName("DATA");
                    for (int i = 0; i < data.getLength(); i++) {
                        Element dataElement = (Element) data.item(i);
                        TroubleReport troubleReport = new TroubleReport();

                        troubleReport.setDistribusiName(parser.getValue(dataElement, "DISTRIBUSINAME"));
                        troubleReport.setDistribusi(parser.getValue(dataElement, "DISTRIBUSI"));

                        troubleReport.setAreaName(parser.getValue(dataElement, "AREANAME"));
                        troubleReport.setArea(parser.getValue(dataElement, "AREA"));

                        troubleReport.setRayonName(parser.getValue(dataElement, "RAYONNAME"));

                        troubleReport.setUnit(parser.getValue(dataElement, "UNIT"));
                        troubleReport.setUserId(parser.getValue(dataElement, "USER_ID"));
                        troubleReport.setUserName(parser.getValue(dataElement, "USER_NAME"));

                        troubleReport.setJarak(parser.getValue(dataElement, "JARAK"));
                        troubleReport.setKdGardu(parser.getValue(dataElement, "KD_GARDU"));
                        troubleReport.setLatitude(parser.getValue(dataElement, "LATITUDE"));
                        troubleReport.setLongitude(parser.getValue(dataElement, "LONGITUDE"));
                        troubleReport.setJmlPlgn(parser.getValue(dataElement, "JML_PLGN"));

                        troubleReport.setAreaPadam(parser.getValue(dataElement, "AREA_PADAM"));
                        troubleReport.setJenisPadam(parser.getValue(dataElement, "JENIS_PADAM"));
                        troubleReport.setTglPadam(parser.getValue(dataElement, "TGL_PADAM"));
                        troubleReport.setNoLaporan(parser.getValue(dataElement, "NO_LAPORAN"));

                        realm.insert(troubleReport);
                    }

                    if (realm.isInTransaction()) {
                        realm.commitTransaction();
                    }
                }
            }
        }

        @Override
        public void onError(String errorMessage) {

        }

        @Override
        public String getBody() {
            // Builds the body from the stored unit_id and id settings, using its own Realm
            // reference that the finally block closes even if building throws.
            Realm realm = Realm.getDefaultInstance();
            try {
                return ApiParams.buildTroubleReportsRequest(SettingsStore.getSetting(realm, "unit_id"), SettingsStore.getSetting(realm, "id"));
            } finally {
                realm.close();
            }
        }
    });

    /**
     * Sent only from the logout confirmation dialog.
     */
    private ApiRequest logoutRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String response) {
            // The track-login request is started before the topic unsubscription and
            // AppController's logout.
            trackLoginRequest.send();
            // Its own reference: the reply can arrive after onDestroy closed the screen's one.
            Realm realm = Realm.getDefaultInstance();
            FirebaseMessaging.getInstance()
                    .unsubscribeFromTopic(SettingsStore.getSetting(realm, "id"));
            realm.close();
            AppController.getInstance().logout(getApplicationContext());
        }

        @Override
        public void onError(String errorMessage) {
            // A failed logout leaves the user signed in and shows a message over the frame.
            SnackbarHelper.showErrorMessage(layout, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
        }

        @Override
        public String getBody() {
            // Opens and closes its own reference instead of using the screen's Realm.
            Realm realm = Realm.getDefaultInstance();
            try {
                return ApiParams.buildLogoutRequest(SettingsStore.getSetting(realm, "id"));
            } finally {
                realm.close();
            }
        }
    });

    /**
     * Reports a LOGOUT event with phone, imei, last known coordinates, user id, username and unit
     * id read from the settings.
     */
    private ApiRequest trackLoginRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String response) {
            String message = "onSuccess: Track Login " + response;
        }

        @Override
        public void onError(String errorMessage) {
            String message = "onFailure: Track login " + errorMessage;
        }

        @Override
        public String getBody() {
            Realm realm = Realm.getDefaultInstance();
            try {
                // There may be no last known location. The fallback is an empty Location, whose
                // latitude and longitude are 0.0, so "0.0" is sent for both.
                // Without a connected client (no Play services, or not connected yet) there is none either.
                Location cLoc = googleApiClient != null && googleApiClient.isConnected()
                        ? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
                if (cLoc == null) {
                    cLoc = new Location("");
                }
                // The final argument marks the event type sent to the server.
                return ApiParams.buildTrackLoginRequest(
                        SettingsStore.getSetting(realm, "phone"),
                        SettingsStore.getSetting(realm, "imei"),
                        String.valueOf(cLoc.getLatitude()),
                        String.valueOf(cLoc.getLongitude()),
                        SettingsStore.getSetting(realm, "id"),
                        SettingsStore.getSetting(realm, "username"),
                        SettingsStore.getSetting(realm, "unit_id"),
                        "LOGOUT");
            } finally {
                realm.close();
            }
        }
    });


    /**
     * Keeps the receiver registered at most once across repeated onResume calls and tells
     * onDestroy whether there is anything to unregister.
     */
    private boolean receiverRegistered;

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceUtils.isNetworkConnected(EisView.this);
        }
    };

    /**
     * Build the google api client with location services
     */
    private synchronized void buildApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        googleApiClient = builder.build();
    }

    /**
     * Build the google api client if play services are available
     */
    private void buildApiClientIfAvailable() {
        // When Play services are missing, no client is built and googleApiClient stays null for
        // the life of the screen.
        if (checkPlayServices()) {
            buildApiClient();
        }
    }


    /**
     * Returns true only when Play services are available. A user-recoverable error shows the
     * platform dialog with request code 1000; any other error finishes the activity. It also runs
     * on every onResume, so the dialog can reappear each time the screen returns.
     */
    private boolean checkPlayServices() {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                GooglePlayServicesUtil.getErrorDialog(result, this, 1000).show();
            } else {
                finish();
            }

            return false;
        } else {
            return true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eis_view);
        ButterKnife.bind(this);
        layout = findViewById(R.id.eis_frame_layout);
        // The Realm must be open before the requests are sent below, because their reply handlers
        // write through it.
        realm = Realm.getDefaultInstance();
        Toolbar toolbar = findViewById(R.id.toolbar_eis);
        toolbar.setTitle("APKT MOBILE");
        setSupportActionBar(toolbar);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.eis_frame_layout, new EisHomeFragment());
        transaction.commit();

        buildApiClientIfAvailable();

        // Both cache refreshes are sent on each creation, including a recreation of the activity.
        customerRequest.send();
        troubleReportRequest.send();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_view, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Play services can finish the screen in onCreate, before onResume registers the receiver.
        if (receiverRegistered) {
            unregisterReceiver(connectivityReceiver);
        }
        realm.close();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        switch (event.getMessage()) {
            case "refresh_list_gangguan":
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the logout item acts; any item still returns true as handled.
        if (item.getItemId() == R.id.action_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EisView.this);
            builder.setMessage("Apakah Anda yakin akan keluar?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK starts the logout request. BATAL has an empty listener, so the dialog
                    // just closes.
                    logoutRequest.send();
                }
            });
            builder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
        checkPlayServices();
        if (!receiverRegistered) {
            // Only broadcasts with this exact action string reach the receiver.
            registerReceiver(connectivityReceiver, new IntentFilter("contectivy"));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (googleApiClient != null) {
            googleApiClient.connect();
        }

        // Paired with the unregister call in onStop, so events reach the screen only while it is
        // started.
        AppController.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppController.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once after a suspension; this runs only on a client that was built and
        // connected.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failure to connect only shows a message; the track-login body then sends 0.0
        // coordinates.
        SnackbarHelper.showErrorMessage(layout, "Tidak dapat menampilkan lokasi Anda.");
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }


}
