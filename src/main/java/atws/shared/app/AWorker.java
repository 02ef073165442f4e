package atws.shared.app;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import utils.S;

/**
 * The app's background worker: one thread that runs the tasks given to addTask() one after the
 * other, in the order they were added. The platform starts it when it is created and stops it when
 * the app is destroyed; instance() is null outside that time.
 */
public class AWorker {
    private static volatile AWorker s_instance;

    public final BlockingQueue<Runnable> m_tasks = new LinkedBlockingQueue<>();
    public final Thread m_thread;
    public volatile boolean m_stopped;

    private AWorker() {
        m_thread = new Thread(this::loop, "AWorker");
        m_thread.setDaemon(true);
    }

    /**
     * @return the running worker, or null before the platform started it or after it was stopped
     */
    public static AWorker instance() {
        return s_instance;
    }

    /**
     * Starts a new worker and makes it the instance. A worker running before is stopped; tasks it
     * had not run yet are dropped.
     */
    public static synchronized AWorker start() {
        stop();
        AWorker worker = new AWorker();
        s_instance = worker;
        worker.m_thread.start();
        return worker;
    }

    /**
     * Stops the current worker, if any. The task it is running finishes; the queued ones are
     * dropped.
     */
    public static synchronized void stop() {
        AWorker worker = s_instance;
        s_instance = null;
        if (worker != null) {
            worker.m_stopped = true;
            worker.m_tasks.clear();
            worker.m_thread.interrupt();
        }
    }

    /**
     * Queues the task; it runs on the worker thread after the tasks added before it.
     */
    public void addTask(Runnable task) {
        if (m_stopped) {
            S.warning("AWorker.addTask-> worker is stopped, task dropped: " + task);
            return;
        }
        m_tasks.add(task);
    }

    private void loop() {
        while (!m_stopped) {
            Runnable task;
            try {
                task = m_tasks.take();
            } catch (InterruptedException e) {
                continue;
            }
            try {
                task.run();
            } catch (Throwable t) {
                // One failing task must not stop the ones queued after it.
                S.err("AWorker: task failed " + task, t);
            }
        }
    }
}
