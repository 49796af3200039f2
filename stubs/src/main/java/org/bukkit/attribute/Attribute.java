// Stand-in for the Bukkit server API: the attributes an item modifier can change.
package org.bukkit.attribute;

import java.util.Locale;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;

public enum Attribute {
    GENERIC_MAX_HEALTH, GENERIC_KNOCKBACK_RESISTANCE, GENERIC_MOVEMENT_SPEED, GENERIC_ATTACK_DAMAGE,
    GENERIC_ATTACK_SPEED, GENERIC_ARMOR, GENERIC_ARMOR_TOUGHNESS, GENERIC_LUCK, HORSE_JUMP_STRENGTH;

    /**
     * The key: GENERIC_ATTACK_DAMAGE is minecraft:generic.attack_damage up to 1.21.1, and
     * minecraft:attack_damage, without the prefix, from 1.21.2.
     */
    public NamespacedKey getKey() {
        String name = name().toLowerCase(Locale.ROOT);
        if (Bukkit.getBukkitVersion().split("-")[0].matches("1\\.21(\\.[01])?")) {
            return NamespacedKey.minecraft(name.replaceFirst("_", "."));
        }
        return NamespacedKey.minecraft(name.substring(name.indexOf('_') + 1));
    }
}
