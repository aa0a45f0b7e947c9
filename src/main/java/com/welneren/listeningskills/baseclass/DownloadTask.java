package com.welneren.listeningskills.baseclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.FileUtils;
import com.welneren.listeningskills.common.Utils;
import com.welneren.listeningskills.interfaces.onDownloadEpisodeComplete;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private PowerManager.WakeLock mWakeLock;
    private ProgressDialog mProgressDialog;
    private String episodeId;
    private onDownloadEpisodeComplete listener;
    public DownloadTask(Context context, onDownloadEpisodeComplete listener, String episodeId, ProgressDialog progressDialog) {
        this.context = context;
        this.episodeId = episodeId;
        this.mProgressDialog = progressDialog;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        int count;
        InputStream input1 = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        HttpURLConnection connection2 = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // fall back to the second url
                try {
                    URL url2 = new URL(sUrl[1]);
                    connection2 = (HttpURLConnection) url2.openConnection();
                    connection.disconnect();
                    connection = connection2;
                    connection2.connect();
                    if (connection2.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "Server returned HTTP " + connection2.getResponseCode()
                                + " " + connection2.getResponseMessage();
                    }
                } catch (Exception e) {
                    // report the status of the last connection that was opened
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }
            }
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();
            // download the file
            input1 = connection.getInputStream();
            // create folder if not exists
            //part save to local storage
            File mRootDir = null;
            if (Utils.getUserSettings().getSyncSource() == 1  && FileUtils.isExternalStorageWritable() && FileUtils.isStoragePermissionGranted(context)){
                File rootFile = Environment.getExternalStorageDirectory();
                String filePath = rootFile.getAbsolutePath() + "/VOA";
                mRootDir = new File(filePath);
            } else {
                mRootDir = new File(AppController.getInstance().getContext().getFilesDir(), "VOA");
            }
            if (!mRootDir.exists()) {
                mRootDir.mkdirs();
            }
            File file1 = new File(mRootDir,episodeId + ".mp3");
            output = new FileOutputStream(file1);
            byte data[] = new byte[4096];
            long total = 0;
            while ((count = input1.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    input1.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                {
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input1 != null)
                    input1.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        mProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }

    /** A cancelled task gets no onPostExecute, so the lock and the dialog are let go here. */
    @Override
    protected void onCancelled() {
        mWakeLock.release();
        mProgressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        mProgressDialog.dismiss();
        if (result != null) {
            listener.onDownloadEpisodeComplete(false);
        } else {
            listener.onDownloadEpisodeComplete(true);
        }
    }
}
