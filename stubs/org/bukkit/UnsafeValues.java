// Stand-in of the Bukkit 1.12 API for the backend host stand-in (see README.md): only what the plug-in calls.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class UnsafeValues {

	/** The stand-in keeps no NBT, so the item comes back as it was; only a renderer would use it. */
	public ItemStack modifyItemStack(ItemStack stack, String arguments) {
		return stack;
	}

}
