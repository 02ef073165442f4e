package utils;

import java.util.TimerTask;

/**
 * One-shot delayed task on its own daemon thread; stopTimer cancels it while it has not run.
 */
public class Timer {
    private final java.util.Timer m_timer;

    private Timer(String name) {
        m_timer = new java.util.Timer(name, true);
    }

    /** Runs the task once after delayMs on the timer's thread; returns the timer to stop it. */
    public static Timer runLater(String name, long delayMs, final Runnable task) {
        final Timer timer = new Timer(name);
        timer.m_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.m_timer.cancel();
                }
            }
        }, delayMs);
        return timer;
    }

    public void stopTimer() {
        m_timer.cancel();
    }
}
