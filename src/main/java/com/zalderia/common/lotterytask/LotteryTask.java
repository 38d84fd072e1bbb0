/*
 * Runs a background job on a shared thread pool and hands its return value, or anything it threw,
 * to callbacks on the main thread. One lazily created instance keeps four maps keyed by a task id:
 * the job, the done callback, the error callback and, for attached tasks, the owning activity.
 * Callers must go ticket → withBackground → optional callbacks → start. The worker thread posts a
 * Message carrying a TaskResult to a main-looper handler. The handler removes every entry for that
 * id before invoking one callback. When an observed activity is destroyed, only the ids recorded
 * for it are dropped.
 */
package com.zalderia.common.lotterytask;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentActivity;

import com.zalderia.common.core.SafeHandler;
import com.zalderia.common.core.ThreadPools;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a task in the background and delivers its result or error on the main thread.
 */
public class LotteryTask implements LifecycleObserver {

    /**
     * WHAT_DONE and WHAT_ERROR are the Message.what codes that tell handleMessage whether the
     * result is a return value or a Throwable.
     */
    private static final Integer DEFAULT_ID = 102;
    private static final int WHAT_DONE = 17;
    private static final int WHAT_ERROR = 34;

    /**
     * These maps are concurrent because the worker thread reads backgroundTasks while the main
     * thread adds and removes entries.
     */
    private Map<Integer, BackgroundTask> backgroundTasks;
    private Map<Integer, DoneCallback> doneCallbacks;
    private Map<Integer, ErrorCallback> errorCallbacks;
    /**
     * The activity each attached task belongs to, so that its destroy drops only its own tasks.
     */
    private Map<Integer, LifecycleOwner> owners;

    /**
     * The counter is static and uses getAndIncrement, so ids start at 0 and each ticket in the
     * process gets a distinct one.
     */
    private static AtomicInteger nextId = new AtomicInteger(0);
    private TaskResult pending = null;
    private SafeHandler handler;


    private LotteryTask() {
        backgroundTasks = new ConcurrentHashMap<>();
        doneCallbacks = new ConcurrentHashMap<>();
        errorCallbacks = new ConcurrentHashMap<>();
        owners = new ConcurrentHashMap<>();
        // The handler is bound to the main looper, so callbacks run on the main thread even though
        // the instance may first be created elsewhere.
        handler = new SafeHandler(Looper.getMainLooper(), this::handleMessage);
    }

    /**
     * Returns false for messages whose obj is not a TaskResult, leaving them unhandled. Otherwise
     * the job and both callbacks for the id are removed, so each task reports at most once and the
     * maps do not grow.
     */
    private boolean handleMessage(Message msg) {
        if (!(msg.obj instanceof TaskResult)) {
            return false;
        }
        if (msg.what == WHAT_DONE) {
            TaskResult result = (TaskResult) msg.obj;
            backgroundTasks.remove(result.taskId);
            errorCallbacks.remove(result.taskId);
            DoneCallback done = doneCallbacks.remove(result.taskId);
            if (done != null) {
                done.whenDone(result.result);
            }
        } else if (msg.what == WHAT_ERROR) {
            TaskResult result = (TaskResult) msg.obj;
            backgroundTasks.remove(result.taskId);
            doneCallbacks.remove(result.taskId);
            ErrorCallback error = errorCallbacks.remove(result.taskId);
            // The instanceof check only matters for messages sent through post by other code,
            // since runTask always wraps a Throwable under WHAT_ERROR.
            if (error != null && result.result instanceof Throwable) {
                error.whenBroken((Throwable) result.result);
            }
        }
        clearPending();
        return true;
    }

    /**
     * The instance is shared, so destroying an observed activity drops the tasks and callbacks
     * attached to that activity only. Their results arriving later find no callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        clearPending();
        // Ids are collected first by identity comparison with the destroyed owner, then removed
        // from every map, so tasks of other live activities survive.
        Set<Integer> ids = new HashSet<>();
        for (Map.Entry<Integer, LifecycleOwner> entry : owners.entrySet()) {
            if (entry.getValue() == owner) ids.add(entry.getKey());
        }
        owners.keySet().removeAll(ids);
        if (backgroundTasks != null) {
            backgroundTasks.keySet().removeAll(ids);
        }
        if (doneCallbacks != null) {
            doneCallbacks.keySet().removeAll(ids);
        }
        if (errorCallbacks != null) {
            errorCallbacks.keySet().removeAll(ids);
        }
    }

    private static LotteryTask getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Attach to an activity, register a lifecycle observer
     *
     * @param activity Support v4 activity
     * @return A task creater, can add background task
     */
    @MainThread
    public static TaskTicket attach(@NonNull FragmentActivity activity) {
        // The same shared instance observes every attached activity, so onDestroy receives the
        // owner to tell them apart.
        activity.getLifecycle().addObserver(getInstance());
        TaskTicket ticket = getTask();
        // Only tickets made here are linked to an owner; tickets from getTask are never dropped by
        // a destroy.
        getInstance().owners.put(ticket.taskId, activity);
        return ticket;
    }

    /**
     * Create a task
     *
     * @return A task creater, can add background task
     */
    @MainThread
    public static TaskTicket getTask() {
        return getInstance().createTicket();
    }

    /**
     * Send a message, which can be handled
     *
     * @param message A message instance
     */
    @WorkerThread
    public static void post(@NonNull Message message) {
        getInstance().handler.sendMessage(message);
    }

    private TaskTicket createTicket() {
        pending = new TaskResult(DEFAULT_ID, new Object());
        // Each call returns a new ticket, e.g. the first ticket gets id 0 and the next gets id 1.
        return new TaskTicket(nextId.getAndIncrement());
    }

    private void clearPending() {
        if (pending == null) {
            return;
        }
        pending.taskId = 0;
        pending.result = null;
        pending = null;
    }

    private Runnable createRunnable(@NonNull Integer id) {
        return () -> runTask(id);
    }

    /**
     * If the job was already removed, for example by its activity's destroy, nothing is posted and
     * no callback fires. Catching Throwable also turns Errors into WHAT_ERROR results.
     */
    private void runTask(Integer id) {
        if (backgroundTasks.containsKey(id)) {
            Message message = Message.obtain();
            try {
                message.what = WHAT_DONE;
                // A null return from onBackground is delivered to the done callback as null.
                message.obj = new TaskResult(id, backgroundTasks.get(id).onBackground());
            } catch (Throwable e) {
                message.what = WHAT_ERROR;
                message.obj = new TaskResult(id, e);
            }
            post(message);
        }
    }

    /**
     * The holder idiom defers construction until the first getInstance call and relies on class
     * initialisation to create exactly one instance.
     */
    private static class Holder {
        static final LotteryTask INSTANCE = new LotteryTask();
    }

    /**
     * TaskBuilder is an inner class, so its setters write straight into the shared maps. Both
     * callbacks are optional, and setting one again replaces the previous callback for the id.
     */
    public class TaskBuilder {

        private Integer taskId;

        private TaskBuilder(Integer taskId) {
            this.taskId = taskId;
        }

        public TaskBuilder setDoneCallback(@NonNull DoneCallback done) {
            doneCallbacks.put(taskId, done);
            return this;
        }

        public TaskBuilder setErrorCallback(@NonNull ErrorCallback error) {
            errorCallbacks.put(taskId, error);
            return this;
        }

        /**
         * Each call submits another run of the same id to the pool.
         */
        public void start() {
            ThreadPools.getExecutor().execute(createRunnable(taskId));
        }
    }

    public class TaskTicket {
        private Integer taskId;

        private TaskTicket(Integer taskId) {
            this.taskId = taskId;
        }

        public TaskBuilder withBackground(@NonNull BackgroundTask background) {
            backgroundTasks.put(taskId, background);
            return new TaskBuilder(taskId);
        }
    }

    /**
     * Carries the task id and either the job's return value or the caught Throwable from the
     * worker thread to the main thread.
     */
    private class TaskResult {
        private Integer taskId;
        private Object result;

        private TaskResult(@NonNull Integer taskId, @Nullable Object result) {
            this.taskId = taskId;
            this.result = result;
        }
    }
}
