// Stand-in of the Bukkit 1.12 API for the backend host stand-in (see README.md): only what the plug-in calls.
package org.bukkit;

public enum Material {
	SKULL_ITEM, SIGN, WOOL, INK_SACK, CAKE, ARROW
}
