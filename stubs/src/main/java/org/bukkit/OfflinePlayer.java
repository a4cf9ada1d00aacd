// Stand-in for the Bukkit API (not served by Maven Central): a player who may or may not be online.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

	boolean isOnline();

	Player getPlayer();

	UUID getUniqueId();

	String getName();
}
