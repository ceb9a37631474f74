/* Stand-in for the Bukkit API's InventoryClickEvent. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	
	private Player player;
	private Inventory inventory;
	private ItemStack item;
	private boolean cancelled;
	
	public InventoryClickEvent(Player player, Inventory inventory, ItemStack item){
		this.player = player;
		this.inventory = inventory;
		this.item = item;
	}
	
	public Player getWhoClicked(){
		return player;
	}
	
	public Inventory getInventory(){
		return inventory;
	}
	
	/**
	 * Returns the item being put in, not a slot's current contents as in Bukkit.
	 */
	public ItemStack getCurrentItem(){
		return item;
	}
	
	public boolean isCancelled(){
		return cancelled;
	}
	
	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}

}
