/*
 * Shows a screen with a back-arrow toolbar and two swipeable tabs, labelled PENGGUNA and APLIKASI
 * and backed by InfoPagerAdapter. Its options menu has a change-password item that opens
 * ChangePasswordView. onCreate inflates the layout, binds the pager and tab views with Butter
 * Knife, then sets up the toolbar and the pager in that order.
 */
package id.co.teldarel.apktdev.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.adapter.InfoPagerAdapter;
import id.co.teldarel.apktdev.app.fragment.InfoAppFragment;
import id.co.teldarel.apktdev.app.fragment.InfoUserFragment;
import id.co.teldarel.apktdev.utils.helper.DateTimeUtil;

public class InformationView extends AppCompatActivity implements InfoAppFragment.OnFragmentInteractionListener, InfoUserFragment.OnFragmentInteractionListener {

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.mTabs)
    TabLayout mTabs;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The tab texts are set after setupWithViewPager, which builds the tabs from the adapter.
     * getTabAt(0) and getTabAt(1) assume the adapter supplies at least two pages, otherwise
     * setText is called on null.
     */
    private void setupViewPager() {
        InfoPagerAdapter adapter = new InfoPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabs.setupWithViewPager(mViewPager);

        mTabs.getTabAt(0).setText("PENGGUNA");
        mTabs.getTabAt(1).setText("APLIKASI");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_view);
        // Binding must follow setContentView so that mViewPager and mTabs exist before
        // setupViewPager uses them.
        ButterKnife.bind(this);

        setupToolbar();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.info_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When DateTimeUtil.checkAutoTime(this) returns false, the selection is consumed with no
        // action. Otherwise every item is reported as handled, including items other than
        // change-password.
        if(!DateTimeUtil.checkAutoTime(this))
            return true;

        int id = item.getItemId();

        if (id == R.id.action_change_password) {
            startActivity(new Intent(getApplicationContext(), ChangePasswordView.class));
        }

        return true;
    }
}
