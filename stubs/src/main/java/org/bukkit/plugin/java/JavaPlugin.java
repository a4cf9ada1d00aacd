// Stand-in for the Bukkit API (not served by Maven Central): the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/**
 * No PluginClassLoader check, unlike Bukkit.
 */
public abstract class JavaPlugin implements Plugin {

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	public Server getServer() {
		return Bukkit.getServer();
	}
}
