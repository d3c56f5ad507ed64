/*
 * Builds a menu where a player edits their Tuber record: channel link, up to five description
 * lines, stream start and stop, and whether they see other tubers' stream broadcasts. Each button
 * either changes the Tuber at once, or closes the inventory and registers a chat listener that
 * takes the player's next messages as input. Every change is persisted by passing
 * YouTubeDatabase.saveSync to Sched.async. The menu is then built again as a new SettingsGui, so
 * its labels match the Tuber's current state.
 */
package ixririo.plugins.forine.youtube.bukkit.gui;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;

import ixririo.plugins.commons.ItemUtils;
import ixririo.plugins.commons.Sched;
import ixririo.plugins.commons.Utils;
import ixririo.plugins.commons.gui.Gui;
import ixririo.plugins.forine.youtube.bukkit.BukkitYouTube;
import ixririo.plugins.forine.youtube.data.Tuber;
import ixririo.plugins.forine.youtube.data.YouTubeDatabase;

public class SettingsGui extends Gui {
	
	/**
	 * Texture value handed to ItemUtils.assignTexture for the skull icon of the link button.
	 */
	public static final String HEAD = "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjA5NGM3ZTg5ZTUzM2NmMzY0YmY0MmI4NmI4OWVkYWZiNWM5ZTFjNGNjYzcyYmVlMjA4ZWU1YWIzYzNmYTYifX19";
	
	public SettingsGui(Player player, Tuber tuber) {
		super(player, "YouTube", 3);
		
		// A null link shows the "not set" lore. Otherwise the current link is appended to the
		// lore.
		String link = tuber.getLink() == null ? "§7Ссылка не установлена" : "§7Текущая ссылка: §b§n" + tuber.getLink();
		
		add(ItemUtils.assignTexture(
				ItemUtils.getItem(Material.SKULL_ITEM, 3, "§eДобавить ссылку на канал", link), HEAD
			), 
			Utils.toSlot(0, 1),
		e -> {
			player.closeInventory();
			
			player.sendMessage("§eВведите ссылку на канал");
			
			// The listener is registered only after the click, so chat is captured only while a
			// link is awaited.
			Bukkit.getPluginManager().registerEvents(new Listener() {
				
				@EventHandler
				public void onAsyncPlayerChat(AsyncPlayerChatEvent e) {
					// Every chat event on the server reaches this listener, so messages from other
					// players are ignored.
					if (player != e.getPlayer()) {
						return;
					}
					
					// Cancelling keeps the typed link out of public chat.
					e.setCancelled(true);
					
					tuber.setLink(e.getMessage());
					
					Sched.async(() -> YouTubeDatabase.saveSync(tuber));
					
					player.sendMessage("§aСсылка добавлена");
					
					// Unregistering means only one chat message is taken as the link. Like the menu,
					// it waits for the main thread.
					Sched.sync(() -> {
						HandlerList.unregisterAll(this);
						
						new SettingsGui(player, tuber);
					});
				}
				
			}, BukkitYouTube.getInstance());
		});
		
		ItemStack descIcon = ItemUtils.getItem(Material.SIGN, "§eДобавить описание канала");
		
		// An empty array from saving with zero lines counts as no description here, just like
		// null.
		if (tuber.getDesc() != null && tuber.getDesc().length > 0) {
			descIcon = ItemUtils.appendLore(descIcon, "§7Текущее описание:", "§7");
			descIcon = ItemUtils.appendLore(descIcon, tuber.getDesc());
		}
		else {
			descIcon = ItemUtils.appendLore(descIcon, "§7Описание не установлено");
		}
		
		add(descIcon, toSlot(2, 1), e -> {
			player.closeInventory();
			
			// - 5 строк
			// - "cancel" - отменить ввод
			// - "save" - сохранить описание
			// - "clear" - очистить описание
			
			Bukkit.getPluginManager().registerEvents(new Listener() {
				
				// Count of lines stored so far; it is also the next free index in accumulated.
				private int num = 0;
				private String[] accumulated = new String[5];
				
				{
					// The initializer runs at construction, so the first prompt is sent as soon as
					// the listener is created.
					sendMessage();
				}
				
				@EventHandler
				public void onAsyncPlayerChat(AsyncPlayerChatEvent e) {
					if (player != e.getPlayer()) {
						return;
					}
					
					e.setCancelled(true);
					
					String msg = e.getMessage();
					
					// The exact words cancel, clear and save are taken as commands, so they can
					// never be stored as description lines.
					switch (msg) {
					case "cancel" :
						end();
						break;
					case "clear" :
						tuber.setDesc(null);
						Sched.async(() -> YouTubeDatabase.saveSync(tuber));
						end();
						break;
					case "save" :
						// The array is trimmed to the lines entered. For example, after two lines,
						// copyOf(accumulated, 2) keeps both and drops the three unused null slots.
						tuber.setDesc(Arrays.copyOf(accumulated, num));
						Sched.async(() -> YouTubeDatabase.saveSync(tuber));
						end();
						break;
					default :
						// Once five lines are stored, further text is refused until the player
						// types save or cancel.
						if (num >= 5) {
							player.sendMessage("§cВы ввели уже все 5 строк");
							player.sendMessage("§7Для сохранения введите §lsave");
							player.sendMessage("§7Для отмены введите §lcancel");
							
							break;
						}
						
						// Each line is prefixed with white and has & replaced by the section sign,
						// so players can type colour codes.
						accumulated[num++] = "§f" + msg.replace('&', '§');
						
						sendMessage();
					}
				}
				
				// When five lines are stored, the line prompt is left out and only the command
				// hints are sent.
				private void sendMessage() {
					if (num < 5) {
						player.sendMessage("§eВведите строку описания #" + (num + 1));
					}
					
					player.sendMessage("§7Для сохранения введите §lsave");
					player.sendMessage("§7Для отмены введите §lcancel");
					player.sendMessage("§7Для очистки описания введите §lclear");
				}
				
				private void end() {
					Sched.sync(() -> {
						HandlerList.unregisterAll(this);
						
						new SettingsGui(player, tuber);
					});
				}
				
			}, BukkitYouTube.getInstance());
		});
		
		if (tuber.isStreaming()) {
			add(ItemUtils.getItem(Material.WOOL, 8, "§fНачать трансляцию", "§7Трансляция уже идёт"), toSlot(4, 1));
		}
		else {
			add(ItemUtils.getItem(Material.WOOL, 5, "§eНачать трансляцию"), toSlot(4, 1), e -> {
				player.closeInventory();
				
				player.sendMessage("§eВведите полную ссылку на трансляцию");
				
				Bukkit.getPluginManager().registerEvents(new Listener() {
					
					@EventHandler
					public void onAsyncPlayerChat(AsyncPlayerChatEvent e) {
						if (player != e.getPlayer()) {
							return;
						}
						
						e.setCancelled(true);
						
						String link = e.getMessage();
						
						tuber.setStreamLink(link);
						tuber.setStreamStart(System.currentTimeMillis());
						
						Sched.async(() -> YouTubeDatabase.saveSync(tuber));
						
						player.sendMessage("§aТрансляция началась");
						
						// The fields are joined with three apostrophes, for example
						// "stream-broadcast'''<name>'''<link>".
						String data = "stream-broadcast'''" + player.getName() + "'''" + link;
						
						Sched.sync(() -> {
							// The payload goes out on the ForineYT channel through the player's
							// connection.
							player.sendPluginMessage(BukkitYouTube.getInstance(), "ForineYT", data.getBytes());
							
							HandlerList.unregisterAll(this);
							
							new SettingsGui(player, tuber);
						});
					}
					
				}, BukkitYouTube.getInstance());
			});
		}
		
		if (!tuber.isStreaming()) {
			add(ItemUtils.getItem(Material.WOOL, 8, "§fОстановить трансляцию", "§7Трансляция не идёт"), toSlot(6, 1));
		}
		else {
			add(ItemUtils.getItem(Material.WOOL, 14, "§eОстановить трансляцию"), toSlot(6, 1), e -> {
				// A stream start of zero together with a null link is how this menu records a
				// stopped stream.
				tuber.setStreamLink(null);
				tuber.setStreamStart(0L);
				
				Sched.async(() -> YouTubeDatabase.saveSync(tuber));
				
				player.sendMessage("§aТрансляция окончена");
				
				new SettingsGui(player, tuber);
			});
		}
		
		// The dye damage value is 10 when broadcasts are shown and 8 when they are hidden.
		add(ItemUtils.getItem(Material.INK_SACK, tuber.isReceiveBrodacast() ? 10 : 8, "§eОповещения о стримах", "§7оказывать в чате оповещения о", "§7стримах других ютуберов?", tuber.isReceiveBrodacast() ? "§aОповещения видимы" : "§7Оповещения отключены"), 
				Utils.toSlot(8, 1),
		e -> {
			tuber.setReceiveBrodacast(!tuber.isReceiveBrodacast());
			
			Sched.async(() -> YouTubeDatabase.saveSync(tuber));
			
			new SettingsGui(player, tuber);
		});
		
		// Sends the rebuilt items to the client.
		player.updateInventory();
	}
	
}
