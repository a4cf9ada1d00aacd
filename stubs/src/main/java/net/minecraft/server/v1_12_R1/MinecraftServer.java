// Stand-in for Minecraft's server (not served by Maven Central): it keeps the ticks per second of the last 1, 5 and
// 15 minutes in recentTps, where plug-ins read them by reflection.
package net.minecraft.server.v1_12_R1;

public class MinecraftServer {

	public final double[] recentTps = {20, 20, 20};
	private final double[] averages = {20, 20, 20};
	private long last;

	/** Called every 20 ticks: the ticks per second since the last call go into each average, shown as at most 20. */
	public void measure(long nanoTime) {
		if (last != 0) {
			double tps = 20e9 / (nanoTime - last);
			for (int i = 0; i < 3; i++) {
				averages[i] += (tps - averages[i]) / (60 * new int[] {1, 5, 15}[i]);
				// Spigot leaves recentTps uncapped. This caps it.
				recentTps[i] = Math.min(20, averages[i]);
			}
		}
		last = nanoTime;
	}
}
