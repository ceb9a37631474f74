/* Stand-in for the Bukkit API's Player. */
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player extends CommandSender {
	
	private Inventory openInventory;
	
	public Player(String name, PrintStream out){
		super(name, out);
	}
	
	public void openInventory(Inventory inventory){
		openInventory = inventory;
		// Prints the inventory as a chat line, which Bukkit does not do.
		sendMessage(String.valueOf(inventory));
	}
	
	public Inventory getOpenInventory(){
		return openInventory;
	}
	
	public void closeInventory(){
		if(openInventory != null) Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, openInventory));
		openInventory = null;
	}

}
