/*
 * Binds HomeView's layout views to its fields and sends clicks on seven cards to
 * HomeView.onViewClicked, using Butter Knife's Unbinder contract. The constructor looks up each
 * view in source by resource id, casts it to the field's type and stores it on the target. A
 * missing view or a wrong type stops binding with Butter Knife's error naming the field. The
 * clickable cards are also kept in private fields so that unbind can detach their listeners after
 * the target's fields are cleared.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import id.co.teldarel.apkt.R;

public class HomeView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value here marks the bindings as
     * released, so a second unbind call throws.
     */
    private HomeView target;

    /**
     * References to the seven clickable cards, held here rather than read back from target because
     * unbind nulls the target's fields before it removes the listeners from these views.
     */
    private View viewCardGangguan;
    private View viewCardGangguanOffline;
    private View viewNyalaSementara;
    private View viewCardSync;
    private View viewCardInfo;
    private View viewCardSetting;
    private View viewCardBreak;

    /**
     * Each card goes through the same four steps: required lookup, cast to CardView, keep the raw
     * view, then attach a listener. The description string is only used in the error message if
     * the lookup or cast fails.
     */
    public HomeView_ViewBinding(final HomeView target, View source) {
        this.target = target;

        View view;
        target.mSwitchSatelit = Utils.findRequiredViewAsType(source, R.id.m_switch_satelit, "field 'mSwitchSatelit'", Switch.class);
        view = Utils.findRequiredView(source, R.id.m_card_gangguan, "field 'mCardGangguan' and method 'onViewClicked'");
        target.mCardGangguan = Utils.castView(view, R.id.m_card_gangguan, "field 'mCardGangguan'", CardView.class);
        viewCardGangguan = view;
        // Every card passes the clicked view itself, so HomeView.onViewClicked must tell the cards
        // apart by the view's id. DebouncingOnClickListener ignores clicks that arrive before its
        // reset, posted to the main thread, has run, so a quick double tap leads to one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_card_gangguan_offline, "field 'mCardGangguanOffline' and method 'onViewClicked'");
        target.mCardGangguanOffline = Utils.castView(view, R.id.m_card_gangguan_offline, "field 'mCardGangguanOffline'", CardView.class);
        viewCardGangguanOffline = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_nyala_sementara, "field 'mCardNyalaSementara' and method 'onViewClicked'");
        target.mCardNyalaSementara = Utils.castView(view, R.id.m_nyala_sementara, "field 'mCardNyalaSementara'", CardView.class);
        viewNyalaSementara = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_card_sync, "field 'mCardSync' and method 'onViewClicked'");
        target.mCardSync = Utils.castView(view, R.id.m_card_sync, "field 'mCardSync'", CardView.class);
        viewCardSync = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_card_info, "field 'mCardInfo' and method 'onViewClicked'");
        target.mCardInfo = Utils.castView(view, R.id.m_card_info, "field 'mCardInfo'", CardView.class);
        viewCardInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_card_setting, "field 'mCardSetting' and method 'onViewClicked'");
        target.mCardSetting = Utils.castView(view, R.id.m_card_setting, "field 'mCardSetting'", CardView.class);
        viewCardSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_card_break, "field 'mCardBreak' and method 'onViewClicked'");
        target.mCardBreak = Utils.castView(view, R.id.m_card_break, "field 'mCardBreak'", CardView.class);
        viewCardBreak = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The remaining views are bound only as fields, with no click handling.
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
        target.mCircleSync = Utils.findRequiredViewAsType(source, R.id.m_circle_sync, "field 'mCircleSync'", TextView.class);
        target.mCircleGangguan = Utils.findRequiredViewAsType(source, R.id.m_circle_gangguan, "field 'mCircleGangguan'", TextView.class);
        target.mCircleNyalaSementara = Utils.findRequiredViewAsType(source, R.id.m_circle_nyala_sementara, "field 'mCircleNyalaSementara'", TextView.class);
        target.dragView = Utils.findRequiredViewAsType(source, R.id.dragView, "field 'dragView'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingLayout'", SlidingUpPanelLayout.class);
        // Bound without a type check, so the field receives the plain View found under this id.
        target.mConnectionIndicator = Utils.findRequiredView(source, R.id.m_connection_indicator, "field 'mConnectionIndicator'");
    }

    /**
     * Releases the bindings: throws if they were already released, clears the stored target first,
     * then nulls each bound field on the old target.
     */
    @Override
    public void unbind() {
        HomeView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwitchSatelit = null;
        target.mCardGangguan = null;
        target.mCardGangguanOffline = null;
        target.mCardNyalaSementara = null;
        target.mCardSync = null;
        target.mCardInfo = null;
        target.mCardSetting = null;
        target.mCardBreak = null;
        target.mRootLayout = null;
        target.mCircleSync = null;
        target.mCircleGangguan = null;
        target.mCircleNyalaSementara = null;
        target.dragView = null;
        target.scrollView = null;
        target.slidingLayout = null;
        target.mConnectionIndicator = null;

        // Removing the listeners matters because each anonymous listener captures the target, so
        // listeners left attached would keep the HomeView reachable from its views.
        viewCardGangguan.setOnClickListener(null);
        viewCardGangguan = null;
        viewCardGangguanOffline.setOnClickListener(null);
        viewCardGangguanOffline = null;
        viewNyalaSementara.setOnClickListener(null);
        viewNyalaSementara = null;
        viewCardSync.setOnClickListener(null);
        viewCardSync = null;
        viewCardInfo.setOnClickListener(null);
        viewCardInfo = null;
        viewCardSetting.setOnClickListener(null);
        viewCardSetting = null;
        viewCardBreak.setOnClickListener(null);
        viewCardBreak = null;
    }
}
