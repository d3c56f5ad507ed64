// Stand-in of SkinsRestorer's API (see README.md): the skins that players set, kept in memory.
package skinsrestorer.shared.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.skins.events.CustomSkinSetEvent;

public class SkinsRestorerAPI {

	private static final Map<String, String> skins = new ConcurrentHashMap<>();

	/** The skin that the player has set, or null. */
	public static String getSkinName(String player) {
		return skins.get(player.toLowerCase());
	}

	/** Sets a player's skin; an online player wears it at once, which fires CustomSkinSetEvent. */
	public static void setSkinName(String player, String skin) {
		skins.put(player.toLowerCase(), skin);

		if (ProxyServer.getInstance().getPlayer(player) != null) {
			ProxyServer.getInstance().getPluginManager().callEvent(new CustomSkinSetEvent(player, skin));
		}
	}

}
