// Stand-in for the Bukkit server API (1.21): the slot group a modifier applies in.
package org.bukkit.inventory;

import java.util.Locale;

/**
 * Bukkit's own EquipmentSlotGroup is a class, and it also has HAND and ARMOR groups.
 */
public enum EquipmentSlotGroup {
    ANY(null), MAINHAND(EquipmentSlot.HAND), OFFHAND(EquipmentSlot.OFF_HAND), FEET(EquipmentSlot.FEET),
    LEGS(EquipmentSlot.LEGS), CHEST(EquipmentSlot.CHEST), HEAD(EquipmentSlot.HEAD);

    private final EquipmentSlot slot;

    EquipmentSlotGroup(EquipmentSlot slot) { this.slot = slot; }

    public static EquipmentSlotGroup of(EquipmentSlot slot) {
        for (EquipmentSlotGroup group : values()) {
            if (group.slot == slot) return group;
        }
        return ANY;
    }

    public EquipmentSlot getSlot() { return slot; }

    @Override
    public String toString() { return name().toLowerCase(Locale.ROOT); }
}
