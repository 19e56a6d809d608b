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

public class NyalaSementaraView extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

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
    /**
     * Opened in onCreate and closed in onDestroy; every query in this class runs on it, so none
     * may run after onDestroy.
     */
    private Realm realm;
    /**
     * Set only by onItemSelected; it starts at 0, so before any selection the keyword is matched
     * against report_number.
     */
    int criteriaIndex = 0;
    /**
     * Holds detached copies from copyFromRealm, so it can be cleared and refilled without touching
     * stored data. The same instance is handed to the adapter and is never reassigned, only
     * cleared and refilled.
     */
    private List<WorkOrder> reports = new ArrayList<>();
    /**
     * Ignores the intent and recomputes connectivity itself, which is why onStart can call it
     * directly with a null intent. It paints the indicator green when connected and pink
     * otherwise.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (DeviceUtils.isNetworkConnected(NyalaSementaraView.this)) {
                mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_lighr_green));
            } else {
                mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_pink));
            }

        }
    };

    /**
     * Blanks the toolbar title and makes its back arrow behave like the system back button.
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

    private void setupList() {

        // Only the no-data panel is toggled here; the recycler's visibility is left as the layout
        // sets it.
        if (reports.size() == 0){
            mLayoutNoData.setVisibility(View.VISIBLE);
        }else {
            mLayoutNoData.setVisibility(View.GONE);
        }

        // The adapter is built over the reports field itself, which later refills mutate in place
        // before calling notifyDataSetChanged.
        DisturbanceAdapter adapter = new DisturbanceAdapter(getApplicationContext(), reports);

        adapter.setOnItemClickListener(new DisturbanceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // When DateTimeUtil.checkAutoTime returns false, the tap is ignored and no detail
                // screen opens.
                if (!DateTimeUtil.checkAutoTime(NyalaSementaraView.this)){
                    return;
                }
                // The position indexes the current, possibly filtered list, so the report number
                // sent is the one on the tapped row.
                startActivity(new Intent(getApplicationContext(), DetailGangguanView.class).putExtra("report_number", reports.get(position).getReportNumber()));
            }
        });

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Spinner positions come from CriteriaProvider.getCriteria and must line up with the cases
        // of the text watcher's switch.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, CriteriaProvider.getCriteria());
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        mSpinnerKriteria.setAdapter(spinnerArrayAdapter);
        mSpinnerKriteria.setOnItemSelectedListener(this);

        mTxtKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke rebuilds the list from Realm instead of filtering the previous
                // result, so deleting characters widens the match again. The match is a
                // case-insensitive substring test: typing "ab" with index 2 keeps rows whose nama
                // contains "AB", "ab" or "aB".
                reports.clear();

                // criteriaIndex is the selected spinner position; each one picks the field searched
                switch (criteriaIndex){
                    case 0:
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo_nyala_sementara")
                                .contains("report_number", charSequence.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                    case 1:
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo_nyala_sementara")
                                .contains("custommer_number", charSequence.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                    case 2:
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo_nyala_sementara")
                                .contains("nama", charSequence.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                    case 3:
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo_nyala_sementara")
                                .contains("reporter_name", charSequence.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                    case 4:
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo_nyala_sementara")
                                .contains("alamat", charSequence.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                    case 5:
                        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                                .equalTo("status", "todo_nyala_sementara")
                                .contains("telp", charSequence.toString(), Case.INSENSITIVE)
                                .findAll()));
                        break;
                }

                // getAdapter is not null here because setupList sets the adapter before it
                // attaches this watcher.
                mRecyclerView.getAdapter().notifyDataSetChanged();

                // An index outside 0 to 5 matches no case, so the list stays empty and the no-data
                // panel shows.
                if (reports.size() == 0){
                    mRecyclerView.setVisibility(View.GONE);
                    mLayoutNoData.setVisibility(View.VISIBLE);
                }else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLayoutNoData.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nyala_sementara_view);
        ButterKnife.bind(this);

        // Only the connected case is painted here; onStart, which runs after onCreate, sets the
        // colour for both cases through the receiver.
        if (DeviceUtils.isNetworkConnected(this)) {
            mConnectionIndicator.setBackgroundColor(getResources().getColor(R.color.material_lighr_green));
        }

        realm = Realm.getDefaultInstance();

        // The initial load has no keyword filter, so every work order with this status appears.
        reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                .equalTo("status", "todo_nyala_sementara")
                .findAll()));

        setupToolbar();

        // Must run after the initial load so the no-data panel reflects it, and before onStart
        // registers for events, because the event handler calls getAdapter.
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the getDefaultInstance call in onCreate; each instance obtained must be
        // closed.
        realm.close();
    }

    /**
     * Reacts only to the criteria spinner. Clearing the keyword fires the text watcher while
     * criteriaIndex still holds the previous position; the new criterion applies from the next
     * keystroke.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        if (adapterView.getId() == R.id.m_spinner_kriteria) {
            mTxtKeyword.setText("");
            criteriaIndex = i;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Sticky, so a RefreshEvent posted as sticky before onStart registers is delivered at
     * registration. It runs on the main thread because it touches views. Messages other than
     * refresh_list_gangguan are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        switch (event.getMessage()) {
            case "refresh_list_gangguan":
                // Reloads every matching work order regardless of the keyword currently in the
                // text field; a keyword still typed filters the list again below.
                reports.clear();
                reports.addAll(realm.copyFromRealm(realm.where(WorkOrder.class)
                        .equalTo("status", "todo_nyala_sementara")
                        .findAll()));
                mRecyclerView.getAdapter().notifyDataSetChanged();

                if (reports.size() == 0){
                    mRecyclerView.setVisibility(View.GONE);
                    mLayoutNoData.setVisibility(View.VISIBLE);
                }else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLayoutNoData.setVisibility(View.GONE);
                }

                // Setting the same text again fires the text watcher, which re-applies the keyword
                // to the freshly loaded list. The cursor is then moved to the end because setText
                // resets it.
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
        AppController.getInstance().getEventBus().register(this);
        // Registered for the action string given here and unregistered in onStop, so updates
        // arrive only while the screen is started.
        registerReceiver(connectionReceiver, new IntentFilter("contectivy"));
        // Broadcasts sent while the screen was stopped were missed: the indicator catches up here.
        connectionReceiver.onReceive(this, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart, so neither the bus nor the receiver keeps a reference to a stopped
        // activity.
        AppController.getInstance().getEventBus().unregister(this);
        unregisterReceiver(connectionReceiver);
    }
}
