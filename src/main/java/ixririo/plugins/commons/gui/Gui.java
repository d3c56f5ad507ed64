package ixririo.plugins.commons.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import ixririo.plugins.commons.Utils;

/**
 * A chest menu opened for one player. Clicks in it are cancelled, so no item can be taken, and run
 * the handler of the clicked slot. Once closed, it stops listening.
 */
public class Gui implements Listener, InventoryHolder {

	protected final Player player;

	private final Inventory inventory;
	private final Map<Integer, Consumer<InventoryClickEvent>> handlers = new HashMap<>();

	public Gui(Player player, String title, int rows) {
		this.player = player;
		this.inventory = Bukkit.createInventory(this, rows * 9, title);

		Bukkit.getPluginManager().registerEvents(this, JavaPlugin.getProvidingPlugin(Gui.class));
		player.openInventory(inventory);
	}

	public void add(ItemStack item, int slot) {
		add(item, slot, null);
	}

	/** A null item empties the slot and drops its handler. */
	public void add(ItemStack item, int slot, Consumer<InventoryClickEvent> handler) {
		inventory.setItem(slot, item);

		if (item == null || handler == null) {
			handlers.remove(slot);
		} else {
			handlers.put(slot, handler);
		}
	}

	public int toSlot(int x, int y) {
		return Utils.toSlot(x, y);
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if (e.getInventory() != inventory) {
			return;
		}

		e.setCancelled(true);

		Consumer<InventoryClickEvent> handler = handlers.get(e.getRawSlot());

		if (handler != null) {
			handler.accept(e);
		}
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		if (e.getInventory() == inventory) {
			HandlerList.unregisterAll(this);
		}
	}

}
