// Stand-in of the BungeeCord proxy (see README.md), not the real one: it loads the plug-in jar with
// the served PluginManager (bungee.yml, then onEnable) and runs a console that reads lines from
// standard input and prints what each player receives.
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

import skinsrestorer.shared.api.SkinsRestorerAPI;

public class BungeeCord extends ProxyServer {

	private final Logger logger = Logger.getLogger("BungeeCord");
	private final PluginManager pluginManager = new PluginManager(this);
	private final List<ProxiedPlayer> players = new CopyOnWriteArrayList<>();
	private final Set<String> channels = ConcurrentHashMap.newKeySet();
	private final Set<Thread> tasks = ConcurrentHashMap.newKeySet();

	/** runAsync starts each task on a thread of its own; nothing else is served. */
	private final TaskScheduler scheduler = (TaskScheduler) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { TaskScheduler.class }, (proxy, method, args) -> {
				if (!method.getName().equals("runAsync")) {
					throw new UnsupportedOperationException(method.getName());
				}

				Thread thread = new Thread((Runnable) args[1], "Async task");

				tasks.add(thread);
				thread.start();

				return null;
			});

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	/**
	 * Arguments: the plug-in jar. Console lines: join NAME, skin NAME SKIN, server NAME CHANNEL DATA
	 * (a message from the backend server that NAME is on), player NAME CHANNEL DATA (one from NAME's
	 * own connection), announce (lets 16 minutes pass, so that a 15-minute loop runs). Each line's
	 * effects finish before the next line is read.
	 */
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));

		BungeeCord proxy = new BungeeCord();
		File folder = Files.createTempDirectory("plugins").toFile();
		File jar = new File(folder, "plugin.jar");

		folder.deleteOnExit();
		jar.deleteOnExit();
		Files.copy(new File(args[0]).toPath(), jar.toPath());

		ProxyServer.setInstance(proxy);
		proxy.pluginManager.detectPlugins(folder);
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));

		for (String line; (line = in.readLine()) != null;) {
			proxy.handle(line.trim().split(" +", 4));
			proxy.await();
		}

		System.exit(0);
	}

	private void handle(String[] words) throws InterruptedException {
		switch (words[0]) {
		case "join": {
			ProxiedPlayer player = connection(ProxiedPlayer.class, words[1]);

			players.add(player);
			System.out.println(words[1] + " joined the network");
			pluginManager.callEvent(new PostLoginEvent(player));
			break;
		}
		case "skin":
			SkinsRestorerAPI.setSkinName(words[1], words[2]);
			break;
		case "server":
		case "player": {
			ProxiedPlayer player = getPlayer(words[1]);
			Server server = connection(Server.class, "server of " + words[1]);
			boolean fromServer = words[0].equals("server");
			PluginMessageEvent event = pluginManager.callEvent(new PluginMessageEvent(fromServer ? server : player,
					fromServer ? player : server, words[2], words[3].getBytes()));

			if (!event.isCancelled()) {
				System.out.println("(" + words[2] + " message passed on)");
			}
			break;
		}
		case "announce":
			// The loop began its 15 minutes before this line was read, so it wakes within these 16.
			Thread.sleep(16 * 60 * 1000);
			break;
		default:
			System.out.println("Unknown line: " + String.join(" ", words));
		}
	}

	/** Waits until every task has either finished or gone to sleep. */
	private void await() throws InterruptedException {
		while (tasks.stream().anyMatch(task -> task.getState() != Thread.State.TERMINATED && task.getState() != Thread.State.TIMED_WAITING)) {
			Thread.sleep(5);
		}

		tasks.removeIf(task -> !task.isAlive());
	}

	/** A player, or a server connection, that answers to its name and id and prints what it is sent. */
	private static <T extends Connection> T connection(Class<T> type, String name) {
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));

		return type.cast(Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getName":
			case "toString":
				return name;
			case "getUniqueId":
				return uuid;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			case "sendMessage":
				System.out.println("[" + name + "] " + args[0]);
				return null;
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		}));
	}

	@Override
	public String getName() {
		return "BungeeCord";
	}

	@Override
	public String getVersion() {
		return "stand-in";
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Collection<ProxiedPlayer> getPlayers() {
		return players;
	}

	@Override
	public ProxiedPlayer getPlayer(String name) {
		return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	@Override
	public ProxiedPlayer getPlayer(UUID uuid) {
		return players.stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public void registerChannel(String channel) {
		channels.add(channel);
	}

	@Override
	public void unregisterChannel(String channel) {
		channels.remove(channel);
	}

	@Override
	public Collection<String> getChannels() {
		return channels;
	}

	@Override
	public File getPluginsFolder() {
		return new File("plugins");
	}

	@Override
	public int getOnlineCount() {
		return players.size();
	}

	// What the plug-in and the PluginManager never call is not served.

	private static <T> T no() {
		throw new UnsupportedOperationException();
	}

	@Override public String getTranslation(String name, Object... args) { return no(); }
	@Override public Map<String, ServerInfo> getServers() { return no(); }
	@Override public ServerInfo getServerInfo(String name) { return no(); }
	@Override public ConfigurationAdapter getConfigurationAdapter() { return no(); }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { no(); }
	@Override public ReconnectHandler getReconnectHandler() { return no(); }
	@Override public void setReconnectHandler(ReconnectHandler handler) { no(); }
	@Override public void stop() { no(); }
	@Override public void stop(String reason) { no(); }
	@Override public String getGameVersion() { return no(); }
	@Override public int getProtocolVersion() { return no(); }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return no(); }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return no(); }
	@Override public CommandSender getConsole() { return no(); }
	@Override public void broadcast(String message) { no(); }
	@Override public void broadcast(BaseComponent... message) { no(); }
	@Override public void broadcast(BaseComponent message) { no(); }
	@Override public Collection<String> getDisabledCommands() { return no(); }
	@Override public ProxyConfig getConfig() { return no(); }
	@Override public Collection<ProxiedPlayer> matchPlayer(String name) { return no(); }
	@Override public Title createTitle() { return no(); }

}
