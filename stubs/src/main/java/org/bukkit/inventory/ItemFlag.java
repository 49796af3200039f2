// Stand-in for the Bukkit server API: the tooltip flags of 1.20.4 (newer ones are absent, as there).
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE, HIDE_DESTROYS, HIDE_PLACED_ON, HIDE_POTION_EFFECTS, HIDE_DYE,
    HIDE_ARMOR_TRIM
}
