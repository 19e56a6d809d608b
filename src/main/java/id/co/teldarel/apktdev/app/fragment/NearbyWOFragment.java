/*
 * Lists all CacheTable rows stored in Realm in a vertical RecyclerView, or shows an empty-state
 * layout when there are none. onCreateView opens Realm and copies every row into workOrders. It
 * then sets up the list, picks which of the list and the empty layout is visible, and hands the
 * list to NearbyWorkOrderAdapter. onDestroyView closes the Realm, so Realm stays open for the life
 * of one view.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.adapter.NearbyWorkOrderAdapter;
import id.co.teldarel.apktdev.model.CacheTable;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class NearbyWOFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.m_layout_no_wo)
    LinearLayout mLayoutNoWO;

    private RecyclerView woRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private NearbyWorkOrderAdapter woAdapter;
    /**
     * Opened in onCreateView and closed in onDestroyView, so it is open only while a view exists.
     */
    private Realm realm;
    /**
     * Holds detached copies, so the adapter can still read them after the Realm is closed. It is
     * cleared before each refill.
     */
    private List<CacheTable> workOrders = new ArrayList<>();

    public NearbyWOFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_nearby_wo, container, false);
        // Binds mLayoutNoWO, which the visibility choice below needs.
        ButterKnife.bind(this, rootView);

        realm = Realm.getDefaultInstance();
        workOrders.clear();
        // copyFromRealm detaches the results from the database, so the list stays readable after
        // the Realm is closed. With zero rows the list is simply empty.
        workOrders.addAll(realm.copyFromRealm(realm.where(CacheTable.class).findAll()));
        woRecyclerView = rootView.findViewById(R.id.nearby_wo_list);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // laying out the whole view again.
        woRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        woRecyclerView.setLayoutManager(layoutManager);
        // Exactly one of the two views shows. With 0 rows the empty layout is VISIBLE and the list
        // is GONE, taking no space; with 5 rows it is the other way round.
        if(workOrders.size() == 0) {
            mLayoutNoWO.setVisibility(View.VISIBLE);
            woRecyclerView.setVisibility(View.GONE);
        } else {
            mLayoutNoWO.setVisibility(View.GONE);
            woRecyclerView.setVisibility(View.VISIBLE);
        }
        // The adapter gets the same list object even when that list is empty, so the RecyclerView
        // is set up the same way in both cases.
        woAdapter = new NearbyWorkOrderAdapter(workOrders);
        woRecyclerView.setAdapter(woAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onCreateView. The list holds copies, so its contents are
        // unaffected.
        realm.close();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
}
