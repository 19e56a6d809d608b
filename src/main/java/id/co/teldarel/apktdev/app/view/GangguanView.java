package id.co.teldarel.apktdev.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.adapter.DisturbanceAdapter;
import id.co.teldarel.apktdev.model.RefreshEvent;
import id.co.teldarel.apktdev.model.WorkOrder;
import id.co.teldarel.apktdev.utils.helper.AppController;
import id.co.teldarel.apktdev.utils.helper.CriteriaProvider;
import id.co.teldarel.apktdev.utils.helper.DateTimeUtil;
import id.co.teldarel.apktdev.utils.helper.DeviceUtils;

import io.realm.Case;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GangguanView extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    /**
     * These fields are filled by GangguanView_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.m_spinner_kriteria)
    Spinner mSpinnerKriteria;

    @BindView(R.id.m_layout_no_data)
    LinearLayout mLayoutNoData;

    @BindView(R.id.m_root_layout)
    LinearLayout mRootLayout;

    @BindView(R.id.m_connection_indicator)
    View mConnectionIndicator;

    @BindView(R.id.m_txt_keyword)
    EditText mTxtKeyword;

    private Realm realm;
    /**
     * Spinner position, 0 to 5, that picks the searched field in onTextChanged; any other value
     * matches no case and leaves the list empty.
     */
    int criteriaIndex = 0;
    /**
     * The same list instance is given to the adapter and is only cleared and refilled, never
     * replaced, so notifyDataSetChanged shows the new contents; it holds unmanaged copies made by
     * copyFromRealm.
     */
    private List<WorkOrder> reports = new ArrayList<>();


    /**
     * Green when the device reports a network connection, pink otherwise; the intent is not read,
     * so onStart can call this directly with null.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean active = DeviceUtils.isNetworkConnected(GangguanView.this);
            if (active) {
                mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_lighr_green));
            } else {
                mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_pink));
            }
        }
    };


    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);
        // The back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupList() {
        // Chooses between the list and the no-data view from the initial load; the adapter is
        // created only here.
        if (reports.size() == 0) {
            mLayoutNoData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mLayoutNoData.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        DisturbanceAdapter adapter = new DisturbanceAdapter(getApplicationContext(), reports);
        adapter.setOnItemClickListener(new DisturbanceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail screen only when automatic time is enabled and the order's last
                // status is not "Nyala", passing its report number as the extra.
                if (DateTimeUtil.checkAutoTime(GangguanView.this)) {
                    if (!reports.get(position).getLastStatus().equals("Nyala")) {
                        startActivity(new Intent(getApplicationContext(), DetailGangguanView.class)
                                .putExtra("report_number", reports.get(position).getReportNumber()));
                    }
                }

            }
        });

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // set up spinner stuff
        ArrayAdapter<String> strings = new ArrayAdapter<>(this, R.layout.simple_spinner_item, CriteriaProvider.getCriteria());
        strings.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        mSpinnerKriteria.setAdapter(strings);
        mSpinnerKriteria.setOnItemSelectedListener(this);

        mTxtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                reports.clear();
                switch (criteriaIndex) {
                    case 0: // report number
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo")
                                .contains("report_number", s.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                    case 1: // customer number
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo")
                                .contains("custommer_number", s.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                    case 2: // nama pelanggan
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo")
                                .contains("nama", s.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                    case 3: // nama pelapor
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo")
                                .contains("reporter_name", s.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                    case 4: // alamat
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo")
                                .contains("alamat", s.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                    case 5: // no telepon
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo")
                                .contains("telp", s.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                }

                // The adapter still holds this list, so notifying it is enough.
                mRecyclerView.getAdapter().notifyDataSetChanged();
                if (reports.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mLayoutNoData.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLayoutNoData.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gangguan_view);
        ButterKnife.bind(this);

        // Only the connected colour is set here; onStart calls the receiver right after, which
        // sets either colour.
        if (DeviceUtils.isNetworkConnected(this)) {
            mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_lighr_green));
        }

        realm = Realm.getDefaultInstance();
        // Loaded before setupList so its first choice between the list and the no-data view sees
        // the data.
        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                .equalTo("status", "todo").findAll()));

        setupToolbar();
        setupList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Clearing the text fires onTextChanged while criteriaIndex still holds the old field, so
        // the list is reloaded with an empty keyword on that field before the new index is stored.
        if (parent.getId() == R.id.m_spinner_kriteria) {
            mTxtKeyword.setText("");
            criteriaIndex = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reloads the list, filtered again by a keyword still typed, then switches between the list and
     * the no-data view.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        switch (event.getMessage()) {
            case "refresh_list_gangguan":
                reports.clear();
                reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                        .equalTo("status", "todo").findAll()));
                mRecyclerView.getAdapter().notifyDataSetChanged();
                if (reports.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mLayoutNoData.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLayoutNoData.setVisibility(View.GONE);
                }
                // Setting the same text again fires onTextChanged, which reruns the keyword filter
                // over the freshly loaded data; setText moves the cursor, so it is put back at the
                // end.
                if (mTxtKeyword.length() > 0) {
                    mTxtKeyword.setText(mTxtKeyword.getText().toString());
                    mTxtKeyword.setSelection(mTxtKeyword.length());
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The subscriber is sticky, so registering here delivers the last RefreshEvent posted
        // while the screen was stopped.
        AppController.getInstance().getEventBus().register(this);
        registerReceiver(connectivityReceiver, new IntentFilter("contectivy"));
        // Broadcasts sent while the screen was stopped were missed: the indicator catches up here.
        connectivityReceiver.onReceive(this, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppController.getInstance().getEventBus().unregister(this);
        // Unregisters exactly what onStart registered, keeping the two calls balanced on every
        // start and stop.
        unregisterReceiver(connectivityReceiver);
    }
}
