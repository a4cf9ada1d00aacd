/*
 * Holds one join or leave message for the plugin channel: its requirement expressions, its
 * original texts, and working copies that get rewritten for each player before the message is sent
 * back.
 */
package net.pririza.owner.bjm.common;

import java.util.ArrayList;
import java.util.UUID;

public class Message {
	
	public ArrayList<UUID> recipients;
	
	public ArrayList<String> sendRequirements;
	public ArrayList<String> doNotDisplayOn;

	public String originalMessage;
	public String originalFirstMessage;
	
	public String message;
	public String firstMessage;
	
	public boolean isFirstMessage;
	
	public boolean meetsSendRequirements;
	
	public void setFirstMessageShown(boolean isShown) {
		this.isFirstMessage = isShown;
	}
	
	/**
	 * Resets the working strings from the originals so that placeholder substitution starts fresh
	 * and does not build on an earlier player's text.
	 */
	public void copyStrings() {
		this.message = this.originalMessage;
		this.firstMessage = this.originalFirstMessage;
	}
}
