/*
 * Shows a menu of every stored YouTuber as a player head in slots 9–26, 18 per page, and of those
 * currently live in slots 36–44, 9 per page. The constructor places two fixed info items, then
 * loads all entries through Sched.async and hands drawing back through Sched.sync, since Bukkit
 * inventories are changed on the main thread. drawPlayers rebuilds both sections from the shared
 * list and two page counters, and the arrows move both counters and redraw. Clicking a head closes
 * the menu and sends the channel or stream link in chat.
 */
package ixririo.plugins.forine.youtube.bukkit.gui;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

import ixririo.plugins.commons.ItemUtils;
import ixririo.plugins.commons.Sched;
import ixririo.plugins.commons.Utils;
import ixririo.plugins.commons.gui.Gui;
import ixririo.plugins.forine.youtube.data.Tuber;
import ixririo.plugins.forine.youtube.data.YouTubeDatabase;

public class YouTubeListGui extends Gui {

	/**
	 * Null until the background load finishes; drawPlayers is only scheduled after it is set.
	 */
	private List<Tuber> all;

	/**
	 * Zero-based page of the full list; streamPage pages the live list separately.
	 */
	private int page;
	private int streamPage;

	public YouTubeListGui(Player player) {
		super(player, "YouTube", 6);

		add(ItemUtils.assignTexture(ItemUtils.getItem(Material.SKULL_ITEM, 3, "§cYouTube",
				"§7Здесь находится список всех §cYouTube", "§7игроков нашего сервера. Ты можешь", "§7выбрать и перейти на канал любого из них!",
				"§7Подписывайся, чтобы каждый день", "§7смотреть ролики по любимому серверу и", "§7не пропускать стримы!"),
				"eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjA5NGM3ZTg5ZTUzM2NmMzY0YmY0MmI4NmI4OWVkYWZiNWM5ZTFjNGNjYzcyYmVlMjA4ZWU1YWIzYzNmYTYifX19"),
				Utils.toSlot(4, 0));

		add(ItemUtils.getItem(Material.CAKE, "§eПрямые трансляции",
				"§7Это список прямых трансляций на сервере", "§7в данный момент. Если тут нет трансляций,",
				"§7значит скорее всего все спят :)", "§7", "§7Следите за прямыми трансляциями, чтобы",
				"§7поддержать наших ютуберов и, возможно,", "§7выиграть призы на сервере!"),
				Utils.toSlot(4, 3));

		Sched.async(() -> {
			this.all = YouTubeDatabase.loadAllSync();

			Sched.sync(this::drawPlayers);
		});
	}

	private void drawPlayers() {
		// Page 1 maps entries 18–35 onto slots 9–26.
		for (int i = 0; i < 18; i++) {
			int slot = i + 9;
			int index = i + page * 18;

			if (index < all.size()) {
				Tuber tuber = all.get(index);

				// A missing description becomes an empty lore.
				String[] desc = tuber.getDesc() != null ? tuber.getDesc() : new String[0];

				add(ItemUtils.addLore(headOf(tuber, ""), desc), slot, e -> {
					player.closeInventory();

					player.sendMessage("§e■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■\n§6Канал игрока " + tuber.getName() + ", подписывайся! Ссылка на канал: §b§n" + tuber.getLink() + "\n§r§e■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■");
				});
			} else {
				// Clears heads left from a previous, fuller page.
				add(null, slot);
			}
		}

		// Recomputed on every redraw, so paging also picks up streams that started or expired.
		List<Tuber> streaming = all.stream().filter(Tuber::isStreaming).collect(Collectors.toList());

		for (int i = 0; i < 9; i++) {
			int slot = i + 36;
			int index = i + streamPage * 9;

			if (index < streaming.size()) {
				Tuber tuber = streaming.get(index);

				add(ItemUtils.addLore(headOf(tuber, "Прямая трансляция игрока "), "§7Нажми, чтобы попасть на трансляцию"), slot, e -> {
					player.closeInventory();

					player.sendMessage("§e■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■\n§6Кликай на ссылку, чтобы смотреть: §b§n" + tuber.getStreamLink() + "\n§r§e■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■");
				});
			} else {
				add(null, slot);
			}
		}

		// Rounded up: 18 entries make 1 page and 19 make 2. An empty list still counts 1 page.
		int pages = Math.max(1, (all.size() + 17) / 18);
		// With 10 live entries, (10 + 8) / 9 = 2 pages.
		int streamPages = Math.max(1, (streaming.size() + 8) / 9);

		// The back arrow shows while either counter is above zero.
		if (page <= 0 && streamPage <= 0) {
			add(null, toSlot(2, 5));
		} else {
			add(ItemUtils.getItem(Material.ARROW, "§eНазад"), toSlot(2, 5), e -> {
				if (page > 0) {
					page--;
				}

				if (streamPage > 0) {
					streamPage--;
				}

				drawPlayers();
			});
		}

		if (page >= pages - 1 && streamPage >= streamPages - 1) {
			add(null, toSlot(6, 5));
		} else {
			add(ItemUtils.getItem(Material.ARROW, "§eВперёд"), toSlot(6, 5), e -> {
				// Counters are clamped independently: with 3 pages and 1 stream page, forward only
				// advances page while streamPage stays 0.
				if (page < pages - 1) {
					page++;
				}

				if (streamPage < streamPages - 1) {
					streamPage++;
				}

				drawPlayers();
			});
		}

		// Pushes the changed slots to the client.
		player.updateInventory();
	}

	/**
	 * Names the head with the prefix plus the name and skins it by the skin field, falling back to
	 * the name when skin is null or empty; if both are null it logs and leaves the owner unset.
	 */
	private static ItemStack headOf(Tuber tuber, String prefix) {
		ItemStack head = ItemUtils.getItem(Material.SKULL_ITEM, 3, "§e" + prefix + tuber.getName());

		SkullMeta meta = (SkullMeta) head.getItemMeta();
		String skin = tuber.getSkin();

		String owner = !StringUtils.isEmpty(skin) ? skin : tuber.getName();

		if (owner != null) {
			meta.setOwner(owner);
		} else {
			System.err.println("[YT Menu] Owner is null, name = '" + tuber.getName() + "', skin = '" + skin + "'");
		}

		head.setItemMeta(meta);

		return head;
	}

}
