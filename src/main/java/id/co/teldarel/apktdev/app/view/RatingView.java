/*
 * Shows a rating screen for one report. onCreate reads the report number from the no_laporan extra
 * into a text view and prepares a progress dialog, and the submit button closes the screen with a
 * thank-you toast. A Realm instance is opened in onCreate and closed in onDestroy.
 */
package id.co.teldarel.apktdev.app.view;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.utils.ui.ProgressDialogHelper;

import io.realm.Realm;

public class RatingView extends AppCompatActivity {

    @BindView(R.id.m_txt_no_gangguan)
    TextView mTxtNoGangguan;
    @BindView(R.id.m_ratingbar)
    RatingBar mRatingbar;
    @BindView(R.id.m_txt_review)
    EditText mTxtReview;
    @BindView(R.id.m_txt_submit)
    Button mTxtSubmit;
    private Realm realm;
    private String reportNumber;
    private ProgressDialogHelper progressDialog;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    /**
     * Must run after onCreate has read reportNumber, since it copies that value into the header
     * text.
     */
    private void setupViews() {
        progressDialog = new ProgressDialogHelper(this, "Mengirim rating ...");
        mTxtNoGangguan.setText(reportNumber);
    }

    public RatingView() {
        Endpoints.getWsdlUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_view);
        ButterKnife.bind(this);

        realm = Realm.getDefaultInstance();

        // Null when the extra is absent; TextView.setText(null) then shows empty text.
        reportNumber = getIntent().getStringExtra("no_laporan");

        setupToolbar();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Finishes through the back handling before the toast is shown. The toast still appears
     * because it is not tied to the activity window.
     */
    @OnClick(R.id.m_txt_submit)
    public void onViewClicked() {
        onBackPressed();
        Toast.makeText(this, "Terima Kasih!", Toast.LENGTH_SHORT).show();
    }
}
