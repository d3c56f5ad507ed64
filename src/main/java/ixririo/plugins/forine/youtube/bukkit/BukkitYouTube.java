/*
 * Starts the Bukkit side of the YouTube feature: it connects the shared database once SQL is
 * ready, wires the /youtube command, and registers the outgoing ForineYT channel that the proxy
 * listens on.
 */
package ixririo.plugins.forine.youtube.bukkit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import ixririo.plugins.forine.sql.api.SQLConnectionAPI;
import ixririo.plugins.forine.youtube.bukkit.commands.YouTubeCommand;
import ixririo.plugins.forine.youtube.data.YouTubeDatabase;

public class BukkitYouTube extends JavaPlugin {

    private static BukkitYouTube instance;

    @Override
    public void onEnable() {
        instance = this;

        SQLConnectionAPI.waitForConnection(this, YouTubeDatabase::connect);

        getCommand("youtube").setExecutor(new YouTubeCommand());

        Bukkit.getMessenger().registerOutgoingPluginChannel(this, "ForineYT");
    }

    public static BukkitYouTube getInstance() {
        return instance;
    }

}
