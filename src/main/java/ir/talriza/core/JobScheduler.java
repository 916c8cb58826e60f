package ir.talriza.core;

import ir.talriza.core.scheduler.JobFactory;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs named one-time jobs, built by the registered factories, in the background. Jobs are grouped
 * by tag so that the pending ones can be cancelled together.
 */
public interface JobScheduler {

    void registerJobFactory(String name, JobFactory jobFactory);

    void oneTimeJob(String tag, String jobName, Map<String, Object> data);

    void oneTimeJob(String tag, String jobName, Map<String, Object> data, long delay, TimeUnit timeUnit);

    void cancelAllJobByTag(String tag);
}
