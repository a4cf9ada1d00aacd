/*
 * Bundles the four messages (network join and leave, server join and leave) that travel as JSON
 * over the plugin channel. Main deserializes it with Gson and expects all four messages to be
 * non-null.
 */
package net.pririza.owner.bjm.common;

import java.io.Serializable;

public class MessageData implements Serializable{

	private Message networkJoin;
	private Message networkLeave;
	private Message serverJoin;
	private Message serverLeave;
	
	/**
	 * No-argument constructor, which Gson can use when building instances from JSON.
	 */
	public MessageData() {
		
	}
	
	public Message getNetworkJoin() {
		return networkJoin;
	}
	
	public void setNetworkJoin(Message m) {
		this.networkJoin = m;
	}
	
	public Message getNetworkLeave() {
		return networkLeave;
	}
	
	public void setNetworkLeave(Message m) {
		this.networkLeave = m;
	}
	
	public Message getServerJoin() {
		return serverJoin;
	}
	
	public void setServerJoin(Message m) {
		this.serverJoin = m;
	}
	
	public Message getServerLeave() {
		return serverLeave;
	}
	
	public void setServerLeave(Message m) {
		this.serverLeave = m;
	}
}
