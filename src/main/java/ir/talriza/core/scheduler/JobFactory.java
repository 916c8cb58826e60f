package ir.talriza.core.scheduler;

import android.content.Context;

import java.util.Map;

/**
 * Builds the job registered under a name, or returns null when the name is not its own.
 */
public interface JobFactory {
    RunnableJob getJob(Context context, String jobName, Map<String, Object> data);
}
