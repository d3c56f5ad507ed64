// Stand-in of the Bukkit 1.12 API for the backend host stand-in (see README.md): only what the plug-in calls.
package org.bukkit.plugin.java;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private static final Map<ClassLoader, JavaPlugin> plugins = new ConcurrentHashMap<>();

	protected JavaPlugin() {
		plugins.put(getClass().getClassLoader(), this);
	}

	public void onEnable() {
	}

	/** The command of that name if this plug-in declares it in plugin.yml, else null. */
	public PluginCommand getCommand(String name) {
		PluginCommand command = Bukkit.getPluginCommand(name);

		return command != null && command.getPlugin() == this ? command : null;
	}

	/** The plug-in whose jar holds the class. */
	public static JavaPlugin getProvidingPlugin(Class<?> type) {
		return plugins.get(type.getClassLoader());
	}

}
