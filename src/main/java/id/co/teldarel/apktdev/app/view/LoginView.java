/*
 * Drives the login screen. A tap on the login button reads the username, password and a device
 * IMEI. When the network is up, it chains requests to one WSDL endpoint: validation, then IMEI
 * registration if needed, then login, then a login-tracking call. Each callback picks the next
 * step from the first ";"-separated field of its result, so the requests only make sense in that
 * order. A successful login wipes the local Realm tables and settings, refills them from the
 * reply, and lets the stored role choose the next screen. Without a network, the user may log in
 * offline against a hash saved by the last online login.
 */
package id.co.teldarel.apktdev.app.view;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.model.CacheTable;
import id.co.teldarel.apktdev.model.KeyValue;
import id.co.teldarel.apktdev.model.MenuTable;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.config.XmlParser;
import id.co.teldarel.apktdev.utils.helper.DateTimeUtil;
import id.co.teldarel.apktdev.utils.helper.DeviceUtils;
import id.co.teldarel.apktdev.utils.helper.HashUtil;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;
import id.co.teldarel.apktdev.utils.ui.ConfirmDialog;
import id.co.teldarel.apktdev.utils.ui.DialogInfo;
import id.co.teldarel.apktdev.utils.ui.KeyboardUtil;
import id.co.teldarel.apktdev.utils.ui.ProgressDialogHelper;
import id.co.teldarel.apktdev.utils.ui.SnackbarHelper;

import io.realm.Realm;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Google API client callbacks are implemented only so the client can be built with this
 * activity as its listener. All three are empty, and the client is used only to read the last
 * known location for the tracking call.
 */
public class LoginView extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
                                                                          GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.m_txt_username)
    EditText mTxtUsername;
    @BindView(R.id.m_txt_password)
    EditText mTxtPassword;
    @BindView(R.id.m_btn_login)
    Button mBtnLogin;
    @BindView(R.id.m_root_layout)
    ConstraintLayout mRootLayout;
    @BindView(R.id.m_img_info)
    ImageView mImgInfo;
    @BindView(R.id.m_txt_version)
    TextView mTxtVersion;
    @BindView(R.id.m_txt_imei_field)
    EditText mTxtImei;

    /**
     * These are captured on each login tap and read later by the requests' getBody methods, so
     * they must be set before any send().
     */
    private String username;
    private String imei;
    private String password;
    private Realm realm;
    private boolean passwordHidden = true;
    private ProgressDialogHelper progressDialog;
    /**
     * These are filled from settings after a successful login, and the tracking request reads
     * userId, unitId and phone from them.
     */
    private String userId;
    private String unitId;
    private String regUid;
    private String phone;
    private GoogleApiClient googleApiClient;

    /**
     * This is the first request after a tap. The caller has already shown the progress dialog and
     * onStart does nothing, so every ending branch here must dismiss it itself.
     */
    private ApiRequest validationRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onResponse(String response) {

            XmlParser xmlParser = new XmlParser();
            Document document = xmlParser.parse(response);

            // Only the first CekValidasiMobileResponse element is read. Its result is a
            // ";"-separated string: for example "0;text" shows "text" as the error, and "1;..."
            // goes on to login.
            NodeList nodes = document.getElementsByTagName("CekValidasiMobileResponse");
            Element element = (Element) nodes.item(0);

            String result = xmlParser.getValue(element, "CekValidasiMobileResult");

            // A missing or empty result gets the same message as a network failure.
            if(result == null || result.isEmpty()){
                progressDialog.dismiss();
                SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
                return;
            }

            String[] results = result.split(";");

            int rc;
            // Codes other than "0", "1" and "2" map to -1 and fall to the generic connection error
            // below.
            switch (results[0]){
                case "0" : rc = 0; break; // error
                case "1" : rc = 1; break;
                case "2" : rc = 2; break; // registered, no imei
                default : rc = -1; // error
            }

            switch (rc){
                case 0 :
                    progressDialog.dismiss();
                    SnackbarHelper.showErrorMessage(mRootLayout, results[1]);
                    break;
                case 1 :
                    // On success the progress dialog stays open, and loginRequest's handlers are
                    // the ones that close it.
                    loginRequest.send();
                    break;
                case 2 :
                    progressDialog.dismiss();
                    // Code "2" means the account has no IMEI on the server, so the user is asked
                    // to register this one. Cancelling leaves the screen idle, because the dialog
                    // was already dismissed.
                    new ConfirmDialog(LoginView.this, "IMEI dalam Master masih kosong, Apakah anda ingin mendaftarkan IMEI gadget ini dalam user Anda?", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            registerImeiRequest.send();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                default :
                    progressDialog.dismiss();
                    SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
                    break;
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {

            return ApiParams.cekValidasiMobile(username,
                    password,
                    imei);
        }

        @Override
        public void onError(String error) {
            progressDialog.dismiss();
            SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
        }
    });

    /**
     * This is sent only from the confirmation for validation code "2". It posts the same username,
     * password and IMEI. Its onStart shows the dialog again, with its own message, because
     * validation closed it before asking.
     */
    private ApiRequest registerImeiRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onResponse(String response) {

            XmlParser xmlParser = new XmlParser();
            Document document = xmlParser.parse(response);
            Element element;
            NodeList nodes = document.getElementsByTagName("SetIMEIResponse");
            element = (Element) nodes.item(0);

            String result = xmlParser.getValue(element, "SetIMEIResult");

            if(result == null || result.isEmpty()){
                progressDialog.dismiss();
                SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
                return;
            }

            String[] results = result.split(";");

            int rc;
            // This uses the same code convention as validation, but only "0" and "1" are known,
            // and success goes straight to login.
            switch (results[0]){
                case "0" : rc = 0; break; // error
                case "1" : rc = 1; break;
                default : rc = -1; // error
            }

            switch (rc){
                case 0 :
                    progressDialog.dismiss();
                    SnackbarHelper.showErrorMessage(mRootLayout, results[1]);
                    break;
                case 1 :
                    loginRequest.send();
                    break;
                default :
                    progressDialog.dismiss();
                    SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
                    break;
            }
        }

        @Override
        public void onError(String error) {
            progressDialog.dismiss();
            SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
        }

        @Override
        public void onStart() {
            progressDialog.setMessage("Register ...");
            progressDialog.show();
        }

        @Override
        public String getBody() {

            return ApiParams.buildSetImeiRequest(username,
                    password,
                    imei);
        }
    });

    /**
     * The login body carries only the username and password. The reply holds the user record as
     * escaped markup inside the response.
     */
    private ApiRequest loginRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onResponse(String response) {
            // The reply can arrive after the screen was closed, and with it its Realm.
            if (isDestroyed()) return;

            // Only the &lt; and &gt; entities are turned back into angle brackets. That is enough
            // to let the inner APKT element be parsed and found by tag name.
            String tmp = response.replace("&lt;","<").replace("&gt;", ">");

            XmlParser xmlParser = new XmlParser();
            Document document = xmlParser.parse(tmp);
            Element element;

            NodeList nodes = document.getElementsByTagName("APKT");
            element = (Element) nodes.item(0);

            // A transaction is opened only if none is open, and then whatever transaction is open
            // is committed. This removes the previous user's tables and settings before the new
            // values are written.
            if(!realm.isInTransaction())
                realm.beginTransaction();
            realm.where(KeyValue.class).findAll().deleteAllFromRealm();
            realm.where(WorkOrder.class).findAll().deleteAllFromRealm();
            realm.where(MenuTable.class).findAll().deleteAllFromRealm();
            realm.where(CacheTable.class).findAll().deleteAllFromRealm();
            SettingsStore.clearSettings(realm);
            if(realm.isInTransaction())
                realm.commitTransaction();

            // Each setting is copied from a child of the APKT element.
            SettingsStore.putSetting(realm, "id", xmlParser.getValue(element, "USERID"));
            SettingsStore.putSetting(realm, "username", xmlParser.getValue(element, "USERNAME"));
            SettingsStore.putSetting(realm, "unit_id", xmlParser.getValue(element, "UNITID"));
            SettingsStore.putSetting(realm, "name", xmlParser.getValue(element, "EMPLOYEENAME"));
            SettingsStore.putSetting(realm, "address", xmlParser.getValue(element, "ADDRESS"));
            SettingsStore.putSetting(realm, "phone", xmlParser.getValue(element, "PHONE"));
            SettingsStore.putSetting(realm, "reguid", xmlParser.getValue(element, "REGUID"));
            SettingsStore.putSetting(realm, "role_id", xmlParser.getValue(element, "POSITIONID"));
            // This stores sha1(password + username), the same formula loginOffline recomputes. For
            // example, username "u" and password "p" give sha1("pu").
            SettingsStore.putSetting(realm, "password", HashUtil.sha1(password + username));
            // Once saved, this IMEI takes priority on later taps, and initViews hides the IMEI
            // field.
            SettingsStore.putSetting(realm, "imei", imei);
            SettingsStore.putSetting(realm, "kuota_break", "");

            // The push topic is named after USERID. The outcome is only shown as a toast and never
            // changes the login flow.
            FirebaseMessaging.getInstance().subscribeToTopic(xmlParser.getValue(element, "USERID"))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            String msg = "Subscribe Notifikasi Ke Server Gagal";

                            if (task.isSuccessful())
                                msg = "Subscribe Notifikasi Ke Server Sukses";
                            Toast.makeText(LoginView.this, msg, Toast.LENGTH_SHORT).show();

                        }

                    });

            // These are read back into fields that trackLoginRequest.getBody uses, so this must
            // happen before the send below.
            userId = SettingsStore.getSetting(realm, "id");
            unitId = SettingsStore.getSetting(realm, "unit_id");
            regUid = SettingsStore.getSetting(realm, "reguid");
            phone = SettingsStore.getSetting(realm, "phone");


            // Its callbacks are empty, so the tracking call never affects navigation or the
            // dialog.
            trackLoginRequest.send();

            // This is set before the role check, and the default branch sets it back to "0".
            SettingsStore.putSetting(realm, "login_status", "1");
            int rc;
            // A role_id of "6" opens EisView, "10" opens HomeView, and any other value keeps the
            // user here.
            switch (SettingsStore.getSetting(realm, "role_id")){
                case "6" : rc = 0; break;
                case "10" : rc = 1; break;
                default: rc = -1;
            }

            switch (rc){
                case 0 :
                    // finish() removes the login screen, so Back does not return to it.
                    startActivity(new Intent(getApplicationContext(), EisView.class));
                    finish();
                    break;
                case 1 :
                    startActivity(new Intent(getApplicationContext(), HomeView.class));
                    finish();
                    break;
                default :
                    // No screen serves this role: the user stays logged out on this screen.
                    SettingsStore.putSetting(realm, "login_status", "0");
                    progressDialog.dismiss();
                    SnackbarHelper.showErrorMessage(mRootLayout, "User Anda tidak memiliki akses ke aplikasi ini.");
                    break;
            }

        }

        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {

            return ApiParams.buildLoginRequest(username, password);
        }

        @Override
        public void onError(String error) {
            progressDialog.dismiss();
            SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
        }
    });

    /**
     * This reports a "LOGIN" event with the phone, IMEI, last location, user id, username and unit
     * id. It is sent only after a successful login reply.
     */
    private ApiRequest trackLoginRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onResponse(String response) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            Realm.getDefaultInstance().close();
            // The last location can be null, for example before the client connects or when there
            // is no fix. A Location with an empty provider then sends latitude and longitude 0.0.
            Location loc = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (loc == null) loc = new Location("");

            return ApiParams.buildTrackLoginRequest(phone,
                    imei,
                    String.valueOf(loc.getLatitude()),
                    String.valueOf(loc.getLongitude()),
                    userId,
                    username,
                    unitId,
                    "LOGIN");
        }

        @Override
        public void onError(String error) {
        }
    });

    /**
     * This needs the bound views and the open Realm, so onCreate calls it after ButterKnife.bind
     * and after Realm.getDefaultInstance.
     */
    private void initViews(){
        // tapping the right drawable toggles password visibility
        mTxtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A lift counts as hitting the icon when its raw x lies within the drawable's
                    // width of the field's right edge. For example, with right 500 and icon width
                    // 48, any x from 452 upward toggles.
                    if(event.getRawX() >= (mTxtPassword.getRight() - mTxtPassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if(passwordHidden) {
                            passwordHidden = false;
                            mTxtPassword.setTransformationMethod(null);
                        }else {
                            passwordHidden = true;
                            mTxtPassword.setTransformationMethod(new PasswordTransformationMethod());
                        }


                        // The touch is consumed so the toggle tap is not handled further. Other
                        // touches return false and reach the field as usual.
                        return true;
                    }
                }
                return false;
            }
        });

        // On Android 9 and below the IMEI is read from the device, so the field is hidden. On
        // newer releases it appears only while no IMEI is stored.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            mTxtImei.setVisibility(View.GONE);
        }else{
            if(SettingsStore.getSetting(realm, "imei").equals("")){
                mTxtImei.setVisibility(View.VISIBLE);
            }else{
                mTxtImei.setVisibility(View.GONE);
            }

        }

        mTxtVersion.setText("APKT Production 5.5.3");

        // Validation and login share this dialog and its default message.
        progressDialog = new ProgressDialogHelper(this, "Autentikasi ...");
    }

    /**
     * This compares the hash saved by the last online login with sha1(password + username) from
     * the current input. An empty saved hash means no online login has been stored. On a match it
     * always opens HomeView, whatever the stored role.
     */
    private void loginOffline(){
        String hashOffline = SettingsStore.getSetting(realm, "password");
        String hashOnline = HashUtil.sha1(password + username);

        if(hashOffline.equals("")){
            SnackbarHelper.showErrorMessage(mRootLayout, "Tidak ada history login Offline.");
        }else{
            if(!hashOffline.equals(hashOnline)){
                SnackbarHelper.showErrorMessage(mRootLayout, "Kombinasi username dan password salah.");
            }else{
                SettingsStore.putSetting(realm, "login_status", "1");
                startActivity(new Intent(getApplicationContext(), HomeView.class));
                finish();
            }
        }
    }

    /**
     * This builds a client with the location API only. onStart connects it and onStop disconnects
     * it.
     */
    protected synchronized void buildGoogleApiClient() {

        GoogleApiClient.Builder mBuilder = new GoogleApiClient.Builder(this);
        mBuilder.addConnectionCallbacks(this);
        mBuilder.addOnConnectionFailedListener(this);
        mBuilder.addApi(LocationServices.API);
        googleApiClient = mBuilder.build();

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_view);
        ButterKnife.bind(this);

        // This Realm is used by every step and closed in onDestroy, which is why the login reply
        // checks isDestroyed first.
        realm = Realm.getDefaultInstance();

        getSharedPreferences("PrefsFile", MODE_PRIVATE);

        buildGoogleApiClient();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @OnClick({R.id.m_btn_login, R.id.m_img_info})
    public void onViewClicked(View view) {
        // Every click, including the info icon, is ignored when checkAutoTime returns false.
        if(!DateTimeUtil.checkAutoTime(this))return;
        KeyboardUtil.hideKeyboard(LoginView.this);
        switch (view.getId()) {
            case R.id.m_btn_login:
                username = mTxtUsername.getText().toString();
                password = mTxtPassword.getText().toString();

                // A stored IMEI is used first. Otherwise the IMEI is read from the device on
                // Android 9 and below, or from the text field on later versions.
                if(SettingsStore.getSetting(realm, "imei").equals("")){
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                        imei = DeviceUtils.getImei(getApplicationContext());
                    }else{
                        imei = mTxtImei.getText().toString();
                    }
                }else{
                    imei = SettingsStore.getSetting(realm, "imei");
                }

                // Empty credentials are checked before an empty IMEI. Each break leaves the switch
                // without sending anything.
                if(username.isEmpty() || password.isEmpty() ){
                    SnackbarHelper.showErrorMessage(mRootLayout, "Username dan password harus terisi.");
                    break;
                }
                if(imei.isEmpty() ){
                    SnackbarHelper.showErrorMessage(mRootLayout, "IMEI belum terisi");
                    break;
                }
                // When online, the validation → login chain starts. When offline, the user is
                // offered a login against the stored hash.
                if(DeviceUtils.isNetworkConnected(this)){
                    progressDialog.show();
                    validationRequest.send();
                }else{
                    new ConfirmDialog(LoginView.this, "Anda tidak terkoneksi dengan internet, apakah Anda ingin login offline?",
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    loginOffline();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }

                break;
            case R.id.m_img_info:
                // show dialog info
                startActivity(new Intent(getApplicationContext(), DialogInfo.class));
                break;
        }
    }

    /**
     * Connection state is not tracked. The tracking request reads the last location whatever the
     * client's state.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


}
