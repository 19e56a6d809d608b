/*
 * Binds the settings screen's views and sends clicks on the update, data, contact and what's-new
 * cards to the one onViewClicked method, which tells them apart by the view passed in. unbind
 * clears the fields and detaches every listener it set.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class SettingView_ViewBinding implements Unbinder {
  private SettingView target;

  /**
   * The four card views are kept separately so unbind can remove their listeners after the card
   * fields are nulled.
   */
  private View updateView;

  private View dataView;

  private View contactView;

  private View whatnewView;

  public SettingView_ViewBinding(SettingView target, View source) {
    this.target = target;

    View view;
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.m_root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mSwitchDialogPemberitahuan = Utils.findRequiredViewAsType(source, R.id.m_switch_dialog_pemberitahuan, "field 'mSwitchDialogPemberitahuan'", Switch.class);
    // Each clickable card is fetched as a plain View, cast to CardView for the field, then given a
    // debounced listener. The lookup and cast fail with the field name in the message if the id is
    // missing or the view is of another type.
    view = Utils.findRequiredView(source, R.id.m_card_update, "field 'mCardUpdate' and method 'onViewClicked'");
    target.mCardUpdate = Utils.castView(view, R.id.m_card_update, "field 'mCardUpdate'", CardView.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_card_data, "field 'mCardData' and method 'onViewClicked'");
    target.mCardData = Utils.castView(view, R.id.m_card_data, "field 'mCardData'", CardView.class);
    dataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_card_contact, "field 'mCardContact' and method 'onViewClicked'");
    target.mCardContact = Utils.castView(view, R.id.m_card_contact, "field 'mCardContact'", CardView.class);
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The notification card and the switch are bound without listeners; SettingView attaches the
    // switch's own listener itself.
    target.mCardNotf = Utils.findRequiredViewAsType(source, R.id.m_card_notf, "field 'mCardNotf'", CardView.class);
    view = Utils.findRequiredView(source, R.id.m_card_whatnew, "field 'mCardWhatnew' and method 'onViewClicked'");
    target.mCardWhatnew = Utils.castView(view, R.id.m_card_whatnew, "field 'mCardWhatnew'", CardView.class);
    whatnewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingView target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mSwitchDialogPemberitahuan = null;
    target.mCardUpdate = null;
    target.mCardData = null;
    target.mCardContact = null;
    target.mCardNotf = null;
    target.mCardWhatnew = null;

    // Listeners are removed so the cards stop referencing this binding and, through it, the
    // activity.
    updateView.setOnClickListener(null);
    updateView = null;
    dataView.setOnClickListener(null);
    dataView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    whatnewView.setOnClickListener(null);
    whatnewView = null;
  }
}
