/*
 * Runs once per tick and, at an interval set by recent TPS, reprocesses the last received bundle
 * for a random sample of online players.
 */
package net.pririza.owner.bjm.spigot;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class LazyUpdateTask extends BukkitRunnable {

	private double lastTps;
	private int lastUpdate;
	
	private Random r = new Random();
	
	public LazyUpdateTask() {
		
	}

	@Override
	public void run() {
		//The closer the server runs to 20 TPS, the shorter the interval between updates
		if(lastUpdate > (21 - this.calculateMinUpdatesPerTPS()) * 200) {
			for(Player p: Bukkit.getOnlinePlayers()) {
				// Each player is picked with probability lastTps/20, so at 15 TPS about three in
				// four players are picked.
				if(r.nextDouble() < (this.lastTps / 20) && Main.instance.lastData != null) {
					Main.instance.parseData(Main.instance.lastData, p, p);
				}
			}
			lastUpdate = 0;
		}
		lastUpdate++;
		try {
			this.lastTps = TPSUtil.getRecentTPS()[1];
		} catch (Exception e) {
			// If the reflective TPS read fails, 10 is used as the fallback.
			this.lastTps = 10;
		}
	}
	
	private int calculateMinUpdatesPerTPS() {
		double power = Math.pow(1.1614D, this.lastTps);
		power+=.207D;
		return (int) Math.round(power);
	}
}
