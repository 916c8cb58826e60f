package ir.talriza.core.scheduler;

import android.content.Context;

import java.util.Map;

/**
 * A job the scheduler runs, with the context and data it was built with.
 */
public abstract class RunnableJob implements Runnable {
    private final Context context;
    private final Map<String, Object> data;

    public RunnableJob(Context context, Map<String, Object> data) {
        this.context = context;
        this.data = data;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getData() {
        return data;
    }

    @Override
    public abstract void run();
}
