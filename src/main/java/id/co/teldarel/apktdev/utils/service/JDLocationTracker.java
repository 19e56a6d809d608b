package id.co.teldarel.apktdev.utils.service;

import android.location.Location;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;

import io.realm.Realm;

/**
 * Job that sends lastLocation together with the stored user settings once a location callback has
 * arrived and the user is logged in.
 */
public class JDLocationTracker extends JobService {

    private String username;
    private String phone;
    private String userId;
    private String unitId;
    private String imei;

    private Location lastLocation;
    /**
     * Opened in onStartJob() and kept so that loadUserData, which runs later from the location callback,
     * can read settings.
     * The callback closes it once they are read.
     */
    private Realm realm;

    private ApiRequest locationTask = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String responseString) {
        }

        @Override
        public void onError(String error) {

        }

        @Override
        public String getBody() {
            return ApiParams.buildLocationRequest(phone,
                    imei,
                    lastLocation.getLatitude(),
                    lastLocation.getLongitude(),
                    userId,
                    username,
                    unitId);
        }
    });

    private void loadUserData(){
        // Nothing is sent unless login_status is exactly "1" and a location has been received.
        if(SettingsStore.getSetting(realm, "login_status").equals("1")) {
            if(lastLocation!=null) {
                // Settings are read again on every call, so the body uses the values stored at
                // send time.
                phone = SettingsStore.getSetting(realm, "phone");
                username = SettingsStore.getSetting(realm, "username");
                userId = SettingsStore.getSetting(realm, "id");
                unitId = SettingsStore.getSetting(realm, "unit_id");
                imei = SettingsStore.getSetting(realm, "imei");

                locationTask.send();
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        realm = Realm.getDefaultInstance();

        SmartLocation smartLocation = SmartLocation.with(getApplicationContext());
        SmartLocation.LocationControl locationControl = smartLocation.location();
        locationControl.oneFix();
        locationControl.start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                // lastLocation comes from a new SmartLocation.with(...).location().getLastLocation() call, not from the location
                // argument passed to this callback.
                lastLocation = SmartLocation.with(getApplicationContext()).location().getLastLocation();

                loadUserData();
                realm.close();
                jobFinished(job, false);
            }
        });

        // Returns right after the callback is registered. The location and the send happen later,
        // in the callback.
        // true: the job is still running until the callback calls jobFinished().
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
