/*
 * Shows four stored settings, under the keys id, username, name and unit_id, in four text views.
 * onAttach requires the host to implement OnFragmentInteractionListener. onCreateView inflates the
 * layout, binds the views and calls showUserInfo; onDestroyView releases the binding. Unlike
 * InfoAppFragment, this fragment opens Realm only while it reads the values.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;

import io.realm.Realm;

public class InfoUserFragment extends Fragment {

    private View rootView;
    Unbinder unbinder;

    @BindView(R.id.m_txt_iduser)
    TextView mTxtIduser;

    @BindView(R.id.m_txt_username)
    TextView mTxtUsername;

    @BindView(R.id.m_txt_name)
    TextView mTxtName;

    @BindView(R.id.m_txt_unitid)
    TextView mTxtUnitid;

    public interface OnFragmentInteractionListener {
    }

    public InfoUserFragment() {
        // Required empty public constructor
    }

    /**
     * Opens its own Realm for the four reads and closes it afterwards, so no Realm stays open
     * between views. It writes to the bound fields, so it must run after binding.
     */
    private void showUserInfo() {
        Realm realm = Realm.getDefaultInstance();
        mTxtIduser.setText(SettingsStore.getSetting(realm, "id"));
        mTxtUsername.setText(SettingsStore.getSetting(realm, "username"));
        mTxtName.setText(SettingsStore.getSetting(realm, "name"));
        mTxtUnitid.setText(SettingsStore.getSetting(realm, "unit_id"));
        realm.close();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast value is not used. The check only forces the host to implement the interface.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_info_user, container, false);
        // Binds before showUserInfo, which needs the fields to be set.
        unbinder = ButterKnife.bind(this, rootView);
        showUserInfo();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
