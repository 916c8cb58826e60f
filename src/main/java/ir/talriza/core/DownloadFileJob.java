/*
 * Scheduler job that streams a URL into a private cache file and then broadcasts the outcome. The
 * reply goes out after the try block, so it is sent whether or not the download worked.
 */
package ir.talriza.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.goebl.david.Response;
import com.norroza.anlogger.AnLogger;

import ir.talriza.core.scheduler.RunnableJob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Downloads "ru" into the app's cache as "f_n" + "f_e" and answers the "j_l_i" receiver with the
 * file's path, or an empty path when the download failed.
 */
public class DownloadFileJob extends RunnableJob {

    public DownloadFileJob(Context context, Map<String, Object> data) {
        super(context, data);
    }

    @Override
    public void run() {
        String url = (String) getData().get("ru");
        String fileName = (String) getData().get("f_n") + getData().get("f_e");
        DataAccessImpl dataAccess = DataAccessImpl.getInstance();
        // Stays empty unless every step succeeds, so any failure reaches the receiver as an empty
        // path.
        String path = "";
        try {
            File file = dataAccess.openFile(getContext(), DataAccessImpl.StorageType.STORAGE_METHOD_PRIVATE, fileName);
            // ensureSuccess turns a non-2xx answer into an exception, so an error page is never
            // saved as the file.
            Response<InputStream> response = DavidWebb.getInstance().getWebb().get(url).ensureSuccess().asStream();
            // Both streams close even when the copy fails midway.
            try (InputStream inputStream = response.getBody(); OutputStream outputStream = new FileOutputStream(file)) {
                Utility.copy(inputStream, outputStream);
            }
            // Read only after the copy has finished.
            path = dataAccess.getAbsolutePath(getContext(), DataAccessImpl.StorageType.STORAGE_METHOD_PRIVATE, fileName);
        } catch (Exception e) {
            AnLogger.error(Constant.ADAD_LOG_TAG, "Can't download " + url + ", " + e);
        }
        Bundle bundle = new Bundle();
        bundle.putString("m", "m_f_d");
        bundle.putString("data", path);
        MessageSender messageSender = new LocalBroadcastManagerMessageSenderImpl(LocalBroadcastManager.getInstance(getContext()));
        // The message id becomes the broadcast action, so only receivers registered for that id
        // get the path.
        messageSender.setMessageId((String) getData().get("j_l_i"));
        messageSender.setData(bundle);
        messageSender.sendMessage();
    }
}
