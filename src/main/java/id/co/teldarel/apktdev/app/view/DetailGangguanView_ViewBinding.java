/*
 * Connects DetailGangguanView's three bound fields to views found by id in the source, failing if
 * one is missing or has the wrong type. unbind nulls the fields and the target.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import id.co.teldarel.apkt.R;

public class DetailGangguanView_ViewBinding implements Unbinder {
    private DetailGangguanView target;

    public DetailGangguanView_ViewBinding(DetailGangguanView target, View source) {
        this.target = target;

        target.mFragment = Utils.findRequiredViewAsType(source, R.id.m_fragment, "field 'mFragment'", NavigationView.class);
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
        target.mConnectionIndicator = Utils.findRequiredView(source, R.id.m_connection_indicator, "field 'mConnectionIndicator'");
    }

    @Override
    public void unbind() {
        DetailGangguanView target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFragment = null;
        target.mRootLayout = null;
        target.mConnectionIndicator = null;
    }
}
