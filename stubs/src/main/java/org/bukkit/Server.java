// Stand-in for the Bukkit API (not served by Maven Central): the server a plug-in runs in.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	Messenger getMessenger();

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	OfflinePlayer getOfflinePlayer(UUID id);

	Collection<? extends Player> getOnlinePlayers();
}
