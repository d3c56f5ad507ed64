// Stand-in of the Bukkit 1.12 API for the backend host stand-in (see README.md): only what the plug-in calls.
package org.bukkit.inventory;

public interface InventoryHolder {

	Inventory getInventory();

}
