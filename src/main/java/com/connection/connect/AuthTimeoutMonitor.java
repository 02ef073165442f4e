package com.connection.connect;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ends a login that gets no answer in time. Started when the login request is sent; paused while
 * the user is busy with a second-factor screen and resumed afterwards with the full timeout;
 * stopped by the answer.
 */
public class AuthTimeoutMonitor {
    public static final long DEFAULT_TIMEOUT_MS = 30000;

    private Timer m_timer;
    private final long m_timeoutMs;
    private Runnable m_onTimeout;
    private TimerTask m_task;
    private boolean m_paused;

    public AuthTimeoutMonitor(long timeoutMs) {
        m_timeoutMs = timeoutMs;
    }

    public AuthTimeoutMonitor() {
        this(DEFAULT_TIMEOUT_MS);
    }

    /** Starts watching; onTimeout runs when the time runs out. */
    public synchronized void start(Runnable onTimeout) {
        m_onTimeout = onTimeout;
        m_paused = false;
        schedule();
    }

    public synchronized void pause() {
        cancelTask();
        m_paused = m_onTimeout != null;
    }

    /** Restarts the countdown when paused or running. */
    public synchronized void resume() {
        if (m_onTimeout != null) {
            m_paused = false;
            schedule();
        }
    }

    public synchronized void stop() {
        cancelTask();
        releaseTimer();
        m_onTimeout = null;
        m_paused = false;
    }

    public synchronized boolean isRunning() {
        return m_task != null;
    }

    public synchronized boolean isPaused() {
        return m_paused;
    }

    private void schedule() {
        cancelTask();
        final Runnable onTimeout = m_onTimeout;
        m_task = new TimerTask() {
            @Override
            public void run() {
                synchronized (AuthTimeoutMonitor.this) {
                    if (m_task != this) {
                        return;
                    }
                    m_task = null;
                    m_onTimeout = null;
                    releaseTimer();
                }
                onTimeout.run();
            }
        };
        if (m_timer == null) {
            m_timer = new Timer("AuthTimeoutMonitor", true);
        }
        m_timer.schedule(m_task, m_timeoutMs);
    }

    private void releaseTimer() {
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }

    private void cancelTask() {
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
    }
}
