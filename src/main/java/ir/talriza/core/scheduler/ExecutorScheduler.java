/*
 * Builds named jobs through registered JobFactory objects and runs them on a pool of four
 * scheduled threads, keeping each job's Future under the caller's tag so cancelAllJobByTag can
 * cancel them. oneTimeJob tries the factories in the HashMap's iteration order and uses the first
 * non-null job it gets. One instance per process is made lazily, and the methods that touch both
 * maps are synchronized on it.
 */
package ir.talriza.core.scheduler;

import android.content.Context;

import com.norroza.anlogger.AnLogger;

import ir.talriza.core.JobScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's scheduler: a job is built by the first registered factory that knows its name and runs
 * on a background thread after its delay. Pending jobs can be cancelled by tag.
 */
public final class ExecutorScheduler implements JobScheduler {
    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance.
     */
    private static volatile ExecutorScheduler instance;

    private final Context context;
    private final Map<String, JobFactory> jobFactories = new HashMap<>();
    private final Map<String, List<Future<?>>> jobsByTag = new HashMap<>();
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);

    private ExecutorScheduler(Context context) {
        this.context = context;
    }

    public static ExecutorScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (ExecutorScheduler.class) {
                if (instance == null) {
                    // Only the first call's context is used, and only its application context, so
                    // no activity is held by the singleton.
                    instance = new ExecutorScheduler(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void registerJobFactory(String name, JobFactory jobFactory) {
        // A second registration under the same name replaces the first.
        jobFactories.put(name, jobFactory);
    }

    @Override
    public void oneTimeJob(String tag, String jobName, Map<String, Object> data) {
        oneTimeJob(tag, jobName, data, 0, TimeUnit.SECONDS);
    }

    @Override
    public synchronized void oneTimeJob(String tag, String jobName, Map<String, Object> data, long delay, TimeUnit timeUnit) {
        RunnableJob job = null;
        for (JobFactory jobFactory : jobFactories.values()) {
            job = jobFactory.getJob(context, jobName, data);
            if (job != null) {
                break;
            }
        }
        // A job that no factory knows is logged and dropped before any tag entry is made.
        if (job == null) {
            AnLogger.error("ADAD_SDK", "No job factory is registered for job " + jobName);
            return;
        }
        final RunnableJob runnableJob = job;
        List<Future<?>> jobs = jobsByTag.get(tag);
        if (jobs == null) {
            jobs = new ArrayList<>();
            jobsByTag.put(tag, jobs);
        }
        // Pruning finished futures keeps a long-lived tag's list from growing with every job
        // scheduled under it.
        jobs.removeIf(Future::isDone);
        jobs.add(executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Catching here makes a failing job show up in the log instead of only inside its
                // Future.
                try {
                    runnableJob.run();
                } catch (Exception e) {
                    AnLogger.error("ADAD_SDK", "Job " + jobName + " failed, " + e);
                }
            }
        }, delay, timeUnit));
    }

    @Override
    public synchronized void cancelAllJobByTag(String tag) {
        List<Future<?>> jobs = jobsByTag.remove(tag);
        if (jobs != null) {
            for (Future<?> job : jobs) {
                // cancel(false) stops jobs that have not started yet; a job already running
                // finishes.
                job.cancel(false);
            }
        }
    }
}
