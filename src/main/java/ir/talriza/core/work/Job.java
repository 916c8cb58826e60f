/*
 * One unit of work, run by doJob, which reports its outcome as a JobResult.
 */
package ir.talriza.core.work;

public interface Job {
    JobResult doJob();
}
