// Stand-in of SkinsRestorer's event (see README.md), an event of the served BungeeCord API.
package net.md_5.bungee.skins.events;

import lombok.Data;

import net.md_5.bungee.api.plugin.Event;

/** Fired when a player's skin is set: getPlayer() is the player's name, getSkinOwner() the skin. */
@Data
public class CustomSkinSetEvent extends Event {

	private final String player;
	private final String skinOwner;

}
