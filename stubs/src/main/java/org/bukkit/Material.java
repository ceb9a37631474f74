/* Stand-in for the Bukkit API's Material. */
package org.bukkit;

public enum Material {
	AIR, DIRT, GOLD_NUGGET, GOLD_INGOT, DIAMOND, EMERALD;
	
	/**
	 * Only case is ignored here. Bukkit also turns spaces into underscores.
	 */
	public static Material matchMaterial(String name){
		for(Material material : values()){
			if(material.name().equalsIgnoreCase(name)) return material;
		}
		return null;
	}

}
