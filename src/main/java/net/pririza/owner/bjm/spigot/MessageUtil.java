/*
 * Prepares a Message for one player: it fills in placeholders, rewrites section-sign color codes
 * into ampersand form, and evaluates each send requirement as a script that must return a Boolean.
 */
package net.pririza.owner.bjm.spigot;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

import me.clip.placeholderapi.PlaceholderAPI;

import net.pririza.owner.bjm.common.Message;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MessageUtil {
	
	public static void placeholderAPI(Message m, Player p) {
		m.message = PlaceholderAPI.setPlaceholders(p, m.message);
		m.firstMessage = PlaceholderAPI.setPlaceholders(p, m.firstMessage);
		m.message = removeColorCodes(m.message);
		m.firstMessage = removeColorCodes(m.firstMessage);
	}
	
	private static String removeColorCodes(String textToTranslate)
    {
        // Checks each pair of adjacent characters. A section sign followed by a valid code becomes
        // '&' plus the lowercased code, so section sign plus 'A' gives "&a". A section sign in the
        // last position is left as it is.
        char[] b = textToTranslate.toCharArray();
        for (int i = 0; i < b.length - 1; i++)
        {
            if (b[i] == '\247' && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) > -1)
            {
                b[i] = '&';
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
	
	public static void checkSendRequirements(Message m, ScriptEngine engine, Player player, boolean placeholderAPI) {
		// Scripts can refer to the server and player through these two names.
		engine.put("BukkitServer", Bukkit.getServer());
		engine.put("BukkitPlayer", player);
		m.meetsSendRequirements = true;
		// Requirements are combined with AND in order. The first false result, error, or
		// non-Boolean result stops the check and leaves the message unsendable. With an empty list
		// the message stays sendable.
		for(String s: m.sendRequirements) {
			if(placeholderAPI) {
				s = PlaceholderAPI.setPlaceholders(player, s);
			}
			try {
				Object o = engine.eval(s);
				if(!(o instanceof Boolean)){
					throw new ScriptException("Invalid Boolean Statement: <" + s + ">");
				}
				m.meetsSendRequirements = (Boolean) o;
				if(!m.meetsSendRequirements) {
					return;
				}
			} catch (ScriptException e) {
				e.printStackTrace();
				m.meetsSendRequirements = false;
				return;
			}
		}
		if(m.sendRequirements.isEmpty()) {
			m.meetsSendRequirements = true;
		}
	}
}
