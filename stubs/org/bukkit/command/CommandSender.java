// Stand-in of the Bukkit 1.12 API for the backend host stand-in (see README.md): only what the plug-in calls.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	boolean hasPermission(String name);

	String getName();

}
