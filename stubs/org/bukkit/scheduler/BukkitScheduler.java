// Stand-in of the Bukkit 1.12 API for the backend host stand-in (see README.md): only what the plug-in calls.
package org.bukkit.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.Plugin;

/** Sync tasks run in order on one main thread, async ones on other threads. */
public class BukkitScheduler {

	private final ExecutorService main = Executors.newSingleThreadExecutor(task -> new Thread(task, "Server thread"));
	private final ExecutorService async = Executors.newCachedThreadPool();
	private int pending;

	public void runTask(Plugin plugin, Runnable task) {
		submit(main, task);
	}

	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		submit(async, task);
	}

	private synchronized void submit(ExecutorService executor, Runnable task) {
		pending++;
		executor.execute(() -> {
			try {
				task.run();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				finished();
			}
		});
	}

	private synchronized void finished() {
		pending--;
		notifyAll();
	}

	/** Stand-in only: waits until every task, and each task those started, has finished. */
	public synchronized void await() throws InterruptedException {
		while (pending > 0) {
			wait();
		}
	}

}
