/*
 * Connects EisHomeFragment's three card fields to their views and sends each card's clicks to the
 * fragment's onViewClicked. For each card, the constructor finds the view by id, casts it to
 * CardView for the field, keeps the raw view privately and sets a debouncing click listener on it.
 * unbind nulls the fragment's fields, then removes the listeners through the kept views. Each
 * binder can be unbound only once.
 */
package id.co.teldarel.apktdev.app.fragment;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class EisHomeFragment_ViewBinding implements Unbinder {
  private EisHomeFragment target;

  /**
   * Kept apart from the fragment's fields so that unbind can still reach the view to remove its
   * listener after those fields are nulled.
   */
  private View petaPanasButtonView;

  private View nearbyWOButtonView;

  private View pemeliharaanButtonView;

  public EisHomeFragment_ViewBinding(final EisHomeFragment target, View source) {
    this.target = target;

    View view;
    // Looks the view up once as a plain View, then casts it for the field, so one lookup serves
    // both the field and the listener. A missing id, or a view that is not a CardView, throws
    // here.
    view = Utils.findRequiredView(source, R.id.peta_panas_button, "field 'petaPanasButton' and method 'onViewClicked'");
    target.petaPanasButton = Utils.castView(view, R.id.peta_panas_button, "field 'petaPanasButton'", CardView.class);
    petaPanasButtonView = view;
    // The debouncing listener ignores a second click that arrives before the first has been handed
    // off. A quick double tap therefore does not commit two fragment transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes on the clicked view itself, because onViewClicked chooses what to do by its id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.nearby_wo_button, "field 'nearbyWOButton' and method 'onViewClicked'");
    target.nearbyWOButton = Utils.castView(view, R.id.nearby_wo_button, "field 'nearbyWOButton'", CardView.class);
    nearbyWOButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.pemeliharaan_button, "field 'pemeliharaanButton' and method 'onViewClicked'");
    target.pemeliharaanButton = Utils.castView(view, R.id.pemeliharaan_button, "field 'pemeliharaanButton'", CardView.class);
    pemeliharaanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EisHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.petaPanasButton = null;
    target.nearbyWOButton = null;
    target.pemeliharaanButton = null;

    // The anonymous listener captured target, so removing it cuts the view's last link back to the
    // fragment.
    petaPanasButtonView.setOnClickListener(null);
    petaPanasButtonView = null;
    nearbyWOButtonView.setOnClickListener(null);
    nearbyWOButtonView = null;
    pemeliharaanButtonView.setOnClickListener(null);
    pemeliharaanButtonView = null;
  }
}
