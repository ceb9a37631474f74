/* Stand-in for the Bukkit API's Material. */
package org.bukkit;

public enum Material {
	AIR, DIRT, STONE, GOLD_NUGGET, GOLD_INGOT, IRON_INGOT, DIAMOND, EMERALD;
	
	public static Material matchMaterial(String name){
		for(Material material : values()){
			if(material.name().equalsIgnoreCase(name.replace(' ', '_'))) return material;
		}
		return null;
	}

}
