// Stand-in for the Bukkit API (not served by Maven Central): an online player.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

public interface Player extends OfflinePlayer {

	void sendPluginMessage(Plugin source, String channel, byte[] message);
}
