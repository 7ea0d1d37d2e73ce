/*
 * Tracks player-versus-player combat with a per-player countdown in seconds, and punishes a player
 * who quits or teleports into a non-permitted world while tagged. A hit between two non-exempt
 * players puts both into the timer map or resets their counts. A repeating task lowers every count
 * once per second and drops expired or offline entries. The quit and teleport handlers share one
 * violation routine, which can drop the inventory and always ends the tag. One admin command
 * toggles exemption and another reloads the config into the shared field that every check reads.
 */
package com.yourname.combatlog999;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class CombatLog999 extends JavaPlugin implements Listener {
    
    // Configuration keys
    private static final String CONFIG_TIMER_DURATION = "combat-timer-duration";
    private static final String CONFIG_DROP_INVENTORY = "drop-inventory-on-combat-log";
    private static final String CONFIG_PERMITTED_WORLDS = "permitted-worlds";
    private static final String CONFIG_ACTIONBAR_ENABLED = "actionbar-enabled";
    private static final String CONFIG_MESSAGE_COMBAT_ENTER = "messages.enter-combat";
    private static final String CONFIG_MESSAGE_COMBAT_EXIT = "messages.exit-combat";
    
    // Data storage
    private final Map<UUID, Integer> combatTimers = new HashMap<>();
    /**
     * Exemption lives only in this set and nothing here writes it to the config, so it starts
     * empty on each enable.
     */
    private final Set<UUID> exemptPlayers = new HashSet<>();
    /**
     * Reassigned on reload, so later hits, ticks and checks see the new values while running
     * timers keep their current counts.
     */
    private FileConfiguration config;
    
    @Override
    public void onEnable() {
        // Load configuration
        saveDefaultConfig();
        // saveDefaultConfig writes the bundled config only when no file exists yet, so a server
        // owner's edits survive restarts.
        config = getConfig();
        
        // Register events
        getServer().getPluginManager().registerEvents(this, this);
        
        // Start timer task
        startTimerTask();
        
        getLogger().info("CombatLog999 has been enabled!");
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Returning false, reached only for a command name not handled here, makes Bukkit print
        // the usage text from the plugin description.
        if (cmd.getName().equalsIgnoreCase("combatlog")) {
            if (!sender.hasPermission("combatlog999.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                return true;
            }
            
            if (args.length == 1) {
                // Bukkit.getPlayer matches online players by name and gives null otherwise, which
                // leads to the not-found message.
                Player target = Bukkit.getPlayer(args[0]);
                if (target != null) {
                    // Toggle: a player who was exempt gets setExempt(false) and the REMOVED
                    // message, otherwise the reverse.
                    boolean wasExempt = exemptPlayers.contains(target.getUniqueId());
                    setExempt(target, !wasExempt);
                    sender.sendMessage(ChatColor.GREEN + target.getName() + "'s combat exemption: " + 
                        (wasExempt ? "REMOVED" : "GRANTED"));
                } else {
                    sender.sendMessage(ChatColor.RED + "Player not found!");
                }
                return true;
            } else {
                sender.sendMessage(ChatColor.RED + "Usage: /combatlog <player>");
                return true;
            }
        }
        
        if (cmd.getName().equalsIgnoreCase("combatlogreload")) {
            if (!sender.hasPermission("combatlog999.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission for this command!");
                return true;
            }
            
            // reloadConfig re-reads the file, and getConfig is fetched again so the field points
            // at the fresh configuration.
            reloadConfig();
            config = getConfig();
            sender.sendMessage(ChatColor.GREEN + "CombatLog999 config reloaded!");
            return true;
        }
        
        return false;
    }
    
    @EventHandler
    public void onPlayerHit(EntityDamageByEntityEvent event) {
        // The damager must itself be a player, so arrow and other projectile hits, whose damager
        // is the projectile, never tag anyone.
        if (!(event.getEntity() instanceof Player) || !(event.getDamager() instanceof Player)) return;
        
        Player victim = (Player) event.getEntity();
        Player attacker = (Player) event.getDamager();
        
        // Check exemptions
        if (exemptPlayers.contains(victim.getUniqueId()) || exemptPlayers.contains(attacker.getUniqueId())) return;
        
        // Check world permission
        if (!isWorldPermitted(victim.getWorld().getName())) return;
        
        // Start combat for both players, or restart the timer of a player already in combat
        if (!isInCombat(victim)) {
            startCombat(victim);
        } else {
            // An already-tagged player is reset to the full duration without a new message; with a
            // duration of 20 and 5 seconds left, the count returns to 20.
            combatTimers.put(victim.getUniqueId(), config.getInt(CONFIG_TIMER_DURATION, 20));
        }
        if (!isInCombat(attacker)) {
            startCombat(attacker);
        } else {
            combatTimers.put(attacker.getUniqueId(), config.getInt(CONFIG_TIMER_DURATION, 20));
        }
    }
    
    /**
     * Only the world of the victim was checked before this is called for both players.
     */
    private void startCombat(Player player) {
        // Read at each hit, so a reload changes only timers that start or restart afterwards.
        // Defaults to 20 seconds.
        int duration = config.getInt(CONFIG_TIMER_DURATION, 20);
        combatTimers.put(player.getUniqueId(), duration);
        
        // Send combat start message
        String msg = ChatColor.translateAlternateColorCodes('&', 
            config.getString(CONFIG_MESSAGE_COMBAT_ENTER, "&cYou entered combat! Stay for %time% seconds."))
            .replace("%time%", String.valueOf(duration));
        player.sendMessage(msg);
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Every quit goes through the violation routine, which returns at once for players not in
        // combat.
        handleCombatViolation(event.getPlayer());
    }
    
    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        Player player = event.getPlayer();
        // Only the destination world is checked, so teleports inside permitted worlds, or any
        // teleport when the list is empty, are allowed.
        if (isInCombat(player) && !isWorldPermitted(event.getTo().getWorld().getName())) {
            handleCombatViolation(player);
        }
    }
    
    private void handleCombatViolation(Player player) {
        if (!isInCombat(player)) return;
        
        // Drop inventory if configured
        if (config.getBoolean(CONFIG_DROP_INVENTORY, true)) {
            // Each non-empty stack is dropped at the player's position before the inventory is
            // cleared, so the items exist only on the ground.
            for (ItemStack item : player.getInventory().getContents()) {
                if (item != null && item.getType() != Material.AIR) {
                    player.getWorld().dropItemNaturally(player.getLocation(), item);
                }
            }
            player.getInventory().clear();
        }
        
        // Remove from combat
        combatTimers.remove(player.getUniqueId());
    }
    
    private void startTimerTask() {
        // runTaskTimer runs on the main server thread with no delay and then every 20 ticks, so it
        // never runs alongside the event handlers that edit the same map.
        new BukkitRunnable() {
            @Override
            public void run() {
                // The explicit iterator lets entries be removed mid-loop without a
                // ConcurrentModificationException.
                Iterator<Map.Entry<UUID, Integer>> it = combatTimers.entrySet().iterator();
                
                while (it.hasNext()) {
                    Map.Entry<UUID, Integer> entry = it.next();
                    Player player = Bukkit.getPlayer(entry.getKey());
                    
                    // Players no longer online are dropped from the map without any penalty.
                    if (player == null || !player.isOnline()) {
                        it.remove();
                        continue;
                    }
                    
                    // Decrement timer
                    int remaining = entry.getValue() - 1;
                    // A count of 20 reaches 0 on the twentieth run. Because the task's phase is
                    // independent of the hit, combat lasts between 19 and 20 seconds. A configured
                    // duration of 1 or less ends at the next run.
                    if (remaining <= 0) {
                        // Combat ended
                        it.remove();
                        
                        String msg = ChatColor.translateAlternateColorCodes('&', 
                            config.getString(CONFIG_MESSAGE_COMBAT_EXIT, 
                             "&aCombat timer expired. You may now leave safely."));
                        player.sendMessage(msg);
                    } else {
                        // Update timer
                        entry.setValue(remaining);
                        
                        // Update actionbar if enabled
                        if (config.getBoolean(CONFIG_ACTIONBAR_ENABLED, true)) {
                            // The format key is a literal rather than one of the constants, and
                            // %time% is substituted before the colour codes are translated.
                            ActionBarUtil.sendActionBar(player, 
                                ChatColor.translateAlternateColorCodes('&', 
                                    config.getString("actionbar-format", "&eCombat: &6%time% &eseconds remaining")
                                    .replace("%time%", String.valueOf(remaining))));
                        }
                    }
                }
            }
        }.runTaskTimer(this, 0L, 20L); // Run every second
    }
    
    /**
     * Presence in the timer map is the only combat state; expiry, going offline and violations all
     * remove the entry.
     */
    private boolean isInCombat(Player player) {
        return combatTimers.containsKey(player.getUniqueId());
    }
    
    private boolean isWorldPermitted(String worldName) {
        // A missing or empty list permits every world.
        List<String> permittedWorlds = config.getStringList(CONFIG_PERMITTED_WORLDS);
        return permittedWorlds.isEmpty() || permittedWorlds.contains(worldName);
    }
    
    /**
     * Granting exemption does not clear a running timer, so an already-tagged player still counts
     * down and can still be punished.
     */
    public void setExempt(Player player, boolean exempt) {
        if (exempt) {
            exemptPlayers.add(player.getUniqueId());
        } else {
            exemptPlayers.remove(player.getUniqueId());
        }
    }
}
