/*
 * Info screen with two actions that share one click handler: the phone button places a call at
 * once and the close icon acts like Back. ButterKnife.bind wires the views and clicks, with
 * DialogInfo_ViewBinding doing the lookups and listeners.
 */
package id.co.teldarel.apktdev.utils.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import id.co.teldarel.apkt.R;

public class DialogInfo extends AppCompatActivity {

  @BindView(R.id.m_img_close)
  ImageView mImgClose;
  @BindView(R.id.m_btn_sendmail)
  Button mBtnSendmail;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialog_info);
    // This must follow setContentView, because the binding looks up the views in the inflated
    // layout and throws if either is missing.
    ButterKnife.bind(this);

  }

  /**
   * Dispatches on the clicked view's id. ACTION_CALL dials without showing the dialer, which
   * Android allows only with the CALL_PHONE permission; the annotation only silences the lint
   * check for that. Any other id matches no case and does nothing.
   */
  @SuppressLint("MissingPermission") @OnClick({ R.id.m_btn_sendmail, R.id.m_img_close }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.m_btn_sendmail:
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:0215550123"));
        startActivity(intent);
        break;
      case R.id.m_img_close:
        onBackPressed();
        break;
    }
  }
}
