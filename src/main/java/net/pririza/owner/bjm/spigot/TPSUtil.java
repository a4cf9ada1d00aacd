/*
 * Reads the server's recent TPS averages by reflection. The last segment of the server class's
 * package name selects the matching MinecraftServer class, and its recentTps array is read through
 * the server's console field. Lookups are cached on the first call, and failures propagate to the
 * caller.
 */
package net.pririza.owner.bjm.spigot;

import java.lang.reflect.Field;

import org.bukkit.Bukkit;

public class TPSUtil {
     
    private static String serverPackageName;
     
    private static Field tpsField;
    private static Field consoleField;
    
    private static void init() throws Exception {
        serverPackageName = Bukkit.getServer().getClass().getPackage().getName();
        // Takes the text after the last dot of the package name as the version segment.
        String nmsVersion = serverPackageName.substring(serverPackageName.lastIndexOf('.') + 1);
         
        Class<?> minecraftServerClass = Class.forName("net.minecraft.server." + nmsVersion + ".MinecraftServer");
        Class<?> bukkitServerClass = Bukkit.getServer().getClass();
         
        tpsField = minecraftServerClass.getDeclaredField("recentTps");
        consoleField = bukkitServerClass.getDeclaredField("console");
        consoleField.setAccessible(true);
        tpsField.setAccessible(true);
    }
     
    public static double[] getRecentTPS() throws Exception
    {
        // serverPackageName serves as the initialized flag, so the reflective lookups run only
        // until init has set it.
        if(serverPackageName == null || serverPackageName.equals("")) {
            init();
        }
        // Returns the whole array; LazyUpdateTask reads index 1.
        return (double[])tpsField.get(consoleField.get(Bukkit.getServer()));
    }
}
