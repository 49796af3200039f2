// Stand-in for the Bukkit server API: a handful of materials.
package org.bukkit;

public enum Material {
    AIR, STONE, STICK, DIAMOND_SWORD, NETHERITE_SWORD, DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS,
    DIAMOND_BOOTS, SHIELD;

    public boolean isAir() { return this == AIR; }
}
