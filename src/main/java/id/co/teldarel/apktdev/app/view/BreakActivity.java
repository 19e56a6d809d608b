/*
 * Runs a break countdown against a quota of seconds held by the server. On creation the screen
 * asks the server for the quota, stores it under kuota_break and shows it as minutes and seconds.
 * The switch stays disabled until that reply comes. Turning the switch on sends a start request
 * and starts a one-second CountDownTimer that writes the time left back into durationMillis.
 * Turning it off sends a stop request with that remainder and saves it as the new quota. Leaving
 * is blocked while the switch is on, and the one Realm opened in onCreate is shared by all
 * callbacks until onDestroy closes it.
 */
package id.co.teldarel.apktdev.app.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.config.XmlParser;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;

import io.realm.Realm;

import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BreakActivity extends AppCompatActivity {
    CountDownTimer countDownTimer;
    /**
     * Set when the switch is turned off; a running timer sees it on its next tick and cancels
     * itself.
     */
    boolean isStopped = false;
    boolean isPaused = false;
    /**
     * One second between ticks, so the display and durationMillis change once a second.
     */
    long tickInterval = 1000;
    /**
     * Time left in milliseconds. It is set from the quota, lowered on each tick, and read by the
     * start and stop request bodies, which send it as whole seconds.
     */
    long durationMillis;

    /**
     * Quota as read back from the settings store, a string of seconds; "0" means the break is used
     * up and the switch is disabled.
     */
    String kuota;
    String userId;
    Realm realm;

    @BindView(R.id.switch_break) Switch mSwitchBreak;
    @BindView(R.id.durasi_text) TextView mDurasiText;


    /**
     * Fetches the quota; its body is built from userId, which onCreate reads from the settings
     * store before sending.
     */
    private ApiRequest kuotaRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public String getBody() {
            return ApiParams.buildBreakQuotaRequest(userId);
        }

        @Override
        public void onResponse(String response) {
            // A reply that comes after the screen is gone is dropped: its Realm is closed.
            if (isDestroyed()) return;
            // The XML payload arrives entity-escaped inside the response
            response = response.replace("&lt;", "<").replace("&gt;", ">");
            XmlParser parser = new XmlParser();
            Document document = parser.parse(response);
            NodeList nl = document.getElementsByTagName("APKT");
            Element ei = (Element) nl.item(0);
            // Only SUCCESS "TRUE" together with MESSAGE "DATA FOUND" replaces the stored quota;
            // any other reply falls back to the value already stored under kuota_break.
            if(parser.getValue(ei, "SUCCESS")
                    .equals("TRUE") && parser.getValue(ei, "MESSAGE").equals("DATA FOUND")){

                if (!realm.isInTransaction())
                    realm.beginTransaction();

                Element e1 = (Element) document.getElementsByTagName("DATA").item(0);
                SettingsStore.putSetting(realm, "kuota_break", parser.getValue(e1, "KUOTA_DETIK"));
            }
            kuota = SettingsStore.getSetting(realm, "kuota_break");

            if (kuota.equals("0"))
            {
                mSwitchBreak.setChecked(false);
                mSwitchBreak.setEnabled(false);
                mDurasiText.setText("Waktu istirahat telah habis");
            }
            else
            {
                // Quota is stored in seconds
                durationMillis = Long.parseLong(kuota) * 1000;
                mSwitchBreak.setEnabled(true);
                // Example: a quota of "125" gives 125000 ms and shows "2 : 5 ", since 125 s holds
                // 2 whole minutes and 125 − 120 = 5 seconds are left; neither part is zero-padded.
                mDurasiText.setText("" + String.format("%d : %d ",
                        TimeUnit.MILLISECONDS.toMinutes(durationMillis),
                        TimeUnit.MILLISECONDS.toSeconds(durationMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis))
                ));
            }

        }

        @Override
        public void onError(String error) {
            // Without a quota the switch stays disabled, as it is until a reply comes.
            Toast.makeText(getApplicationContext(), "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.", Toast.LENGTH_LONG).show();
        }
    });

    /**
     * Tells the server a break started, sending the remaining seconds with flag "1"; the reply and
     * any error are ignored.
     */
    private ApiRequest breakStartRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public String getBody() {
            String durasi = Long.toString(durationMillis / 1000);
            return ApiParams.buildSetBreakRequest(userId, durasi, "1");
        }

        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onError(String error) {

        }
    });

    /**
     * Tells the server the break stopped, with flag "0". onStart first saves the remaining seconds
     * as the local quota, so a later quota reply without DATA FOUND falls back to this remainder.
     */
    private ApiRequest breakStopRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback() {
        @Override
        public void onStart() {
            SettingsStore.putSetting(realm, "kuota_break", Long.toString(durationMillis / 1000));
        }

        @Override
        public String getBody() {
            // Integer division drops the part below a second: 4999 ms left is sent as 4.
            return ApiParams.buildSetBreakRequest(userId, Long.toString(durationMillis / 1000), "0");
        }

        @Override
        public void onResponse(String response) {

        }

        @Override
        public void onError(String error) {

        }
    });

    @Override
    public void onBackPressed() {
        // Leaving is refused while the switch is on; the break must be switched off first, and
        // switching off sends the stop request.
        if(mSwitchBreak.isChecked()){
            Toast.makeText(getApplicationContext(), "Waktu Istirahat Sedang Aktif", Toast.LENGTH_LONG).show();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break);
        ButterKnife.bind(this);

        // The Realm opened here serves the settings reads and writes in every request callback and
        // is closed in onDestroy.
        realm = Realm.getDefaultInstance();
        userId = SettingsStore.getSetting(realm, "id");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as onBackPressed, which checks the switch again.
                if(mSwitchBreak.isChecked()){
                    Toast.makeText(getApplicationContext(), "Waktu Istirahat Sedang Aktif", Toast.LENGTH_LONG).show();
                } else {
                    onBackPressed();
                }
            }
        });



        // durationMillis keeps its default of 0 until the quota reply sets it.
        // The switch is enabled by that reply.
        mSwitchBreak.setEnabled(false);
        kuotaRequest.send();

        mSwitchBreak.setChecked(false);
        mSwitchBreak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    // Clearing both flags lets the new timer's ticks run, because every tick
                    // checks them.
                    isStopped = false;
                    isPaused = false;
                    breakStartRequest.send();

                    // A timer of an earlier switch-on that has not cancelled itself yet stops
                    // here, so only one counts down.
                    if (countDownTimer != null) countDownTimer.cancel();

                    // Counts down from the remainder, not the full quota: switching off after 90 s
                    // of a 125 s quota leaves about 35000 ms, and the next switch-on starts from
                    // there.
                    countDownTimer = new CountDownTimer(durationMillis, tickInterval) {
                        @Override
                        public void onTick(long millis) {
                            // Cancelling from inside a tick stops both later ticks and onFinish.
                            if(isStopped || isPaused) {
                                cancel();
                            }else {
                                mDurasiText.setText("" + String.format("%d : %d ",
                                        TimeUnit.MILLISECONDS.toMinutes(millis),
                                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
                                ));

                                // Keeps the remainder so that switching off can send it and save
                                // it.
                                durationMillis = millis;

                            }

                        }

                        @Override
                        public void onFinish() {
                            // Nothing is left, whatever the last tick saw.
                            durationMillis = 0;
                            // Unchecking fires the checked-change listener, which sends the stop
                            // request with that zero.
                            mSwitchBreak.setChecked(false);
                            mSwitchBreak.setEnabled(false);
                            mDurasiText.setText("Waktu istirahat telah habis");
                        }
                    }.start();
                }
                else
                {
                    // The running timer cancels itself on its next tick; durationMillis keeps the
                    // last tick's remainder for the stop request.
                    isStopped = true;
                    breakStopRequest.send();
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would report its end through the closed Realm.
        if (countDownTimer != null) countDownTimer.cancel();
        realm.close();
    }
}
