package id.co.teldarel.apktdev.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import id.co.teldarel.apkt.R;
import id.co.teldarel.apktdev.config.ApiParams;
import id.co.teldarel.apktdev.config.ApiRequest;
import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.config.XmlParser;
import id.co.teldarel.apktdev.utils.helper.DateTimeUtil;
import id.co.teldarel.apktdev.utils.helper.SettingsStore;
import id.co.teldarel.apktdev.utils.ui.KeyboardUtil;
import id.co.teldarel.apktdev.utils.ui.ProgressDialogHelper;
import id.co.teldarel.apktdev.utils.ui.SnackbarHelper;

import io.realm.Realm;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Changes the logged-in user's password. The three fields are checked on the device before the
 * request is sent, and the server's reply decides success or failure.
 */
public class ChangePasswordView extends AppCompatActivity
{
    @BindView(R.id.m_txt_oldpass)
    EditText mTxtOldpass;
    @BindView(R.id.m_txt_new_pass)
    EditText mTxtNewPass;
    @BindView(R.id.m_txt_new_pass_conf)
    EditText mTxtNewPassConf;
    @BindView(R.id.m_root_layout)
    LinearLayout mRootLayout;

    private Realm realm;
    /**
     * getBody reads these fields at send time, so the save action must set them before it calls
     * changePasswordRequest.send().
     */
    private String username, oldPassword, newPassword, newPasswordConfirm;

    private ProgressDialogHelper loadingDialog;

    // Change password request
    private ApiRequest changePasswordRequest = new ApiRequest(Endpoints.getWsdlUrl(), new ApiRequest.ResponseCallback()
    {
        // loadingDialog is created in onCreate. The request is only sent from the save action,
        // which comes after onCreate, so the dialog exists when this runs.
        @Override
        public void onStart()
        {
            loadingDialog.show();
        }

        @Override
        public String getBody()
        {
            return ApiParams.buildChangePasswordRequest(username, oldPassword, newPassword);
        }

        @Override
        public void onResponse(String body)
        {
            // Dismiss loading dialog
            loadingDialog.dismiss();

            /*
                The response escapes its XML markup, so &lt; and &gt; are turned back
                into < and > before the string is parsed as XML
             */
            String result = body;
            result = result.replace("&lt;", "<");
            result = result.replace("&gt;", ">");

            /*
                Parse string response using XmlParser and find <SUCCESS> tag
                If <SUCCESS> value is True the password was changed,
                otherwise the <MESSAGE> value is shown
             */
            XmlParser parser = new XmlParser();
            Document doc = parser.parse(result);
            // The reply must contain an APKT element. Only the first one is read, for both SUCCESS
            // and MESSAGE.
            NodeList nodeList = doc.getElementsByTagName("APKT");

            Element fstElm = (Element) nodeList.item(0);
            String success = parser.getValue(fstElm, "SUCCESS");
            // The match is exact and case-sensitive. Only "True" counts as success; "true" or any
            // other text goes to the MESSAGE branch.
            if (success.equals("True"))
            {
                // Perubahan password berhasil
                mTxtNewPass.setText("");
                mTxtNewPassConf.setText("");
                mTxtOldpass.setText("");
                SnackbarHelper.showSuccessMessage(mRootLayout, "Perubahan password berhasil.");

            } else
            {
                // Show the server message
                String message = parser.getValue(fstElm, "MESSAGE");
                SnackbarHelper.showErrorMessage(mRootLayout, message);
            }
        }

        @Override
        public void onError(String body)
        {
            // Dismiss dialog
            loadingDialog.dismiss();

            // A transport failure leaves the fields untouched and shows a fixed connection message
            // instead of a server message.
            SnackbarHelper.showErrorMessage(mRootLayout, "Tidak dapat konek ke server, periksa internet Anda dan coba lagi.");
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_view);
        // Binding butterknife
        ButterKnife.bind(this);

        // RealmDatabase instance
        realm = Realm.getDefaultInstance();

        // Fetch username from database
        username = SettingsStore.getSetting(realm, "username");

        // Customize loading dialog
        loadingDialog = new ProgressDialogHelper(this, "Autentikasi ...");

        // Setup toolbar
        setupToolbar();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        realm.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.change_password_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Check device use auto time
        if (!DateTimeUtil.checkAutoTime(this))
            return true;

        // Hide keyboard
        KeyboardUtil.hideKeyboard(this);

        // Get item id
        int id = item.getItemId();

        // Action simpan
        if (id == R.id.action_simpan)
        {
            // Set value
            newPassword = mTxtNewPass.getText().toString();
            oldPassword = mTxtOldpass.getText().toString();
            newPasswordConfirm = mTxtNewPassConf.getText().toString();

            // Field validation
            if(TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPasswordConfirm))
            {
                SnackbarHelper.showErrorMessage(mRootLayout, "Semua field harus terisi.");

            }else
            {
                // The comparison is exact and case-sensitive, with no trimming. "abc " and "abc"
                // do not match.
                if (!newPassword.equals(newPasswordConfirm))
                {
                    SnackbarHelper.showErrorMessage(mRootLayout, "Password baru dan Konfirmasi password baru tidak sesuai.");

                } else
                {
                    // Update password or change password
                    changePasswordRequest.send();
                }
            }

            return true;
        }

        // Every other menu item is also reported as handled.
        return true;
    }

    /**
     * Toolbar setup.
     */
    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }
}
