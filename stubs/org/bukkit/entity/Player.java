// Stand-in of the Bukkit 1.12 API for the backend host stand-in (see README.md): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;

public interface Player extends CommandSender, OfflinePlayer {

	void openInventory(Inventory inventory);

	void closeInventory();

	void updateInventory();

	/** Refused unless the plug-in registered the channel as outgoing. */
	void sendPluginMessage(Plugin source, String channel, byte[] message);

}
