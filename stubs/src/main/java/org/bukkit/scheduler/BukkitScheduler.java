// Stand-in for the Bukkit API (not served by Maven Central): runs tasks on the server's ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

	void runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
