/* Stand-in for the Bukkit API's ItemStack. */
package org.bukkit.inventory;

import java.io.Serializable;

import org.bukkit.Material;

/**
 * Java-serializable here; Bukkit's uses ConfigurationSerializable.
 */
public class ItemStack implements Serializable {
	
	private Material type;
	private int amount;
	
	public ItemStack(Material type, int amount){
		this.type = type;
		this.amount = amount;
	}
	
	public Material getType(){
		return type;
	}
	
	@Override
	public String toString(){
		return amount + " " + type;
	}

}
