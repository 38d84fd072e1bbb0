/*
 * Wraps an Android Handler so that posted Runnables can later be cancelled by identity, and
 * messages reach a Handler.Callback only through a weak reference. Each post wraps the Runnable in
 * a TaskNode, inserted right after the taskList sentinel in a doubly linked list guarded by one
 * shared lock. The handler receives the node's CancelableTask instead of the Runnable. When a
 * wrapper runs it unlinks its node first, and removeCallbacks finds the node, unlinks it and
 * removes the same wrapper from the handler queue.
 */
package com.zalderia.common.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SafeHandler
 */
public class SafeHandler {
    /**
     * The same lock instance is passed to every TaskNode, so all list edits on this handler are
     * serialized.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Sentinel head with a null runnable; it is never posted and only anchors insertAfter and the
     * start of detachRunnable's scan.
     */
    @VisibleForTesting
    private final TaskNode taskList = new TaskNode(lock, null);
    private final CallbackHandler handler;
    /**
     * Holding the callback strongly keeps the weak reference given to CallbackHandler valid for as
     * long as this SafeHandler is reachable.
     */
    private final Handler.Callback callback;

    public SafeHandler() {
        callback = null;
        // Without a Looper argument the inner Handler binds to the calling thread's Looper, so
        // this constructor needs a thread that has one.
        handler = new CallbackHandler();
    }

    public SafeHandler(@Nullable Handler.Callback callback) {
        this.callback = callback;
        handler = new CallbackHandler(new WeakReference<>(callback));
    }

    public SafeHandler(@NonNull Looper looper) {
        callback = null;
        handler = new CallbackHandler(looper);
    }

    public SafeHandler(@NonNull Looper looper, @NonNull Handler.Callback callback) {
        this.callback = callback;
        handler = new CallbackHandler(looper, new WeakReference<>(callback));
    }

    public final boolean post(@NonNull Runnable r) {
        return handler.post(wrapTask(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapTask(r), delayMillis);
    }

    /**
     * Only the first matching node is removed; new nodes go to the front, so a Runnable posted
     * twice loses only its most recent post.
     */
    public final void removeCallbacks(Runnable r) {
        CancelableTask cancelableTask = taskList.detachRunnable(r);
        if (cancelableTask != null) {
            handler.removeCallbacks(cancelableTask);
        }
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }


    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public final Message obtainMessage(int what) {
        return Message.obtain(handler, what);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    private CancelableTask wrapTask(@NonNull Runnable r) {
        if (r == null) throw new NullPointerException("Runnable can't be null");
        TaskNode taskNode = new TaskNode(lock, r);
        taskList.insertAfter(taskNode);
        // The wrapper, not r, goes to the handler, which is why removeCallbacks has to look it up
        // through the list.
        return taskNode.wrapper;
    }

    private static class CancelableTask implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        CancelableTask(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {

            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        /**
         * The node is unlinked before the Runnable runs, so a removeCallbacks issued from inside
         * the Runnable finds nothing to remove; a cleared weak reference skips that step.
         */
        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            TaskNode node = nodeRef.get();
            if (node != null) {
                node.detach();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private static class TaskNode {
        @Nullable
        TaskNode next;
        @Nullable
        TaskNode prev;
        @NonNull
        final Runnable runnable;
        @NonNull
        final CancelableTask wrapper;
        @NonNull
        Lock lock;

        TaskNode(@NonNull Lock lock, @NonNull Runnable r) {
            runnable = r;
            this.lock = lock;
            wrapper = new CancelableTask(new WeakReference<>(r), new WeakReference<>(this));
        }

        /**
         * Calling this on a node that is already unlinked leaves the list unchanged, since both
         * its links are null.
         */
        public CancelableTask detach() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }

        /**
         * Links node between this node and its current successor, e.g. head→A becomes head→node→A.
         */
        private void insertAfter(@NonNull TaskNode node) {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = node;
                }
                node.next = next;
                next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }

        }

        @Nullable
        public CancelableTask detachRunnable(Runnable runnable) {
            lock.lock();
            try {
                // Compares by reference, not equals; detach takes the reentrant lock again while
                // it is already held here.
                for (TaskNode n = next; n != null; n = n.next) {
                    if (n.runnable == runnable) {
                        return n.detach();
                    }
                }
            } finally {
                lock.unlock();
            }
            return null;
        }

    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef;

        CallbackHandler() {
            callbackRef = null;
        }

        CallbackHandler(WeakReference<Handler.Callback> callbackRef) {
            this.callbackRef = callbackRef;
        }

        CallbackHandler(Looper looper) {
            super(looper);
            callbackRef = null;
        }

        CallbackHandler(Looper looper, WeakReference<Handler.Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            // A message is dropped when no callback was given or the callback has been collected.
            if (callbackRef == null) return;
            Handler.Callback callback = callbackRef.get();
            if (callback == null) return;
            callback.handleMessage(msg);
        }
    }
}
