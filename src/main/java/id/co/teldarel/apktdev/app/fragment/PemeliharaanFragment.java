/*
 * Lists every TroubleReport row stored in Realm through MaintenanceAdapter, or shows an
 * empty-state layout when there are none. onCreateView inflates the layout and binds the empty
 * layout. It opens Realm just long enough to copy all rows into maintenances, then closes it.
 * After that it sets up a vertical RecyclerView and chooses which of the two views is visible.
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

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.adapter.MaintenanceAdapter;
import id.co.teldarel.apktdev.model.TroubleReport;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class PemeliharaanFragment extends Fragment {

    /**
     * Detached copies. The list is cleared and refilled on each onCreateView, so a rebuilt view
     * lists each row once.
     */
    private List<TroubleReport> maintenances = new ArrayList<>();
    @BindView(R.id.m_layout_no_pemeliharaan)
    LinearLayout mLayoutNoPemeliharaan;

    public PemeliharaanFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_pemeliharaan, container, false);
        ButterKnife.bind(this, rootView);

        Realm realm = Realm.getDefaultInstance();
        maintenances.clear();
        // copyFromRealm makes standalone objects, which is why the Realm can be closed on the next
        // line while the adapter still reads them.
        maintenances.addAll(realm.copyFromRealm(realm.where(TroubleReport.class).findAll()));
        realm.close();
        RecyclerView recyclerView = rootView.findViewById(R.id.pemeliharaan_list);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // With 0 rows the empty layout is VISIBLE and the list is GONE. With any rows, for example
        // 2, it is the reverse, so exactly one of them shows.
        if(maintenances.size() == 0) {
            mLayoutNoPemeliharaan.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            mLayoutNoPemeliharaan.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The adapter is built even when the list is empty, so the RecyclerView is set up the same
        // way in both cases.
        MaintenanceAdapter adapter = new MaintenanceAdapter(maintenances);
        recyclerView.setAdapter(adapter);

        return rootView;
    }
}
