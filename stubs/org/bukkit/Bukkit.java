// Stand-in of a 1.12 backend server and its Bukkit API (see README.md), not the real one: it loads
// a plug-in jar as a server does (plugin.yml: main class, commands; then onEnable) and runs a
// console that reads lines from standard input and prints what each player sees.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {

	private static final PluginManager pluginManager = new PluginManager();
	private static final Messenger messenger = new Messenger();
	private static final BukkitScheduler scheduler = new BukkitScheduler();
	private static final UnsafeValues unsafe = new UnsafeValues();
	private static final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	/** Everyone who has played, by lower-case name. */
	private static final Map<String, Human> players = new LinkedHashMap<>();

	private static final CommandSender console = new CommandSender() {

		@Override
		public void sendMessage(String message) {
			System.out.println("[console] " + message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

	};

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static Messenger getMessenger() {
		return messenger;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	public static UnsafeValues getUnsafe() {
		return unsafe;
	}

	public static PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** The online player of that name, the case aside, or null. */
	public static Player getPlayer(String name) {
		// Only an exact match, ignoring case, counts here, unlike Bukkit's getPlayer, which also
		// finds an online player whose name starts with the given text (getPlayerExact is Bukkit's
		// exact lookup).
		Human player = players.get(name.toLowerCase());

		return player != null && player.online ? player : null;
	}

	public static OfflinePlayer[] getOfflinePlayers() {
		return players.values().toArray(new OfflinePlayer[0]);
	}

	public static Inventory createInventory(InventoryHolder holder, int size, String title) {
		// Any size is accepted here, whereas Bukkit rejects a chest size that is not a multiple of
		// 9 with IllegalArgumentException.
		return new Inventory(holder, size, title);
	}

	/**
	 * Arguments: the plug-in jar. Console lines: join NAME, perm NAME PERMISSION, cmd NAME /COMMAND,
	 * chat NAME TEXT, click NAME SLOT, console COMMAND. Each line's effects, async tasks included,
	 * finish before the next line is read.
	 */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));

		step(() -> load(new File(args[0])));

		for (String line; (line = in.readLine()) != null;) {
			String current = line;

			step(() -> handle(current));
		}

		System.exit(0);
	}

	/** Runs the task on the main thread, waits for all it started, then shows each changed menu. */
	private static void step(Runnable task) throws InterruptedException {
		scheduler.runTask(null, task);
		scheduler.await();

		for (Human player : players.values()) {
			player.showMenu();
		}
	}

	private static void handle(String line) {
		String[] words = line.trim().split(" +", 3);

		try {
			switch (words[0]) {
			case "join":
				players.computeIfAbsent(words[1].toLowerCase(), key -> new Human(words[1])).online = true;
				System.out.println(words[1] + " joined the game");
				return;
			case "console":
				dispatch(console, line.trim().split(" +", 2)[1]);
				return;
			default:
			}

			Human player = (Human) getPlayer(words[1]);

			if (player == null) {
				System.out.println(words[1] + " is not online");
				return;
			}

			switch (words[0]) {
			case "perm":
				player.permissions.add(words[2]);
				break;
			case "cmd":
				dispatch(player, words[2]);
				break;
			case "chat":
				scheduler.runTaskAsynchronously(null, () -> player.chat(words[2]));
				break;
			case "click":
				player.click(Integer.parseInt(words[2]));
				break;
			default:
				System.out.println("Unknown line: " + line);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("Missing arguments: " + line);
		}
	}

	private static void load(File jar) {
		try {
			URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Bukkit.class.getClassLoader());
			Map<String, Object> description;

			try (InputStream in = loader.findResource("plugin.yml").openStream()) {
				description = new Yaml().load(in);
			}

			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
			Map<?, ?> declared = (Map<?, ?>) description.get("commands");

			for (Object name : declared == null ? new HashSet<>() : declared.keySet()) {
				commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString(), plugin));
			}

			plugin.onEnable();
			System.out.println("Enabled " + description.get("name"));
		} catch (Exception e) {
			throw new IllegalStateException("Could not load " + jar, e);
		}
	}

	private static void dispatch(CommandSender sender, String line) {
		String[] words = line.replaceFirst("^/", "").split(" +");
		PluginCommand command = getPluginCommand(words[0]);

		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else {
			command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private static final class Human implements Player {

		private final String name;
		private final UUID uuid;
		private final Set<String> permissions = new HashSet<>();
		private boolean online;
		private volatile Inventory open;

		Human(String name) {
			this.name = name;
			// The id an offline-mode server gives the name.
			this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public UUID getUniqueId() {
			return uuid;
		}

		@Override
		public boolean hasPermission(String permission) {
			// Only permissions added by a perm console line count here, unlike Bukkit, where a
			// player also holds each permission whose declared default covers them, such as
			// default true, or op for operators.
			return permissions.contains(permission);
		}

		@Override
		public void sendMessage(String message) {
			for (String line : message.split("\n")) {
				System.out.println("[" + name + "] " + line);
			}
		}

		@Override
		public void openInventory(Inventory inventory) {
			mainThread("inventory open");
			closeInventory();
			inventory.changed = true;
			open = inventory;
		}

		@Override
		public void closeInventory() {
			Inventory closed = open;

			if (closed != null) {
				open = null;
				System.out.println("[" + name + "] menu closed");
				pluginManager.callEvent(new InventoryCloseEvent(closed));
			}
		}

		/**
		 * Does nothing here, unlike Bukkit, which resends the inventory contents to the client at
		 * once.
		 */
		@Override
		public void updateInventory() {
			// The console shows a changed menu once the line's tasks have finished.
		}

		@Override
		public void sendPluginMessage(Plugin source, String channel, byte[] message) {
			mainThread("plug-in message");

			if (!messenger.isOutgoingChannelRegistered(source, channel)) {
				throw new IllegalArgumentException("Channel " + channel + " is not registered as outgoing");
			}

			System.out.println("[" + name + "] plug-in message to the proxy on " + channel + ": " + new String(message));
		}

		/** As a server does, refuses what belongs to the main thread on any other. */
		private static void mainThread(String action) {
			if (!Thread.currentThread().getName().equals("Server thread")) {
				throw new IllegalStateException("Asynchronous " + action + "!");
			}
		}

		void chat(String message) {
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(this, message);

			pluginManager.callEvent(event);

			if (!event.isCancelled()) {
				for (Human player : players.values()) {
					if (player.online) {
						player.sendMessage("<" + name + "> " + message);
					}
				}
			}
		}

		void click(int slot) {
			Inventory inventory = open;

			if (inventory == null) {
				System.out.println("[" + name + "] has no menu open");
				return;
			}

			InventoryClickEvent event = new InventoryClickEvent(inventory, slot);

			pluginManager.callEvent(event);

			if (!event.isCancelled() && inventory.getItem(slot) != null) {
				System.out.println("[" + name + "] took " + inventory.getItem(slot));
				inventory.setItem(slot, null);
			}
		}

		void showMenu() {
			Inventory inventory = open;

			if (inventory != null && inventory.changed) {
				inventory.changed = false;
				System.out.println("[" + name + "] menu \"" + inventory.getTitle() + "\":");

				for (int slot = 0; slot < inventory.getSize(); slot++) {
					if (inventory.getItem(slot) != null) {
						System.out.println("[" + name + "]   " + slot + ": " + inventory.getItem(slot));
					}
				}
			}
		}

	}

}
