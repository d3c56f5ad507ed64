/*
 * Handles the /youtube command on a backend server. Sender and permission checks run on the
 * calling thread, while each database read or write is handed to Sched.async and the replies are
 * sent from there. Stream start and stop edit the sender's own tuber record, which the proxy's
 * timer later reads when it builds its announcements. Add and remove let an admin create or delete
 * the record of a player named by nick, which getId turns into a UUID.
 */
package ixririo.plugins.forine.youtube.bukkit.commands;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ixririo.plugins.commons.Sched;
import ixririo.plugins.forine.id.data.IdDatabase;
import ixririo.plugins.forine.youtube.bukkit.gui.SettingsGui;
import ixririo.plugins.forine.youtube.bukkit.gui.YouTubeListGui;
import ixririo.plugins.forine.youtube.data.Tuber;
import ixririo.plugins.forine.youtube.data.YouTubeDatabase;

/**
 * Handles /youtube. With no arguments it opens the settings GUI. "list" opens the list of tubers
 * for any player, "stream start|stop" is for tubers, and "add"/"remove" are for admins.
 */
public class YouTubeCommand implements CommandExecutor {

    /**
     * Always returns true, so Bukkit never prints the command's usage text; each error is reported
     * with a message instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cВы не игрок");
                return true;
            }

            if (!sender.hasPermission("forine.youtube")) {
                sender.sendMessage("§cНет прав");
                return true;
            }

            // The record is loaded through Sched.async, and the settings GUI is created through
            // Sched.sync only when that record exists; a player without a record gets a message
            // and no GUI.
            Sched.async(() -> {
                UUID id = ((Player) sender).getUniqueId();
                Tuber tuber = YouTubeDatabase.loadSync(id);

                if (tuber == null) {
                    sender.sendMessage("§cВы не ютубер");
                } else {
                    Sched.sync(() -> new SettingsGui(((Player) sender), tuber));
                }
            });
        } else {
            switch (args[0]) {
                case "stream": {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("§cВы не игрок");
                        return true;
                    }

                    if (!sender.hasPermission("forine.youtube")) {
                        sender.sendMessage("§cНет прав");
                        return true;
                    }

                    // Only the sub-action is required here. The link that start also needs is
                    // checked later, after the record is loaded, so a player who is not a tuber is
                    // told that before any missing-link error.
                    if (args.length < 2) {
                        sender.sendMessage("§cНедостаточно аргументов");
                        return true;
                    }

                    Sched.async(() -> {
                        UUID id = ((Player) sender).getUniqueId();
                        Tuber tuber = YouTubeDatabase.loadSync(id);

                        if (tuber == null) {
                            sender.sendMessage("§cВы не ютубер");
                        } else {
                            switch (args[1]) {
                                case "start": {
                                    // Starting a second time is refused, so the current link and
                                    // start time are not replaced.
                                    if (tuber.isStreaming()) {
                                        sender.sendMessage("§cСтрим уже запущен");
                                        break;
                                    }

                                    if (args.length < 3) {
                                        sender.sendMessage("§cНедостаточно аргументов");
                                        break;
                                    }

                                    tuber.setStreamLink(args[2]);
                                    // The start time is stored in epoch milliseconds; stop and the
                                    // proxy timer both reset it to 0 with a null link.
                                    tuber.setStreamStart(System.currentTimeMillis());

                                    // The confirmation is sent before saveSync runs, so the player
                                    // sees it whatever the write then does.
                                    sender.sendMessage("§aСтрим запущен");

                                    YouTubeDatabase.saveSync(tuber);

                                    break;
                                }
                                case "stop": {
                                    if (!tuber.isStreaming()) {
                                        sender.sendMessage("§cСтрим ещё не запущен");
                                        break;
                                    }

                                    tuber.setStreamLink(null);
                                    tuber.setStreamStart(0);

                                    sender.sendMessage("§aСтрим остановлен");

                                    YouTubeDatabase.saveSync(tuber);

                                    break;
                                }
                                default: {
                                    sender.sendMessage("§cИспользуйте stream start/stop");
                                    break;
                                }
                            }
                        }
                    });

                    break;
                }
                case "list": {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("§cВы не игрок");
                        return true;
                    }

                    // The list speaks to every player, so no permission is asked.
                    new YouTubeListGui((Player) sender);

                    break;
                }
                case "add": {
                    // Admin actions do not require a player sender, so any sender holding
                    // forine.admin can run them, not only players.
                    if (!sender.hasPermission("forine.admin")) {
                        sender.sendMessage("§cНет прав");
                        return true;
                    }

                    if (args.length < 2) {
                        sender.sendMessage("§cНедостаточно аргументов");
                        return true;
                    }

                    // The nick is kept exactly as typed and becomes the new record's name, with
                    // the same letter case.
                    String name = args[1];

                    Sched.async(() -> {
                        UUID id = getId(name);

                        if (id == null) {
                            sender.sendMessage("§cИгрок " + name + " не играл на сервере (uuid не найден)");
                        } else {
                            Tuber check = YouTubeDatabase.loadSync(id);

                            // An existing record is never overwritten; adding a player who is
                            // already present only reports it.
                            if (check != null) {
                                sender.sendMessage("§cИгрок " + name + " уже есть в БД YouTube");
                            } else {
                                Tuber tuber = new Tuber(id, name);

                                YouTubeDatabase.saveSync(tuber);

                                sender.sendMessage("§aИгрок добавлен в БД");
                            }
                        }
                    });

                    break;
                }
                case "remove": {
                    if (!sender.hasPermission("forine.admin")) {
                        sender.sendMessage("§cНет прав");
                        return true;
                    }

                    if (args.length < 2) {
                        sender.sendMessage("§cНедостаточно аргументов");
                        return true;
                    }

                    String name = args[1];

                    Sched.async(() -> {
                        UUID id = getId(name);

                        if (id == null) {
                            sender.sendMessage("§cИгрок " + name + " не играл на сервере (uuid не найден)");
                        } else {
                            Tuber check = YouTubeDatabase.loadSync(id);

                            // Checking first means a player without a record is reported, instead
                            // of the remove silently changing nothing.
                            if (check == null) {
                                sender.sendMessage("§cИгрока " + name + " нет в БД YouTube");
                            } else {
                                YouTubeDatabase.removeSync(id);

                                sender.sendMessage("§aИгрок удалён из БД");
                            }
                        }
                    });

                    break;
                }
                // Any other first argument, including a misspelled stream or list, gets this hint,
                // which names only the admin actions.
                default: {
                    sender.sendMessage("§cИспользуйте add <nick> / remove <nick>");
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Turns a nick into a UUID, first from IdDatabase and, when that finds nothing, from a player
     * online under that name; it returns null when neither source knows the name, and the callers
     * report that as a player who has never played.
     */
    private static UUID getId(String name) {
        UUID id = IdDatabase.getId(name);

        if (id == null) {
            Player player = Bukkit.getPlayer(name);

            if (player != null) {
                id = player.getUniqueId();
            }
        }

        return id;
    }

}
