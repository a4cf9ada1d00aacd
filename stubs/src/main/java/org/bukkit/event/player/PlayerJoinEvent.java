// Stand-in for the Bukkit API (not served by Maven Central): a player joins the server; the message is shown to all unless set to null.
package org.bukkit.event.player;

public class PlayerJoinEvent {

	private String joinMessage;

	/**
	 * Unlike Bukkit's, holds no player.
	 */
	public PlayerJoinEvent(String joinMessage) {
		this.joinMessage = joinMessage;
	}

	public String getJoinMessage() {
		return joinMessage;
	}

	public void setJoinMessage(String joinMessage) {
		this.joinMessage = joinMessage;
	}
}
