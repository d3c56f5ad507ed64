/*
 * Runs on the proxy and announces live streams in chat. Every fifteen minutes a background loop
 * reads all tuber records, builds a framed block with one line per streaming tuber, resets records
 * that still hold a start time but no longer count as streaming, and sends the block to each
 * player who has not opted out. Backend servers can also push a single announcement over the
 * ForineYT channel. Login and skin-change events store a player's chosen skin name in the same
 * database.
 */
package ixririo.plugins.forine.youtube;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.skins.events.CustomSkinSetEvent;

import ixririo.plugins.forine.sql.api.SQLConnectionAPI;
import ixririo.plugins.forine.youtube.data.Tuber;
import ixririo.plugins.forine.youtube.data.YouTubeDatabase;

import skinsrestorer.shared.api.SkinsRestorerAPI;

public class ForineYouTube extends Plugin {

    @Override
    public void onEnable() {
        // YouTubeDatabase.connect is passed as the callback that the SQL connection API runs once
        // a connection is available.
        SQLConnectionAPI.waitForConnection(this, YouTubeDatabase::connect);
        BungeeCord.getInstance().getScheduler().runAsync(this, () -> {
            while (true) {
                try {
                    // 15 * 60 * 1000 = 900000 ms, so the first announcement comes fifteen minutes
                    // after enable, not at once.
                    Thread.sleep(15 * 60 * 1000);
                } catch (InterruptedException e) {
                    // Disabling the plug-in or stopping the proxy interrupts the task, which ends it.
                    return;
                }

                List<String> messages = new ArrayList<>();

                messages.add("§e■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■");

                // Keyed by UUID so the send step below can find each online player's own record;
                // if a UUID appears twice, the record read last wins.
                Map<UUID, Tuber> tubers = new HashMap<>();

                for (Tuber tuber : YouTubeDatabase.loadAllSync()) {
                    tubers.put(tuber.getUuid(), tuber);
                }

                for (Tuber tuber : tubers.values()) {
                    if (tuber.isStreaming()) {
                        messages.add("§6Прямая трансляция от " + tuber.getName() + ", кликай: §b" + tuber.getStreamLink());
                    } else if (tuber.getStreamStart() != 0) {
                        tuber.setStreamLink(null);
                        tuber.setStreamStart(0);

                        BungeeCord.getInstance().getScheduler().runAsync(this, () -> YouTubeDatabase.saveSync(tuber));
                    }
                }

                messages.add("§e■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■");

                // The list always holds the two frame lines, so more than two means at least one
                // stream line was added; with none, nothing is sent.
                if (messages.size() > 2) {
                    for (ProxiedPlayer player : BungeeCord.getInstance().getPlayers()) {
                        Tuber tuber = tubers.get(player.getUniqueId());

                        // Players without a record always get the block; tubers get it only while
                        // their broadcast setting is on.
                        if (tuber != null && !tuber.isReceiveBrodacast()) {
                            continue;
                        }

                        messages.forEach(player::sendMessage);
                    }
                }
            }
        });

        BungeeCord.getInstance().getPluginManager().registerListener(this, new PluginListener());
        BungeeCord.getInstance().registerChannel("ForineYT");
    }

    public class PluginListener implements Listener {

        @EventHandler
        public void onPluginMessage(PluginMessageEvent e) {
            if (e.getTag().equals("ForineYT")) {
                // Every ForineYT message is cancelled here, so the proxy does not pass it on to
                // the other end of the connection.
                e.setCancelled(true);

                // Only backend servers may trigger an announcement; messages sent by player
                // clients stop here.
                if (!(e.getSender() instanceof Server)) {
                    return;
                }

                // Fields are joined by three single quotes and field 0 names the action, e.g.
                // "stream-broadcast'''Name'''link" yields name "Name" and link "link"; any other
                // action matches no case and does nothing.
                String[] data = new String(e.getData()).split("'''");

                switch (data[0]) {
                    case "stream-broadcast": {
                        String name = data[1];
                        String link = data[2];

                        List<String> messages = new ArrayList<>();

                        messages.add("§e■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■");
                        messages.add("§6Прямая трансляция от " + name + ", кликай: §b" + link);
                        messages.add("§e■■■■■■■■■■■■■■■■■■■■■■■■■■■■■■");

                        // Unlike the timer, this loads each online player's record one by one, so
                        // the queries run on a scheduler thread rather than the event thread.
                        BungeeCord.getInstance().getScheduler().runAsync(ForineYouTube.this, () -> {
                            for (ProxiedPlayer player : BungeeCord.getInstance().getPlayers()) {
                                Tuber tuber = YouTubeDatabase.loadSync(player.getUniqueId());

                                if (tuber == null || tuber.isReceiveBrodacast()) {
                                    messages.forEach(player::sendMessage);
                                }
                            }
                        });

                        break;
                    }
                }
            }
        }

        @EventHandler
        public void onPostLogin(PostLoginEvent e) {
            // A skin name that differs from the player's own name counts as a custom skin and is
            // stored against the player's UUID off the event thread.
            String skin = SkinsRestorerAPI.getSkinName(e.getPlayer().getName());

            if (skin != null && !skin.equals(e.getPlayer().getName())) {
                BungeeCord.getInstance().getScheduler().runAsync(ForineYouTube.this, () -> YouTubeDatabase.setSkin(e.getPlayer().getUniqueId(), skin));
            }
        }

        @EventHandler
        public void onCustomSkinSet(CustomSkinSetEvent e) {
            if (!e.getPlayer().equals(e.getSkinOwner())) {
                // The UUID is looked up here on the event thread, before the async task, from the
                // player name the event carries.
                UUID id = BungeeCord.getInstance().getPlayer(e.getPlayer()).getUniqueId();
                String skin = e.getSkinOwner();

                BungeeCord.getInstance().getScheduler().runAsync(ForineYouTube.this, () -> YouTubeDatabase.setSkin(id, skin));
            }
        }

    }

}
