// Stand-in for the Bukkit API (not served by Maven Central): a player leaves the server; the message is shown to all unless set to null.
package org.bukkit.event.player;

public class PlayerQuitEvent {

	private String quitMessage;

	/**
	 * Unlike Bukkit's, holds no player.
	 */
	public PlayerQuitEvent(String quitMessage) {
		this.quitMessage = quitMessage;
	}

	public String getQuitMessage() {
		return quitMessage;
	}

	public void setQuitMessage(String quitMessage) {
		this.quitMessage = quitMessage;
	}
}
