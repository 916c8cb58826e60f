/*
 * Reads the URL, listener id and force-update flag from the parameter map. It then runs a
 * FetchJsClientJob synchronously with a DavidWebb-backed client and a local-broadcast sender,
 * which sends the job's result message under that listener id.
 */
package ir.talriza.banner.scheduler;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.norroza.anlogger.AnLogger;

import ir.talriza.banner.work.FetchJsClientJob;
import ir.talriza.core.DavidWebb;
import ir.talriza.core.DavidWebbHttpClientImpl;
import ir.talriza.core.LocalBroadcastManagerMessageSenderImpl;
import ir.talriza.core.scheduler.RunnableJob;

import java.util.Map;

public class FetchJsClientRunnableJob extends RunnableJob {

    public FetchJsClientRunnableJob(Context context, Map<String, Object> params) {
        super(context, params);
    }

    @Override
    public void run() {
        AnLogger.debug("ADAD_SDK", "Fetch js client work started");
        String url = (String) getData().get("ru");
        String jobListenerId = (String) getData().get("j_l_i");
        // The flag must be present as a Boolean, because a missing key fails on unboxing rather
        // than defaulting to false.
        boolean forceUpdate = (boolean) getData().get("j_s_c_f_u");
        FetchJsClientJob fetchJsClientJob = new FetchJsClientJob.Builder(getContext(), new DavidWebbHttpClientImpl(DavidWebb.getInstance().getWebb()), url, jobListenerId)
                .setMessageSender(new LocalBroadcastManagerMessageSenderImpl(LocalBroadcastManager.getInstance(getContext())))
                .setForceUpdate(forceUpdate).build();
        fetchJsClientJob.doJob();
    }
}
