// Stand-in for PlaceholderAPI (not served by Maven Central): fills %player_name% and %player_uuid% for a player.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {

	public static String setPlaceholders(Player player, String text) {
		return text.replace("%player_name%", player.getName()).replace("%player_uuid%", player.getUniqueId().toString());
	}
}
