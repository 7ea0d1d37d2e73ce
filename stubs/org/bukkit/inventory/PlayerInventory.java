// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class PlayerInventory {
    private final List<ItemStack> items = new ArrayList<>();

    public ItemStack[] getContents() { return items.toArray(new ItemStack[36]); }

    public void clear() { items.clear(); }

    /**
     * Appends without stacking or a slot limit, unlike Bukkit.
     */
    public void addItem(ItemStack item) { items.add(item); }
}
