/*
 * Shows device and build details: the stored "imei" setting, the phone number from DeviceUtils, a
 * fixed flavor label and the launcher logo. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws. showAppInfo runs in onCreateView after
 * ButterKnife has bound the views, and it reads from a Realm opened when the fragment object is
 * built. The binding is released in onDestroyView and the Realm in onDestroy.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.utils.helper.DeviceUtils;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;

import io.realm.Realm;

public class InfoAppFragment extends Fragment {

    private View rootView;
    Unbinder unbinder;

    @BindView(R.id.m_txt_imei)
    TextView mTxtImei;

    @BindView(R.id.m_txt_phone)
    TextView mTxtPhone;

    @BindView(R.id.m_txt_flavor)
    TextView mTxtFlavor;

    @BindView(R.id.m_img_logo)
    ImageView mImgLogo;

    @BindView(R.id.m_root_layout)
    FrameLayout mRootLayout;

    /**
     * A Realm instance belongs to the thread that opened it. This one can therefore be used only
     * on the thread that constructed the fragment.
     */
    Realm realm = Realm.getDefaultInstance();

    /**
     * An empty interface, used only to check the host activity in onAttach.
     */
    public interface OnFragmentInteractionListener {
    }

    public InfoAppFragment() {
        // Required empty public constructor
    }

    /**
     * Writes to the bound fields, so it must run after binding. onCreateView calls it each time a
     * view is built.
     */
    private void showAppInfo() {
        // Reads the value stored under the key "imei" through SettingsStore, using the fragment's
        // shared Realm.
        mTxtImei.setText(SettingsStore.getSetting(realm, "imei"));
        mTxtPhone.setText(DeviceUtils.getPhoneNumber(getActivity()));

        mTxtFlavor.setText("APKT Production 4.0.1");
        mImgLogo.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher_prod));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast value is never used. The check only makes sure the host implements the
        // interface, and otherwise fails at once with the host's name in the message.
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
        rootView = inflater.inflate(R.layout.fragment_info_app, container, false);
        // Binding must come before showAppInfo, or its text views would still be null.
        unbinder = ButterKnife.bind(this, rootView);
        showAppInfo();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Taken with the fragment object, so given back with it (a view built again still reads it).
        realm.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
