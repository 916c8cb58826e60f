/*
 * Maps a scheduler tag to the banner job to run: "FETCH_BANNER_AD" and "FETCH_JS_CLIENT" each
 * build a new job from the context and data map, while any other tag yields null, so callers must
 * handle a missing job.
 */
package ir.talriza.banner;

import android.content.Context;

import ir.talriza.banner.scheduler.FetchBannerAdRunnableJob;
import ir.talriza.banner.scheduler.FetchJsClientRunnableJob;
import ir.talriza.core.scheduler.JobFactory;
import ir.talriza.core.scheduler.RunnableJob;

import java.util.Map;

public class BannerAdJobFactory implements JobFactory {

    @Override
    public RunnableJob getJob(Context context, String tag, Map<String, Object> data) {
        RunnableJob runnableJob = null;
        switch (tag) {
            case "FETCH_BANNER_AD":
                runnableJob = new FetchBannerAdRunnableJob(context, data);
                break;
            case "FETCH_JS_CLIENT":
                runnableJob = new FetchJsClientRunnableJob(context, data);
                break;
            default:
                break;
        }
        return runnableJob;
    }

}
