// Stand-in of the Bukkit 1.12 API for the backend host stand-in (see README.md): only what the plug-in calls.
package org.bukkit.command;

public class Command {

	private final String name;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
