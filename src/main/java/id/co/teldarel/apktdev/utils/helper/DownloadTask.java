/*
 * Downloads the app package in the background and opens the system installer on it. onPreExecute
 * shows a progress dialog, and doInBackground streams the file to app storage and sets
 * downloadSucceeded. onPostExecute, back on the main thread, then dismisses the dialog and either
 * starts the install or shows an error snackbar. Parameters passed to execute are ignored, because
 * the address always comes from Endpoints.getApkUrl.
 */
package id.co.teldarel.apktdev.utils.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import id.co.teldarel.apktdev.config.Endpoints;
import id.co.teldarel.apktdev.utils.ui.ProgressDialogHelper;
import id.co.teldarel.apktdev.utils.ui.SnackbarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, String, String> {
    private Activity activity;
    private ProgressDialogHelper progressDialog;
    /**
     * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after
     * doInBackground finishes. It starts false, so any path that never reaches the length check
     * counts as failure.
     */
    private boolean downloadSucceeded = false;
    private File apkFile;
    private View anchorView;

    public DownloadTask(Activity activity, View view) {
        this.activity = activity;
        this.anchorView = view;
        this.progressDialog = new ProgressDialogHelper(activity, "Mengunduh ...");
    }

    @Override
    protected String doInBackground(String... params) {
        int count;
        try {
            URL url = new URL(Endpoints.getApkUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // connect does not check the HTTP status. For an error status, getInputStream throws
            // IOException, and that ends as a failed download.
            connection.connect();

            // Always the same name in the same folder. FileOutputStream truncates the file, so a
            // new download replaces the previous one.
            this.apkFile = new File(FileStorage.getDirectory(this.activity, "directory"), "Mobile_APKT.apk");
            if (this.apkFile.createNewFile()) {
                this.apkFile.createNewFile();
            }

            // The streams and the connection are closed also when a read or write fails.
            try (FileOutputStream fos = new FileOutputStream(this.apkFile);
                 InputStream is = connection.getInputStream()) {
                int lengthOfFile = connection.getContentLength();
                byte[] buffer = new byte[1024];
                int tmp = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                    // tmp counts the bytes written and is compared below with the advertised
                    // length; for a 5,000-byte reply it must reach exactly 5000.
                    tmp = tmp + count;
                }

                fos.close();
                // A stream that ended early leaves the download failed. Without a length (-1, as
                // Android gives for a gzip or chunked reply) a cut-off stream throws instead.
                if (lengthOfFile < 0 || tmp == lengthOfFile) {
                    this.downloadSucceeded = true;
                }
            } finally {
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            this.downloadSucceeded = false;
            e.printStackTrace();
        } catch(IOException e) {
            this.downloadSucceeded = false;
            e.printStackTrace();
        }
        // The return value is unused, because the outcome travels through downloadSucceeded.
        return null;
    }

    @Override
    protected void onPostExecute(String file_url) {
        super.onPostExecute(file_url);
        this.progressDialog.dismiss();

        if (this.downloadSucceeded) {
            // Apps targeting Android 7 or later may not pass file URIs to other apps, so the file
            // is shared through a FileProvider content URI with read permission granted. The
            // authority must match a provider the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(activity, "id.co.teldarel.apkt.provider", this.apkFile);
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(apkUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.activity.startActivity(intent);
            } else {
                Uri apkUri = Uri.fromFile(this.apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(intent);
            }
        } else {
            SnackbarHelper.showErrorMessage(this.anchorView, "Gagal update, coba beberapa saat lagi.");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.show();
    }
}
