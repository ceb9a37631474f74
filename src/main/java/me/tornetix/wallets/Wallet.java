/*
 * Wraps a Bukkit inventory created for a player with a given size and title; the title "Wallet"
 * passed in by callers is what the listener matches on.
 */
package me.tornetix.wallets;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class Wallet {
	
	private Inventory inventory;
	private Player owner;
	private String inventoryName;
	
	public Wallet(Player player, int size, String name){
		this.owner = player;
		this.inventoryName = name;
		inventory = Bukkit.createInventory(owner, size, inventoryName);
	}
	
	public Inventory getInventory(){
		return inventory;
	}
	
	public Player getOwner(){
		return this.owner;
	}
	
	public String getInventoryName(){
		return this.inventoryName;
	}

}
