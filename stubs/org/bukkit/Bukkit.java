// Bukkit API stand-in.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public class Bukkit {
    static Server server;

    /**
     * Exact names only, unlike Bukkit, which also matches name prefixes.
     */
    public static Player getPlayer(String name) { return server.players.get(name); }

    public static Player getPlayer(UUID id) {
        return server.players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }
}
