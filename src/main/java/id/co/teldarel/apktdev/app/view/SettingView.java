/*
 * Settings screen with cards for app update, data usage, contact info and a what's-new dialog,
 * plus a switch showing whether this app's notification listener is enabled. onCreate binds views,
 * sets up the toolbar and reads the listener state once. Clicks on the four cards all arrive in
 * onViewClicked, which branches on the view id.
 */
package id.co.teldarel.apktdev.app.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.utils.helper.DownloadTask;
import id.co.teldarel.apktdev.utils.service.NotificationListener;
import id.co.teldarel.apktdev.utils.ui.ConfirmDialog;
import id.co.teldarel.apktdev.utils.ui.DialogInfo;

public class SettingView extends AppCompatActivity {

    @BindView(R.id.m_root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.m_switch_dialog_pemberitahuan)
    Switch mSwitchDialogPemberitahuan;
    @BindView(R.id.m_card_update)
    CardView mCardUpdate;
    @BindView(R.id.m_card_data)
    CardView mCardData;
    @BindView(R.id.m_card_contact)
    CardView mCardContact;
    @BindView(R.id.m_card_notf)
    CardView mCardNotf;
    @BindView(R.id.m_card_whatnew)
    CardView mCardWhatnew;

    /**
     * Blanks the title and makes the back arrow act like the system back button.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * On Android 4.3 (API 18) and lower, the notification card is hidden and no listener is
     * attached.
     */
    private void setupNotificationSwitch(){

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
            mCardNotf.setVisibility(View.GONE);
        }else{

            ComponentName componentName = new ComponentName(getApplicationContext(), NotificationListener.class);
            // The secure setting holds the enabled listener components as flattened names in one
            // string. A null value means none is enabled, so the switch is unchecked.
            String enabledNotificationListeners = Settings.Secure.getString(getContentResolver(),"enabled_notification_listeners");

            boolean enabled = enabledNotificationListeners !=null && enabledNotificationListeners.contains(componentName.flattenToString());
            if (!enabled){
                mSwitchDialogPemberitahuan.setChecked(false);
            }else {
                mSwitchDialogPemberitahuan.setChecked(true);
            }

            // Attached after setChecked so the initial state does not open settings. Any toggle,
            // on or off, opens the system notification-listener settings; the switch's state is
            // read only once, here in onCreate.
            mSwitchDialogPemberitahuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),0);
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_view);
        ButterKnife.bind(this);

        setupToolbar();
        setupNotificationSwitch();
    }

    /**
     * Only the four ids listed here reach this method; the notification card has no click
     * handling.
     */
    @OnClick({R.id.m_card_update, R.id.m_card_data, R.id.m_card_contact, R.id.m_card_whatnew})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_card_update:
                // Confirming starts DownloadTask with the root layout; cancelling does nothing.
                new ConfirmDialog(SettingView.this, "Apakah Anda ingin memperbaharui Aplikasi?", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        new DownloadTask(SettingView.this, mRootLayout).execute();
                    }
                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.m_card_data:
                startActivity(new Intent(getApplicationContext(), DataUsageView.class));
                break;
            case R.id.m_card_contact:
                // DialogInfo is started as an activity here.
                startActivity(new Intent(getApplicationContext(), DialogInfo.class));
                break;
            case R.id.m_card_whatnew:
                // Inflated with no parent because AlertDialog supplies its own container. The OK
                // button has an empty listener, so pressing it only dismisses the dialog.
                View v = getLayoutInflater().inflate(R.layout.layout_whatnew, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Fitur Baru");
                builder.setView(v);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
    }
}
