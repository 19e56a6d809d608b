/*
 * Binds the rating screen's four views and routes clicks on the submit button to onViewClicked,
 * undoing both on unbind.
 */
package id.co.teldarel.apktdev.app.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import id.co.teldarel.apkt.R;

public class RatingView_ViewBinding implements Unbinder {
  private RatingView target;

  /**
   * Kept so unbind can detach the click listener after the button field itself has been nulled.
   */
  private View submitView;

  public RatingView_ViewBinding(RatingView target, View source) {
    this.target = target;

    View view;
    target.mTxtNoGangguan = Utils.findRequiredViewAsType(source, R.id.m_txt_no_gangguan, "field 'mTxtNoGangguan'", TextView.class);
    target.mRatingbar = Utils.findRequiredViewAsType(source, R.id.m_ratingbar, "field 'mRatingbar'", RatingBar.class);
    target.mTxtReview = Utils.findRequiredViewAsType(source, R.id.m_txt_review, "field 'mTxtReview'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_txt_submit, "field 'mTxtSubmit' and method 'onViewClicked'");
    target.mTxtSubmit = Utils.castView(view, R.id.m_txt_submit, "field 'mTxtSubmit'", Button.class);
    submitView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one already handled, so a
    // quick double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RatingView target = this.target;
    // Throws on a second call. The listener is cleared last so the button no longer points back at
    // the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtNoGangguan = null;
    target.mRatingbar = null;
    target.mTxtReview = null;
    target.mTxtSubmit = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
