/*
 * Queues runnables under string group ids and runs them when executeGroup is later called for that
 * group; while disabled, it runs them at once instead. Each queued runnable sits in a
 * RunnableRecord that tracks how many runs are wanted and how many are done. The record also says
 * whether it may run only in the main process, and whether it runs inline or on a shared
 * five-thread scheduled pool after a delay. A record stays in its group's list until an
 * executeGroup pass finds its count reached, so it is removed one pass after its last run. The map
 * and the executor are shared through a lazily created singleton.
 */
package com.torbedor.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Description 运行Runnable的管理类，可以指定延时，指定执行的条件，指定执行的次数等。
 * 
 */
public class DelayedRunnableManager
{

    public static final String TAG = "DelayedRunnableManager";
    public static volatile DelayedRunnableManager sInstance;
    public static final String GROUP_ID_WEIBO_SDK_INIT = "group_id_weibo_sdk_init";
    public static final String GROUP_ID_BEFORE_CREATE_BUSINESSPROXY = "group_id_before_using_businessproxy";
    public static final String GROUP_ID_ACTIVITYBOOKSHELF_ONWINDOWFOCUSCHANGED = "group_id_activitybookshelf_onwindowfocuschanged";
    public static final String GROUP_ID_TTAD_SDK_INIT = "group_id_ttad_sdk_init";

    /**
     * Double-checked locking; the volatile field lets threads that skip the lock see a fully built
     * instance.
     */
    public static DelayedRunnableManager getInstance()
    {
        if (sInstance == null)
        {
            synchronized (DelayedRunnableManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new DelayedRunnableManager();
                }
            }
        }
        return sInstance;
    }

    public boolean enabled = true; // 为false时不再缓存Runnable，而是直接执行
    /**
     * Maps each group id to its records in scheduling order. A list is created on the first
     * schedule for its group and shrinks only through executeGroup or shutDown.
     */
    public HashMap<String, ArrayList<RunnableRecord>> delayedRunnableGroups = new HashMap<>();
    /**
     * Used only by records whose syncExecutionOnly is false.
     */
    public ScheduledExecutorService scheduledThreadPoolExecutor = Executors.newScheduledThreadPool(5);

    /**
     * 在相应的地方调用GROUP下的Runnable序列
     * 
     * @param groupID
     */
    public void executeGroup(String groupID)
    {
        // While disabled, stored records are neither run nor pruned, so they wait until the
        // manager is enabled again.
        if (!enabled)
        {
            return;
        }
        if (TextUtils.isEmpty(groupID) || !delayedRunnableGroups.containsKey(groupID))
        {
            return;
        }
        ArrayList<RunnableRecord> recordList = delayedRunnableGroups.get(groupID);
        Iterator<RunnableRecord> iterator = recordList.iterator();
        while (iterator.hasNext())
        {
            RunnableRecord record = iterator.next();
            // Each pass runs a record at most once. For example, an expectedExecutionCount of 2
            // needs two passes to run it and a third to remove it.
            if (record.shouldExecute(groupID))
            {
                record.execute();
            }
            else
            {
                // A record skipped only because this is not the main process has not reached its
                // count, so it is kept.
                if (record.executionCountReachedExpectation()) // 完成执行次数了，删除record
                {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // walking the list.
                    iterator.remove();
                }
            }
        }
    }

    public boolean scheduleDelayedRunnable(String groupID, Runnable runnable)
    {
        // Defaults: one run, main process only, inline execution, no delay.
        return scheduleDelayedRunnable(groupID, runnable, 1, true, true, 0);
    }

    public boolean scheduleDelayedRunnable(String groupID, Runnable runnable, long delayedMillis)
    {
        // syncExecutionOnly is true here, so execute runs the runnable inline and the stored
        // delayedMillis is not applied.
        return scheduleDelayedRunnable(groupID, runnable, 1, true, true, delayedMillis);
    }

    /**
     * 将Runnable遣送进运行的队列中待命。*/
    public boolean scheduleDelayedRunnable(String groupID, Runnable runnable, int expectedExecutionCount, boolean mainProcessOnly, boolean syncExecutionOnly, long delayedMillis)
    {
        // A blank group id or a null runnable gives false, and nothing is stored.
        if (TextUtils.isEmpty(groupID) || runnable == null)
        {
            return false;
        }
        if (!enabled)
        {
            // When disabled, the runnable runs right away on the calling thread, and count,
            // process and delay settings are ignored.
            runnable.run();
            return true;
        }
        if (delayedRunnableGroups.containsKey(groupID))
        {
            // Duplicates are matched by reference, so a different instance with equal behaviour is
            // still added.
            for (RunnableRecord existing : delayedRunnableGroups.get(groupID))
            {
                if (existing.runnable == runnable) // 若group下已经存在runnable，则返回
                {
                    return false;
                }
            }
        }
        LOG.I(TAG, "runnable scheduled, groupId = " + groupID + ", runnable = " + runnable);
        RunnableRecord record = new RunnableRecord();
        record.groupID = groupID;
        record.runnable = runnable;
        record.expectedExecutionCount = expectedExecutionCount;
        record.mainProcessOnly = mainProcessOnly;
        record.syncExecutionOnly = syncExecutionOnly;
        record.delayedMillis = delayedMillis;
        if (delayedRunnableGroups.containsKey(groupID)) // 若存在group的record列表，则添加后返回
        {
            ArrayList<RunnableRecord> recordList = delayedRunnableGroups.get(groupID);
            recordList.add(record);
        }
        else
        // 若不存在，则新建后返回
        {
            ArrayList<RunnableRecord> recordList = new ArrayList<>();
            recordList.add(record);
            delayedRunnableGroups.put(groupID, recordList);
        }
        return true;
    }

    /** 设为false后，scheduleDelayedRunnable不会将Runnable存进group中，而是直接调用Runnable；executeGroup也不再执行已存储的Runnable. */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void shutDown()
    {
        // Drops all pending records; after shutdown the executor rejects new tasks, so later async
        // executions fail.
        delayedRunnableGroups.clear();
        scheduledThreadPoolExecutor.shutdown();
    }

    /**
     * An inner class, so execute can reach the manager's shared executor.
     */
    public class RunnableRecord
    {

        public String groupID;
        public Runnable runnable;
        /**
         * A count of zero or less means the record never runs and is dropped on the first
         * executeGroup pass.
         */
        public int expectedExecutionCount = 0;
        public int alreadyExecutionCount = 0;
        public boolean mainProcessOnly = true;
        public boolean syncExecutionOnly = false;
        /**
         * Applies only to pool execution; inline runs ignore it.
         */
        public long delayedMillis = 0;

        public void execute()
        {
            LOG.I(TAG, "runnable ready to execute, groupId = " + groupID + ", runnable = " + runnable);
            LOG.I(TAG, syncExecutionOnly ? "sync" : "async by thread pool");
            if (syncExecutionOnly)
            {
                LOG.I(TAG, "runnable executing sync");
                runnable.run();
            }
            else
            {
                LOG.I(TAG, "runnable executing async by thread pool");
                scheduledThreadPoolExecutor.schedule(runnable, delayedMillis, TimeUnit.MILLISECONDS);
            }
            // A run is counted when dispatched, not when finished, so an async run counts before
            // its delay has passed.
            alreadyExecutionCount++;
        }

        public boolean executionCountReachedExpectation()
        {
            return alreadyExecutionCount >= expectedExecutionCount;
        }

        public boolean shouldExecute(String groupID)
        {
            // executeGroup always passes the record's own group, so this check matters only for
            // other callers.
            if (TextUtils.isEmpty(groupID) || !this.groupID.equals(groupID))
            {
                return false;
            }
            if (mainProcessOnly && !ProcessUtil.isMainProcess())
            {
                return false;
            }
            if (alreadyExecutionCount >= expectedExecutionCount)
            {
                return false;
            }
            return true;
        }
    }
}
