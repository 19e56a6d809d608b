/*
 * Shows a home screen of three cards and opens the matching screen when a card is clicked.
 * onCreateView inflates the layout and binds the cards through ButterKnife, which also routes
 * their clicks to onViewClicked; onDestroyView releases that binding. A click replaces the content
 * of R.id.eis_frame_layout with a new PetaPanasFragment, NearbyWOFragment or PemeliharaanFragment.
 * It also records the step on the back stack under the name "eis_home".
 */
package id.co.teldarel.apktdev.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import id.co.teldarel.apkt.R;

public class EisHomeFragment extends Fragment {

    @BindView(R.id.peta_panas_button)
    CardView petaPanasButton;

    @BindView(R.id.nearby_wo_button)
    CardView nearbyWOButton;

    @BindView(R.id.pemeliharaan_button)
    CardView pemeliharaanButton;

    /**
     * The last fragment, manager and transaction used. Each click overwrites all three, so they
     * carry nothing from one click to the next.
     */
    Fragment currentFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Set in onCreateView and released in onDestroyView, so onCreateView must have run before
     * onDestroyView.
     */
    Unbinder unbinder;

    public EisHomeFragment() {}

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_eis_home, container, false);
        // Binds after inflating and before returning, so the cards are already in their fields and
        // clickable when the view first shows.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the card fields and removes the click listeners, so a late click cannot
        // reach this fragment once its view is gone.
        unbinder.unbind();
    }

    /**
     * One handler serves three ids, and view.getId() picks the branch. Any other id matches no
     * case and does nothing.
     */
    @OnClick({R.id.peta_panas_button, R.id.nearby_wo_button, R.id.pemeliharaan_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.peta_panas_button:
                currentFragment = new PetaPanasFragment();
                // Uses the manager that holds this fragment, so eis_frame_layout must be a
                // container that this same manager can reach.
                fragmentManager = getFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.eis_frame_layout, currentFragment);
                // Adding the transaction to the back stack lets Back undo the replace and restore
                // the frame's previous content.
                fragmentTransaction.addToBackStack("eis_home");
                fragmentTransaction.commit();
                break;
            case R.id.nearby_wo_button:
                currentFragment = new NearbyWOFragment();
                fragmentManager = getFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.eis_frame_layout, currentFragment);
                fragmentTransaction.addToBackStack("eis_home");
                fragmentTransaction.commit();
                break;
            case R.id.pemeliharaan_button:
                currentFragment = new PemeliharaanFragment();
                fragmentManager = getFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.eis_frame_layout, currentFragment);
                fragmentTransaction.addToBackStack("eis_home");
                fragmentTransaction.commit();
                break;
        }
    }
}
