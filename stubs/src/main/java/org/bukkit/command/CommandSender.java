/* Stand-in for the Bukkit API's CommandSender. */
package org.bukkit.command;

import java.io.PrintStream;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandSender {
	
	private String name;
	private PrintStream out;
	private boolean op;
	
	public CommandSender(String name, PrintStream out){
		this.name = name;
		this.out = out;
	}
	
	public String getName(){
		return name;
	}
	
	public void setOp(boolean op){
		this.op = op;
	}
	
	public boolean hasPermission(String node){
		Map<?, ?> permission = (Map<?, ?>) Bukkit.getServer().getPermissions().get(node);
		Object value = permission == null ? null : permission.get("default");
		String permitted = value == null ? "op" : value.toString();
		return !(this instanceof Player) || permitted.equals("true") || permitted.equals(op ? "op" : "not op");
	}
	
	public void sendMessage(String message){
		// Colour codes are stripped before printing; Bukkit players would see them as colours.
		out.println("[" + name + "] " + message.replaceAll("\u00A7.", ""));
	}

}
