/*
 * Error screen bound through ButterKnife; of its buttons, only OK has a handler, and it closes the
 * screen with finish().
 */
package id.co.teldarel.apktdev.utils.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import id.co.teldarel.apkt.R;

public class ErrorHandlerView extends AppCompatActivity {

  @BindView(R.id.m_btn_call)
  Button mBtnCall;
  @BindView(R.id.m_btn_restart)
  Button mBtnRestart;
  @BindView(R.id.activity_eror_handler_view)
  LinearLayout activityErorHandlerView;
  @BindView(R.id.m_btn_ok)
  Button mBtnOk;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_error_handler_view);
    // Binding after setContentView lets ErrorHandlerView_ViewBinding find all four views; any
    // missing one makes this call throw.
    ButterKnife.bind(this);
  }

  @OnClick(R.id.m_btn_ok)
  public void onViewClicked() {
    finish();
  }
}
