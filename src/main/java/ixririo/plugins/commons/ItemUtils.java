package ixririo.plugins.commons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemUtils {

	public static ItemStack getItem(Material material, String name, String... lore) {
		return getItem(material, 0, name, lore);
	}

	/** data is the damage value: a wool or dye colour, 3 for a player head. */
	public static ItemStack getItem(Material material, int data, String name, String... lore) {
		ItemStack item = new ItemStack(material, 1, (short) data);
		ItemMeta meta = item.getItemMeta();

		meta.setDisplayName(name);
		meta.setLore(Arrays.asList(lore));
		item.setItemMeta(meta);

		return item;
	}

	/** Adds the lines after the lore already there. */
	public static ItemStack appendLore(ItemStack item, String... lore) {
		ItemMeta meta = item.getItemMeta();
		List<String> lines = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

		lines.addAll(Arrays.asList(lore));
		meta.setLore(lines);
		item.setItemMeta(meta);

		return item;
	}

	public static ItemStack addLore(ItemStack item, String... lore) {
		return appendLore(item, lore);
	}

	/** Gives a player head the skin of a texture value, which is handed to the server as it is. */
	public static ItemStack assignTexture(ItemStack head, String texture) {
		UUID id = UUID.nameUUIDFromBytes(texture.getBytes());

		return Bukkit.getUnsafe().modifyItemStack(head,
				"{SkullOwner:{Id:\"" + id + "\",Properties:{textures:[{Value:\"" + texture + "\"}]}}}");
	}

}
