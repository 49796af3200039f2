// Stand-in for the Bukkit server API: the attributes an item modifier can change.
package org.bukkit.attribute;

import java.util.Locale;
import org.bukkit.NamespacedKey;

public enum Attribute {
    GENERIC_MAX_HEALTH, GENERIC_KNOCKBACK_RESISTANCE, GENERIC_MOVEMENT_SPEED, GENERIC_ATTACK_DAMAGE,
    GENERIC_ATTACK_SPEED, GENERIC_ARMOR, GENERIC_ARMOR_TOUGHNESS, GENERIC_LUCK, HORSE_JUMP_STRENGTH;

    /** The 1.21 key, without the old GENERIC_ or HORSE_ prefix: GENERIC_ATTACK_DAMAGE is minecraft:attack_damage. */
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().substring(name().indexOf('_') + 1).toLowerCase(Locale.ROOT));
    }
}
