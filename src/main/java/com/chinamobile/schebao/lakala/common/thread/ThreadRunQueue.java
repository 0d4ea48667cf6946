/*
 * Runs keyed tasks one at a time, newest first, on a single worker thread that the constructor
 * starts. runnableMap holds the pending tasks and runnableStack their order, and both are guarded
 * by runnableMap's monitor. runnableThread's monitor is used only to wait and wake.
 */
package com.chinamobile.schebao.lakala.common.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ThreadRunQueue implements Runnable {
    private Map<String, Runnable> runnableMap;
    private Stack<String> runnableStack;
    private Thread runnableThread;
    /**
     * This field is volatile, so the worker sees a write from destroy without holding a lock.
     */
    private volatile boolean exitThread;

    public ThreadRunQueue() {
        exitThread = false;
        runnableMap = new HashMap<String, Runnable>();
        runnableStack = new Stack<String>();
        runnableThread = new Thread(this);
        runnableThread.start();
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public void add(String threadKey, Runnable thread) {
        pushRunnableInfo(threadKey, thread);
        synchronized (runnableThread) {
            runnableThread.notifyAll();
        }
    }

    /**
     * Only pending tasks can be removed, and a task the worker has already popped still runs.
     */
    public void remove(String threadKey) {
        synchronized (runnableMap) {
            if (runnableMap.containsKey(threadKey)) {
                runnableMap.remove(threadKey);
                runnableStack.remove(threadKey);
            }
        }
    }

    public void clear() {
        clearRunnableInfo();
    }

    public void destroy() {
        exitThread = true;
        synchronized (runnableThread) {
            runnableThread.notifyAll();
        }
    }

    public boolean isDestroy() {
        return exitThread;
    }

    @Override
    public void run() {
        while (!exitThread) {
            try {
                synchronized (runnableThread) {
                    // Woken by add or destroy; the stack is then drained until empty. A task added
                    // before this thread first got here is drained without waiting.
                    if (!exitThread && runnableStack.isEmpty()) {
                        runnableThread.wait();
                    }
                }
            } catch (InterruptedException e) {
            }
            // Checking exitThread before each task lets destroy stop the drain between tasks, but
            // a running task is not interrupted.
            while (!exitThread) {
                Runnable runnable = popRunnableInfo();
                if (runnable == null) {
                    break;
                }
                runnable.run();
            }
        }
        // Tasks still pending when the worker exits are discarded without running.
        clearRunnableInfo();
    }

    private void pushRunnableInfo(String threadKey, Runnable thread) {
        synchronized (runnableMap) {
            // A repeated key keeps its first Runnable and only moves to the top. For example,
            // adding a→r1, b→r2, then a→r3 before the worker drains gives the stack [b, a], so r1
            // runs and then r2.
            if (!runnableMap.containsKey(threadKey)) {
                runnableMap.put(threadKey, thread);
            } else {
                runnableStack.remove(threadKey);
            }
            runnableStack.push(threadKey);
        }
    }

    private Runnable popRunnableInfo() {
        Runnable runnable = null;
        synchronized (runnableMap) {
            if (!runnableStack.isEmpty()) {
                String key = runnableStack.pop();
                runnable = runnableMap.remove(key);
            }
        }
        return runnable;
    }

    private void clearRunnableInfo() {
        synchronized (runnableMap) {
            runnableMap.clear();
            runnableStack.clear();
        }
    }
}
