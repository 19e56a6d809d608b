/*
 * Home screen of the app: a map with a marker for each open work order, badges counting stored
 * work orders by status, cards that open the other screens, a sync that refreshes online work
 * orders from the server, and logout. Work orders live in Realm through mRealm, which onCreate
 * opens and onDestroy closes; the sync reply rewrites them and refreshBadges redraws both badges
 * and markers from them. Location comes from a GoogleApiClient that exists only when Play services
 * are available. onCreate must bind the views, open Realm and run setupMap before any request
 * runs, because the request callbacks use mProgressDialog and mRealm.
 */
package id.co.teldarel.apktdev.app.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.model.RefreshEvent;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.config.XmlParser;
import id.co.teldarel.apktdev.utils.helper.AppController;
import id.co.teldarel.apktdev.utils.helper.DateTimeUtil;
import id.co.teldarel.apktdev.utils.helper.DeviceUtils;
import id.co.teldarel.apktdev.utils.helper.FileStorage;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;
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

/**
 * The activity is its own listener for client connection, connection failure, fused location
 * updates and map readiness: buildGoogleApiClient, updateMapLocation and setupMap pass this to
 * those APIs.
 */
public class HomeView extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {


    /**
     * ButterKnife fills these views in onCreate after setContentView, so none of them can be
     * touched before that call.
     */
    @BindView(R.id.dragView)
    LinearLayout dragView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.sliding_layout)
    SlidingUpPanelLayout slidingLayout;
    @BindView(R.id.m_card_break)
    CardView mCardBreak;
    @BindView(R.id.m_card_info)
    CardView mCardInfo;
    @BindView(R.id.m_card_setting)
    CardView mCardSetting;
    @BindView(R.id.m_card_sync)
    CardView mCardSync;
    @BindView(R.id.m_nyala_sementara)
    CardView mCardNyalaSementara;
    @BindView(R.id.m_card_gangguan)
    CardView mCardGangguan;
    @BindView(R.id.m_card_gangguan_offline)
    CardView mCardGangguanOffline;
    /**
     * Count badges: each shows the number of stored work orders with one status and is hidden when
     * that number is zero.
     */
    @BindView(R.id.m_circle_gangguan)
    TextView mCircleGangguan;
    @BindView(R.id.m_circle_nyala_sementara)
    TextView mCircleNyalaSementara;
    @BindView(R.id.m_circle_sync)
    TextView mCircleSync;
    @BindView(R.id.m_root_layout)
    LinearLayout mRootLayout;
    /**
     * Chooses between satellite and normal map type, read both on change and when the map first
     * becomes ready.
     */
    @BindView(R.id.m_switch_satelit)
    Switch mSwitchSatelit;
    @BindView(R.id.m_connection_indicator)
    View mConnectionIndicator;
    /**
     * Read from the stored settings "unit_id" and "id" in onCreate and used only to build the sync
     * request body.
     */
    private String mUnitId;
    private String mUserId;
    /**
     * Created in setupMap; the request callbacks show and dismiss it, so setupMap has to run
     * before any request is sent.
     */
    private ProgressDialogHelper mProgressDialog;
    /**
     * Stays null when checkPlayServices fails in setupLocation; callers outside the client's own
     * callbacks test it for null first.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * The screen's Realm, opened in onCreate and closed in onDestroy; setupMap, refreshBadges and
     * the sync reply read and write through it.
     */
    private Realm mRealm;
    /**
     * Built in setupLocation before the client so updateMapLocation can ask for updates when no
     * last location is known.
     */
    private LocationRequest mLocationRequest;
    /**
     * Null until onMapReady assigns it; code that touches the map checks this first.
     */
    private GoogleMap mGoogleMap;
    /**
     * Latch set by the first delivered location and never cleared, so only one fix reaches
     * updateMapLocation.
     */
    private boolean mLocationReceived;
    /**
     * Tracks registration so onResume registers only once and onDestroy unregisters only what was
     * registered.
     */
    private boolean mReceiverRegistered;
    /**
     * Colours the indicator on each broadcast with the action "contectivy", green when a network
     * is connected and pink otherwise. It is registered in the first onResume() and unregistered only
     * in onDestroy().
     */
    private BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The indicator changes only when such a broadcast arrives; onCreate sets the first
            // colour, and only when connected.
            if (DeviceUtils.isNetworkConnected(HomeView.this))
                mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_lighr_green));
            else
                mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_pink));
        }
    };
    /**
     * Logout request: shows the progress dialog on start; on a reply it sends the LOGOUT tracking
     * record, drops the notification topic and ends the session through AppController; on error
     * the user stays logged in and sees a snackbar.
     */
    private ApiRequest mLogoutTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onResponse(String result) {
            mProgressDialog.dismiss();
            // The tracking request builds its own body from settings and the last location, so it
            // does not depend on the logout reply's content.
            mTrackLogoutTask.send();
            // Its own reference: the reply can arrive after onDestroy closed the screen's one.
            Realm realm = Realm.getDefaultInstance();
            // The topic is the stored "id", the same name onCreate subscribed to.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(SettingsStore.getSetting(realm, "id"));
            realm.close();
            AppController.getInstance().logout(getApplicationContext());
        }

        @Override
        public void onStart() {
            mProgressDialog.show();
        }

        @Override
        public String getBody() {
            // A Realm of its own, closed in finally so the instance is released even when building
            // the body throws.
            Realm realm = Realm.getDefaultInstance();
            try {
                return ApiParams.buildLogoutRequest(SettingsStore.getSetting(realm, "id"));
            } finally {
                realm.close();
            }
        }

        @Override
        public void onError(String error) {
            SnackbarHelper.showErrorMessage(mRootLayout,
                    "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
            mProgressDialog.dismiss();
        }
    });
    /**
     * Fire-and-forget tracking request: reply and error are both ignored, so a failed LOGOUT
     * record never blocks the logout.
     */
    private ApiRequest mTrackLogoutTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onResponse(String result) {
        }

        @Override
        public String getBody() {
            Realm realm = Realm.getDefaultInstance();
            try {
                // getLastLocation can return null, for example before any fix. The fallback Location
                // has latitude and longitude 0.0, so the server then gets "0.0" for both.
                // Without a connected client (no Play services, or not connected yet) there is none either.
                Location location = mGoogleApiClient != null && mGoogleApiClient.isConnected()
                        ? LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) : null;
                if (location == null) {
                    location = new Location("");
                }
                // The body carries phone, imei, latitude, longitude, id, username and unit_id from
                // settings plus the fixed action "LOGOUT".
                return ApiParams.buildTrackLoginRequest(
                        SettingsStore.getSetting(realm, "phone"),
                        SettingsStore.getSetting(realm, "imei"),
                        String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()),
                        SettingsStore.getSetting(realm, "id"),
                        SettingsStore.getSetting(realm, "username"),
                        SettingsStore.getSetting(realm, "unit_id"),
                        "LOGOUT");
            } finally {
                realm.close();
            }
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onStart() {
        }

    });
    private ApiRequest mSyncTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onResponse(String result) {
            // The reply can arrive after onDestroy closed mRealm; there is no screen left to fill.
            if (isDestroyed()) return;

            mProgressDialog.dismiss();

            // The payload arrives with its inner XML escaped. Unescaping it first lets the parser
            // see real elements, so "&lt;APKT&gt;" becomes "<APKT>". Only &lt; and &gt; are
            // replaced.
            result = result.replace("&lt;", "<").replace("&gt;", ">");
            XmlParser xmlParser = new XmlParser();
            Document doc = xmlParser.parse(result);
            // Only the first APKT element is read for the SUCCESS and MESSAGE flags.
            NodeList nl = doc.getElementsByTagName("APKT");

            // The flag must be exactly "TRUE"; any other value goes to the error snackbar further
            // down.
            if (xmlParser.getValue((Element) nl.item(0), "SUCCESS").equals("TRUE")) {

                // An empty result still clears the online to-do orders, so orders the server no
                // longer lists stop showing.
                if (xmlParser.getValue((Element) nl.item(0), "MESSAGE").equals("NO DATA FOUND")) {

                    // A transaction is begun only when none is open, because Realm does not allow
                    // beginning one inside another; the commit below is guarded the same way.
                    if (!mRealm.isInTransaction()) {
                        mRealm.beginTransaction();
                    }
                    RealmQuery<WorkOrder> query = mRealm.where(WorkOrder.class);
                    query.equalTo("mode", "online");
                    // in() matches either status, so both kinds of online to-do orders are
                    // removed.
                    query.in("status", new String[]{"todo", "todo_nyala_sementara"});
                    query.findAll().deleteAllFromRealm();
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }

                    SnackbarHelper.showInfoMessage(mRootLayout, "Tidak ada work order gangguan online.");
                    refreshBadges();
                } else {

                    try {

                        if (!mRealm.isInTransaction()) {
                            mRealm.beginTransaction();
                        }
                        RealmQuery<WorkOrder> query = mRealm.where(WorkOrder.class);
                        query.equalTo("mode", "online");
                        query.in("status", new String[]{"todo", "todo_nyala_sementara"});
                        // Deleting inside the same transaction as the inserts means the online set
                        // after commit mirrors the reply exactly.
                        query.findAll().deleteAllFromRealm();

                        // Each DATA element becomes one work order; a reply with three DATA
                        // elements inserts three.
                        NodeList nlData = doc.getElementsByTagName("DATA");
                        for (int x = 0; x < nlData.getLength(); x++) {

                            WorkOrder workOrder = new WorkOrder();
                            Element eDt = (Element) nlData.item(x);
                            workOrder.setLastStatus(xmlParser.getValue(eDt, "LASTSTATUS"));
                            workOrder.setWorkflowId(xmlParser.getValue(eDt, "WORKFLOWID"));
                            // CREATEDATE read further down is set through the same setter, so its
                            // value replaces this one.
                            workOrder.setCreateDate(xmlParser.getValue(eDt, "TASKCREATEDATE"));
                            workOrder.setStatusTime(xmlParser.getValue(eDt, "TASKUPDATEDATE"));
                            workOrder.setRequestDate(xmlParser.getValue(eDt, "REQUESTDATE"));
                            workOrder.setBeginDate(xmlParser.getValue(eDt, "BEGINDATE"));
                            workOrder.setRoleId(xmlParser.getValue(eDt, "ROLEID"));
                            workOrder.setComments(xmlParser.getValue(eDt, "COMMENTS"));
                            workOrder.setCustomerNumber(xmlParser.getValue(eDt, "CUSTOMERNUMBER"));
                            workOrder.setNoMeter(xmlParser.getValue(eDt, "NOMETER"));
                            workOrder.setReportNumber(xmlParser.getValue(eDt, "REPORTNUMBER"));
                            workOrder.setReporterName(xmlParser.getValue(eDt, "REPORTERNAME"));
                            workOrder.setReporterAddress(xmlParser.getValue(eDt, "REPORTERADDRESS"));
                            workOrder.setDuration(xmlParser.getValue(eDt, "DURATION"));
                            workOrder.setReporterPhone(xmlParser.getValue(eDt, "REPORTERPHONE"));
                            workOrder.setReporterMobile(xmlParser.getValue(eDt, "REPORTERMOBILE"));
                            workOrder.setDescription(xmlParser.getValue(eDt, "DESCRIPTION"));
                            workOrder.setSummary(xmlParser.getValue(eDt, "SUMMARY"));
                            workOrder.setLocation(xmlParser.getValue(eDt, "LOCATION"));
                            workOrder.setNearestStreet(xmlParser.getValue(eDt, "NEARESTSTREET"));
                            workOrder.setCause(xmlParser.getValue(eDt, "CAUSE"));
                            workOrder.setCreateDate(xmlParser.getValue(eDt, "CREATEDATE"));
                            workOrder.setKeterangan(xmlParser.getValue(eDt, "KETERANGAN"));
                            workOrder.setLapor(xmlParser.getValue(eDt, "LAPOR"));
                            workOrder.setDistribution(xmlParser.getValue(eDt, "DISTRIBUTION"));
                            workOrder.setCustomerName(xmlParser.getValue(eDt, "NAMA"));
                            workOrder.setCustomerAddress(xmlParser.getValue(eDt, "ALAMAT"));
                            workOrder.setCustomerPhone(xmlParser.getValue(eDt, "TELP_PELANGGAN"));
                            workOrder.setLandmark(xmlParser.getValue(eDt, "ANCER2"));
                            workOrder.setLatitude(xmlParser.getValue(eDt, "LANGTITUDE"));
                            workOrder.setLongitude(xmlParser.getValue(eDt, "LONGTITUDE"));
                            // Marking the order online is what lets the next sync find and delete
                            // it.
                            workOrder.setMode("online");

                            // Only a LASTSTATUS of exactly "Nyala Sementara" sets a status here;
                            // other orders keep whatever status a new WorkOrder starts with.
                            if (xmlParser.getValue(eDt, "LASTSTATUS").equals("Nyala Sementara")) {
                                workOrder.setStatus("todo_nyala_sementara");
                            }

                            // insert writes the unmanaged object without handing back a managed
                            // copy, so workOrder is not used afterwards.
                            mRealm.insert(workOrder);
                        }

                        if (mRealm.isInTransaction()) {
                            mRealm.commitTransaction();
                        }

                        // Runs after the commit so the counts and markers reflect the new set.
                        refreshBadges();

                    } catch (Exception e) {
                        // Covers failures both in reading the DATA elements and in the Realm
                        // writes.
                        e.printStackTrace();
                        // Puts back the orders deleted above instead of leaving the write open.
                        if (mRealm.isInTransaction()) {
                            mRealm.cancelTransaction();
                        }
                        SnackbarHelper.showErrorMessage(mRootLayout,
                                "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
                    }
                }
            } else {
                // Reached when SUCCESS is anything but "TRUE"; stored orders are not touched.
                SnackbarHelper.showErrorMessage(mRootLayout,
                        "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
            }
        }

        @Override
        public void onStart() {
            // The message is set every time because the same dialog is shared with the logout
            // request.
            mProgressDialog.setMessage("Meminta data ...");
            mProgressDialog.show();
        }

        @Override
        public String getBody() {
            return ApiParams.buildWorkOrderRequest(mUserId, mUnitId);
        }

        @Override
        public void onError(String error) {
            // Same guard as onResponse, since refreshBadges below uses the closed Realm.
            if (isDestroyed()) return;
            mProgressDialog.dismiss();
            SnackbarHelper.showErrorMessage(mRootLayout,
                    "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
            // Redraws from what is stored so the badges and markers still show the local orders
            // after a failed fetch.
            refreshBadges();
        }
    });

    /**
     * Returns true only for ConnectionResult.SUCCESS; a recoverable problem shows Play services'
     * own dialog with request code 1000, any other one finishes the activity. setupLocation uses
     * the result to decide whether to build the client; onResume ignores it but still gets the
     * dialog or finish.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1000).show();
            } else finish();

            return false;
        }

        return true;
    }

    /**
     * With a location, moves the camera; with none, tells the user location is off and asks for
     * updates, whose first fix comes back here through onLocationChanged.
     */
    private void updateMapLocation(Location location) {
        if (location != null) {
            // The client can connect before the map has loaded: onMapReady connects it again.
            if (mGoogleMap == null) {
                // onMapReady connects the client again, which calls onConnected and lands here a
                // second time with the map set.
                mGoogleApiClient.disconnect();
                return;
            }
            // The camera goes to a fixed overview position, not to the device location.
            LatLng latLng = new LatLng(-2.4185329, 125.980308);
            // Zoom level 3 is a wide view, so markers over a large area fit on screen.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 3.0F);
            mGoogleMap.animateCamera(cameraUpdate);

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(HomeView.this);
            builder.setTitle("GPS Tidak Aktif");
            builder.setMessage("Mobile APKT mebutuhkan akses lokasi Anda, "
                    + "silakan aktifkan location service dan restart aplikasi.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
            // Uses mLocationRequest from createLocationRequest; the updates are removed in
            // onDestroy.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * The navigation icon is repurposed as a refresh button that starts the sync.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_refresh);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSyncTask.send();
            }
        });
    }

    /**
     * Creates the progress dialog, wires the map type switch, starts loading the map and sets the
     * sync badge; it needs mRealm open and the views bound, which onCreate does first.
     */
    private void setupMap() {

        mProgressDialog = new ProgressDialogHelper(this, "Meminta data ...");

        mSwitchSatelit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // mGoogleMap is only assigned in onMapReady, so the map type can change only once
                // that callback has run.
                // Before that, onMapReady takes the switch's state.
                if (mGoogleMap == null) return;
                if (isChecked) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });

        SupportMapFragment supportMapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, when the map has loaded, and only then are markers drawn.
        supportMapFragment.getMapAsync(this);

        // Only the sync badge is set here; refreshBadges repeats this count along with the others
        // once the map is ready.
        List<WorkOrder> woDoneList = new ArrayList<>();
        RealmQuery<WorkOrder> woDoneQuery = mRealm.where(WorkOrder.class);
        woDoneQuery.equalTo("status", "done");
        woDoneList.addAll(mRealm.copyFromRealm(woDoneQuery.findAll()));
        if (woDoneList.size() > 0) {
            mCircleSync.setVisibility(View.VISIBLE);
            mCircleSync.setText(String.valueOf(woDoneList.size()));
        } else mCircleSync.setVisibility(View.GONE);
    }

    private void refreshBadges() {

        List<WorkOrder> woDoneList = new ArrayList<>();
        RealmQuery<WorkOrder> woDoneQuery = mRealm.where(WorkOrder.class);
        woDoneQuery.equalTo("status", "done");
        woDoneList.addAll(mRealm.copyFromRealm(woDoneQuery.findAll()));

        // Two done orders show "2" on the sync badge; zero hides it.
        if (woDoneList.size() > 0) {
            mCircleSync.setVisibility(View.VISIBLE);
            mCircleSync.setText(String.valueOf(woDoneList.size()));
        } else mCircleSync.setVisibility(View.GONE);

        List<WorkOrder> woNyalaSementaraList = new ArrayList<>();
        RealmQuery<WorkOrder> woQueryNyalaSementara = mRealm.where(WorkOrder.class);
        woQueryNyalaSementara.equalTo("status", "todo_nyala_sementara");
        woNyalaSementaraList.addAll(mRealm.copyFromRealm(woQueryNyalaSementara.findAll()));
        if (woNyalaSementaraList.size() > 0) {
            mCircleNyalaSementara.setVisibility(View.VISIBLE);
            mCircleNyalaSementara.setText(String.valueOf(woNyalaSementaraList.size()));
        } else mCircleNyalaSementara.setVisibility(View.GONE);

        List<WorkOrder> woList = new ArrayList<>();
        RealmQuery<WorkOrder> woQuery = mRealm.where(WorkOrder.class);
        woQuery.equalTo("status", "todo");
        woList.addAll(mRealm.copyFromRealm(woQuery.findAll()));
        if (woList.size() > 0) {
            mCircleGangguan.setVisibility(View.VISIBLE);
            mCircleGangguan.setText(String.valueOf(woList.size()));
        } else {
            mCircleGangguan.setVisibility(View.GONE);
        }

        if (mGoogleMap != null) {
            // Clearing first removes markers of orders that have since been deleted, so repeated
            // calls do not pile up duplicates.
            mGoogleMap.clear();
        }
        List<WorkOrder> workOrderList = new ArrayList<>();
        RealmQuery<WorkOrder> query = mRealm.where(WorkOrder.class);
        query.equalTo("status", "todo");
        // or() joins the two conditions, so orders with either status are matched.
        query.or();
        query.equalTo("status", "todo_nyala_sementara");
        workOrderList.addAll(mRealm.copyFromRealm(query.findAll()));
        if (workOrderList.size() > 0) {
            if (mGoogleMap != null) {
                for (WorkOrder workOrder : workOrderList) {

                    int icon;
                    // The icon follows the server's last status: "Nyala Sementara" and "Dalam
                    // Pengerjaan" get their own markers, anything else the default one.
                    switch (workOrder.getLastStatus()) {
                        case "Nyala Sementara":
                            icon = R.mipmap.ic_marker_ns;
                            break;
                        case "Dalam Pengerjaan":
                            icon = R.mipmap.ic_marker_p;
                            break;
                        default:
                            icon = R.mipmap.ic_marker;
                    }
                    // A latitude of exactly "0" means no marker; "0.0" or an empty string still
                    // reach the parse below.
                    if (!workOrder.getLatitude().equals("0")) {
                        try {
                            // Both coordinates are parsed as doubles; "-6.2" and "106.8" place a
                            // marker at those values, titled with the report number and showing
                            // the customer address.
                            mGoogleMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(Double.parseDouble(workOrder.getLatitude()),
                                            Double.parseDouble(workOrder.getLongitude())))
                                    .title(workOrder.getReportNumber())
                                    .snippet(workOrder.getCustomerAddress())
                                    .icon(BitmapDescriptorFactory.fromResource(icon))
                            );
                        } catch (NumberFormatException e) {
                            // Such a work order, one with an empty coordinate included, gets no marker.
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Asks the client to reconnect as soon as the connection is suspended.
        mGoogleApiClient.connect();
    }

    /**
     * The client is built with only the location API and is not connected here; onStart, onResume
     * and onMapReady connect it.
     */
    protected synchronized void buildGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        mGoogleApiClient = builder.build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The last location can be null before any fix, which sends updateMapLocation down its
        // dialog path.
        updateMapLocation(LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient));
    }

    /**
     * The location request is built before the Play services check so it exists whenever the
     * client does.
     */
    public void setupLocation() {
        createLocationRequest();

        if (checkPlayServices()) {
            buildGoogleApiClient();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only a snackbar is shown; the map and badges keep working without location.
        SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat menampilkan lokasi Anda.");
    }


    /**
     * Asks for high-accuracy fixes about every 2 s, no faster than every 1 s, and only after a
     * move of at least 10 m.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(2000L);
        mLocationRequest.setFastestInterval(1000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(10.0F);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters: the layout before binding, Realm before reading settings and before setupMap,
     * setupMap before anything that may send a request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_view_bottom_menu);

        mRealm = Realm.getDefaultInstance();

        ButterKnife.bind(this);

        // Subscribes to the notification topic named by the stored "id" and reports the outcome in
        // a toast.
        FirebaseMessaging.getInstance().subscribeToTopic(SettingsStore.getSetting(mRealm, "id"))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                        String msg = "Subscribe Notifikasi Ke Server Sukses";
                        if (!task.isSuccessful()) {
                            msg = "Subscribe Notifikasi Ke Server Gagal";
                        }
                        Toast.makeText(HomeView.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });

        // These ids feed the sync body, so they must be read before the first-launch sync below.
        mUserId = SettingsStore.getSetting(mRealm, "id");
        mUnitId = SettingsStore.getSetting(mRealm, "unit_id");

        if (DeviceUtils.isNetworkConnected(this)) {
            mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_lighr_green));
        }

        setupToolbar();
        setupMap();
        setupLocation();
        // On first launch the work orders are fetched; on API 18 and lower the flag is never stored.
        if (FileStorage.readValue(getApplicationContext(), "first_load").equals(""))
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mSyncTask.send();
            } else {
                FileStorage.writeValue(getApplicationContext(), "first_load", "1");
                mSyncTask.send();
            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this add items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_view, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Realm is closed last so nothing above can reach it after it is gone; request replies
        // that come later check isDestroyed.
        super.onDestroy();
        // Play services can finish the screen in onCreate, before onResume registers the receiver.
        if (mReceiverRegistered) {
            unregisterReceiver(mConnectivityReceiver);
        }
        // Stops the updates updateMapLocation asked for when no location was known.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
        mRealm.close();
    }

    /**
     * Only the first update is forwarded; later fixes are ignored but keep arriving until
     * onDestroy removes the updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (!mLocationReceived) {
            mLocationReceived = true;
            updateMapLocation(location);
        }
    }

    /**
     * Sticky, so an event posted while the screen was stopped is delivered when onStart registers
     * again; only the two refresh messages redraw, others are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        switch (event.getMessage()) {
            case "refresh_list_gangguan":
            case "refresh_gangguan":
                refreshBadges();
                break;
        }
    }

    /**
     * Only logout does anything, and only after confirmation; true is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {

            AlertDialog.Builder builder = new AlertDialog.Builder(HomeView.this);
            builder.setMessage("Apakah Anda yakin akan keluar?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sent only when the user confirms; "BATAL" just closes the dialog.
                    mLogoutTask.send();
                }
            });
            builder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        return true;
    }

    /**
     * Connects the client, rechecks Play services on every resume and registers the connectivity
     * receiver the first time only.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

        checkPlayServices();

        if (!mReceiverRegistered) {
            // Only broadcasts whose action is exactly "contectivy" reach the receiver.
            registerReceiver(mConnectivityReceiver, new IntentFilter("contectivy"));
            mReceiverRegistered = true;
        }
    }

    @Override
    protected void onStart() {
        // The event bus is registered between onStart and onStop, so refresh events reach this
        // screen only while it is visible.
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        AppController.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppController.getInstance().getEventBus().unregister(this);
    }

    /**
     * Opens the screen for the tapped card, but only when DateTimeUtil.checkAutoTime passes;
     * otherwise no card does anything.
     */
    @OnClick({R.id.m_card_break, R.id.m_card_gangguan,
            R.id.m_card_info, R.id.m_card_setting,
            R.id.m_card_sync, R.id.m_nyala_sementara, R.id.m_card_gangguan_offline})
    public void onViewClicked(View view) {

        if (!DateTimeUtil.checkAutoTime(this)) return;

        switch (view.getId()) {
            case R.id.m_card_break:
                startActivity(new Intent(getApplication(), BreakActivity.class));
                break;
            case R.id.m_card_gangguan:
                startActivity(new Intent(getApplicationContext(), GangguanView.class));
                break;
            case R.id.m_card_gangguan_offline:
                // The offline report screen opens only without a network; when connected the user
                // is sent back to the online flow.
                if (DeviceUtils.isNetworkConnected(this)) {
                    SnackbarHelper.showDismissibleMessage(mRootLayout, "Anda terkoneksi dengan internet, " +
                            "silakan update gangguan secara online.");
                } else {
                    startActivity(new Intent(getApplicationContext(), BuatGangguanView.class));
                }
                break;
            case R.id.m_card_info:
                startActivity(new Intent(getApplicationContext(), InformationView.class));
                break;
            case R.id.m_card_setting:
                startActivity(new Intent(getApplicationContext(), SettingView.class));
                break;
            case R.id.m_card_sync:
                startActivity(new Intent(getApplication(), SinkronasiView.class));
                break;
            case R.id.m_nyala_sementara:
                startActivity(new Intent(getApplication(), NyalaSementaraView.class));
                break;
        }
    }

    /**
     * Enables the my-location layer, applies the switch's current map type, connects the client
     * and draws badges and markers.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMyLocationEnabled(true);
        if (mSwitchSatelit.isChecked()) mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        // This connection is what brings updateMapLocation back after it disconnected because the
        // map was not ready.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        refreshBadges();
    }
}
