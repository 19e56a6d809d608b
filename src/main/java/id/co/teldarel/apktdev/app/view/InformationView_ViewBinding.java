/*
 * Binds InformationView's tab layout and view pager to its fields and clears them again on unbind,
 * failing when a view is missing or has the wrong type.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import id.co.teldarel.apkt.R;

public class InformationView_ViewBinding implements Unbinder {
    private InformationView target;

    public InformationView_ViewBinding(InformationView target, View source) {
        this.target = target;

        target.mTabs = Utils.findRequiredViewAsType(source, R.id.mTabs, "field 'mTabs'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // A second unbind call finds target already null and throws instead of clearing twice.
        InformationView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabs = null;
        target.mViewPager = null;
    }
}
