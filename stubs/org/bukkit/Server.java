// Bukkit server stand-in.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {
    final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private final Map<?, ?> commands;
    private final JavaPlugin plugin;
    private long ticks;

    public Server(File folder) throws ReflectiveOperationException {
        Bukkit.server = this;
        Map<?, ?> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        commands = (Map<?, ?>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() { return pluginManager; }

    /**
     * Tasks are keyed by their Runnable, so scheduling the same one again replaces its timing, and
     * none can be cancelled; Bukkit returns a separate cancellable task each time.
     */
    public void schedule(Runnable task, long delay, long period) {
        tasks.put(task, new long[] {ticks + delay, period});
    }

    @Override
    public boolean hasPermission(String permission) { return true; }

    @Override
    public void sendMessage(String message) { System.out.println("console: " + message); }

    public void dispatch(String line) throws ReflectiveOperationException {
        String[] words = line.trim().split(" +");
        Player player = players.get(words[Math.min(1, words.length - 1)]);
        switch (words[0]) {
            case "join" -> players.put(words[1], new Player(words[1], new Location(new World(words.length > 2 ? words[2] : "world"))));
            case "op" -> player.setOp(true);
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3])));
            case "hit" -> pluginManager.callEvent(new EntityDamageByEntityEvent(player != null ? player : new Entity() { }, players.get(words[2])));
            case "tp" -> {
                Location to = new Location(new World(words[2]));
                pluginManager.callEvent(new PlayerTeleportEvent(player, to));
                // The move happens no matter what listeners did, since this event cannot be
                // cancelled as Bukkit's can.
                player.teleport(to);
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(words[1]);
            }
            case "wait" -> {
                // Time advances only here, at 20 ticks per waited second, not on a running clock.
                for (long end = ticks + 20 * Long.parseLong(words[1]); ticks < end; ticks++) {
                    tasks.forEach((task, time) -> {
                        if (ticks >= time[0]) {
                            time[0] += time[1];
                            task.run();
                        }
                    });
                }
            }
            case "as" -> command(player, Arrays.copyOfRange(words, 2, words.length));
            default -> command(this, words);
        }
    }

    private void command(CommandSender sender, String[] words) {
        if (commands.containsKey(words[0])) {
            plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage("Unknown command");
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop"); ) {
            server.dispatch(line);
        }
    }
}
