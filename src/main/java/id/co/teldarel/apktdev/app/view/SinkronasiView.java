/*
 * Lists the work orders stored in Realm with status "done", newest timeStamp first, and lets the
 * user upload them or email an export of them. Realm is opened in onCreate and closed in
 * onDestroy. The receivers that reload from it are registered only between onStart and onStop, so
 * they never run against a closed Realm. A tap asks for confirmation and hands off to
 * WorkOrderSync, whose outcome comes back as a "sync" broadcast carrying a boolean "result". A
 * long press builds an export and opens an email chooser.
 */
package id.co.teldarel.apktdev.app.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.adapter.DisturbanceAdapter;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.utils.helper.DeviceUtils;
import id.co.teldarel.apktdev.utils.helper.WorkOrderExporter;
import id.co.teldarel.apktdev.utils.service.WorkOrderSync;
import id.co.teldarel.apktdev.utils.ui.SnackbarHelper;

import io.realm.Sort;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SinkronasiView extends AppCompatActivity {
    @BindView(R.id.m_btn_sync)
    Button mBtnSync;
    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.m_layout_no_data)
    LinearLayout mLayoutNoData;
    @BindView(R.id.m_root_layout)
    LinearLayout mRootLayout;
    @BindView(R.id.m_connection_indicator)
    View mConnectionIndicator;

    private Realm realm;
    /**
     * The same instance is handed to DisturbanceAdapter, so it must be changed with clear/addAll
     * followed by a notify, never reassigned, or the adapter keeps showing the old list. The click
     * handlers also read its size to decide whether there is anything to send.
     */
    private List<WorkOrder> items = new ArrayList<>();

    /**
     * A missing "result" extra counts as failure, so any "sync" broadcast without it shows the
     * upload error. On success the list is reloaded with the same query as onCreate, and
     * copyFromRealm turns the results into detached objects, so the adapter never holds live Realm
     * results.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = intent.getBooleanExtra("result", false);

            if (success) {
                items.clear();
                items.addAll(realm.copyFromRealm(realm.where(WorkOrder.class).equalTo("status", "done").sort("timeStamp", Sort.DESCENDING).findAll()));

                if (items.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mLayoutNoData.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLayoutNoData.setVisibility(View.GONE);
                    // The adapter is notified only when there are rows. When the list is empty the
                    // recycler is hidden, and the next non-empty reload notifies it.
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            } else {
                SnackbarHelper.showErrorMessage(mRootLayout, "Gagal upload data ke server, periksa koneksi internet Anda dan coba lagi.");
            }
        }
    };

    /**
     * The intent is never read, so onStart can call it with null to set the colour at once. The
     * colour is green when an active network is connected and pink otherwise.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DeviceUtils.isNetworkConnected(SinkronasiView.this)) {
                mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_lighr_green));
            } else {
                mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_pink));
            }
        }
    };

    /**
     * Clears the title and turns the navigation icon into a back button that goes through
     * onBackPressed, so the normal back handling applies.
     */
    private void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run after items is loaded, because the first visibility choice is made from its size
     * here; later changes to visibility come only from syncReceiver.
     */
    private void setupContent() {
        if (items.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mLayoutNoData.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mLayoutNoData.setVisibility(View.GONE);
        }

        // Set even for an empty list, which a successful sync reloads.
        DisturbanceAdapter adapter = new DisturbanceAdapter(getApplicationContext(), items, true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mBtnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list gives only a message, and nothing is sent.
                if (items.size() == 0) {
                    SnackbarHelper.showInfoMessage(mRootLayout, "Tidak ada pekerjaan offline.");
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(SinkronasiView.this);
                    builder1.setMessage("Pastikan Anda memiliki akses internet, cek notifikasi untuk melihat hasil sinkronasi Anda.");
                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The screen learns the outcome only from a "sync" broadcast, which it
                            // receives only while it is started.
                            WorkOrderSync workOrderSync = new WorkOrderSync(getApplicationContext());
                            workOrderSync.syncNextPending();
                        }
                    });

                    // Cancel does nothing beyond closing the dialog.
                    builder1.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) { }
                    });

                    builder1.create().show();
                }
            }
        });

        mBtnSync.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so on release the ordinary
                // click handler runs and shows the empty-list message.
                if (items.size() == 0) return false;

                // Shown before the export runs on this thread; the chooser opens only once
                // exportWorkOrders returns.
                Toast.makeText(getApplicationContext(), "Mempersiapkan pengiriman data, harap tunggu ...", Toast.LENGTH_SHORT).show();

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("vnd.android.cursor.dir/email");
                String to[] = {"dev.one@mail.example", "dev.two@mail.example"};
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
                // Whatever exportWorkOrders returns is attached as the email's stream.
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, WorkOrderExporter.exportWorkOrders(getApplicationContext()));
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Data Mobile APKT");
                startActivity(Intent.createChooser(emailIntent, "Kirim email ..."));

                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sinkronasi_view);

        // Must come before any view field is touched, because it fills the @BindView fields
        // through SinkronasiView_ViewBinding.
        ButterKnife.bind(this);

        // Connection indicator
        if (DeviceUtils.isNetworkConnected(this)) {
            // Only the connected colour is set here. onStart runs the connectivity receiver right
            // after, and that covers the disconnected case.
            mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_lighr_green));
        }

        // Opened before the query and kept open, since setupContent and both receivers rely on it.
        realm = Realm.getDefaultInstance();
        items.addAll(realm.copyFromRealm(realm.where(WorkOrder.class).equalTo("status", "done").sort("timeStamp", Sort.DESCENDING).findAll()));

        setupToolbar();
        setupContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // By this point onStop has already unregistered the receivers, so nothing reads from the
        // closed Realm afterwards.
        realm.close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(syncReceiver, new IntentFilter("sync"));
        registerReceiver(connectivityReceiver, new IntentFilter("contectivy"));
        // Broadcasts sent while the screen was stopped were missed: it catches up with them here.
        syncReceiver.onReceive(this, new Intent("sync").putExtra("result", true));
        connectivityReceiver.onReceive(this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must pair with the registrations in onStart, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(syncReceiver);
        unregisterReceiver(connectivityReceiver);
    }

}
