// Bukkit API stand-in.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public record World(String getName) {
    /**
     * Only prints the drop and returns nothing, unlike Bukkit, which spawns an item.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        System.out.println("world " + getName + ": dropped " + item.getAmount() + " " + item.getType());
    }
}
