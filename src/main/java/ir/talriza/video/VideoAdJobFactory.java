/*
 * Builds scheduler jobs by name: only VideoConstant.JOB_NAME_FETCH_VIDEO_AD yields a
 * FetchVideoAdRunnableJob built from the context and data.
 */
package ir.talriza.video;

import android.content.Context;

import ir.talriza.core.scheduler.JobFactory;
import ir.talriza.core.scheduler.RunnableJob;
import ir.talriza.video.scheduler.FetchVideoAdRunnableJob;

import java.util.Map;

/**
 * This class is responsible for creating video ad jobs
 *
 */

public class VideoAdJobFactory implements JobFactory {

    @Override
    public RunnableJob getJob(Context context, String jobName, Map<String, Object> data) {
        // Any other job name returns null; a null jobName throws NullPointerException in the
        // string switch.
        RunnableJob runnableJob = null;
        switch (jobName) {
            case VideoConstant.JOB_NAME_FETCH_VIDEO_AD:
                runnableJob = new FetchVideoAdRunnableJob(context, data);
                break;
        }
        return runnableJob;
    }
}
