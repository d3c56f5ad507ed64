package ixririo.plugins.commons;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs tasks on the server's scheduler for the plug-in that holds this class.
 */
public class Sched {

	/** Off the main thread. */
	public static void async(Runnable task) {
		Bukkit.getScheduler().runTaskAsynchronously(JavaPlugin.getProvidingPlugin(Sched.class), task);
	}

	/** On the main thread, at its next tick. */
	public static void sync(Runnable task) {
		Bukkit.getScheduler().runTask(JavaPlugin.getProvidingPlugin(Sched.class), task);
	}

}
