/*
 * Binds BreakActivity's switch and duration text to the views with ids switch_break and
 * durasi_text under the given root view; unbind clears both fields.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class BreakActivity_ViewBinding implements Unbinder {
  private BreakActivity target;

  public BreakActivity_ViewBinding(BreakActivity target, View source) {
    this.target = target;

    target.mSwitchBreak = Utils.findRequiredViewAsType(source, R.id.switch_break, "field 'mSwitchBreak'", Switch.class);
    target.mDurasiText = Utils.findRequiredViewAsType(source, R.id.durasi_text, "field 'mDurasiText'", TextView.class);
  }

  @Override
  public void unbind() {
    BreakActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchBreak = null;
    target.mDurasiText = null;
  }
}
