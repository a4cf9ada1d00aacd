// Stand-in for the Bukkit API (not served by Maven Central): a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
