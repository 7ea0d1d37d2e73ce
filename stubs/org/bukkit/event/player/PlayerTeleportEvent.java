// Bukkit API stand-in.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * No origin, cause or cancelling, unlike Bukkit.
 */
public record PlayerTeleportEvent(Player getPlayer, Location getTo) {
}
