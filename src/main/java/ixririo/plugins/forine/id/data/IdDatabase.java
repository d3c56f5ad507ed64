package ixririo.plugins.forine.id.data;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Player ids from the server's own record of who has played on it.
 */
public class IdDatabase {

	/** The UUID of a player who has played under that name, the case aside, or null. */
	public static UUID getId(String name) {
		for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if (name.equalsIgnoreCase(player.getName())) {
				return player.getUniqueId();
			}
		}

		return null;
	}

}
