// Stand-in for the Bukkit API (not served by Maven Central): plugin channels to and from the proxy.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public interface Messenger {

	void registerOutgoingPluginChannel(Plugin plugin, String channel);

	void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener);
}
