// Stand-in for the Bukkit API (not served by Maven Central): plug-ins and their event listeners.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

	boolean isPluginEnabled(String name);

	void registerEvents(Listener listener, Plugin plugin);
}
