// Bukkit API stand-in.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements Entity, CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private boolean op;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }

    public String getName() { return name; }

    public World getWorld() { return location.getWorld(); }

    public Location getLocation() { return location; }

    /**
     * Only moves the player; Bukkit's teleport also fires the teleport event, which the server
     * here fires itself.
     */
    public void teleport(Location to) { location = to; }

    public PlayerInventory getInventory() { return inventory; }

    public boolean isOnline() { return Bukkit.getPlayer(name) == this; }

    public void setOp(boolean op) { this.op = op; }

    /**
     * Ignores the permission name, so only op counts, unlike Bukkit's per-permission checks.
     */
    @Override
    public boolean hasPermission(String permission) { return op; }

    @Override
    public void sendMessage(String message) { System.out.println(name + ": " + message); }

    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            System.out.println(name + " [" + type + "]: " + BaseComponent.toLegacyText(components));
        }
    }
}
