// Stand-in for the Bukkit server API: an attribute modifier, known by a UUID and name (1.20) or a key (1.21).
package org.bukkit.attribute;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.EquipmentSlotGroup;

public class AttributeModifier {
    public enum Operation { ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1 }

    private final UUID uuid;
    private final String name;
    private final NamespacedKey key;
    private final double amount;
    private final Operation operation;
    private final EquipmentSlotGroup slotGroup;

    public AttributeModifier(UUID uuid, String name, double amount, Operation operation) {
        this(uuid, name, amount, operation, null);
    }

    public AttributeModifier(UUID uuid, String name, double amount, Operation operation, EquipmentSlot slot) {
        this.uuid = uuid;
        this.name = name;
        this.key = NamespacedKey.minecraft(uuid.toString());
        this.amount = amount;
        this.operation = operation;
        this.slotGroup = EquipmentSlotGroup.of(slot);
    }

    public AttributeModifier(NamespacedKey key, double amount, Operation operation, EquipmentSlotGroup slotGroup) {
        this.uuid = UUID.nameUUIDFromBytes(key.toString().getBytes(StandardCharsets.UTF_8));
        this.name = key.getKey();
        this.key = key;
        this.amount = amount;
        this.operation = operation;
        this.slotGroup = slotGroup;
    }

    public UUID getUniqueId() { return uuid; }

    public String getName() { return name; }

    public NamespacedKey getKey() { return key; }

    public double getAmount() { return amount; }

    public Operation getOperation() { return operation; }

    /** The single slot of the modifier's group, or null when it applies in any slot. */
    public EquipmentSlot getSlot() { return slotGroup.getSlot(); }

    public EquipmentSlotGroup getSlotGroup() { return slotGroup; }

    /**
     * Prints only amount, operation and slot, ANY when there is none, unlike Bukkit, whose
     * toString names the class and lists its fields.
     */
    @Override
    public String toString() {
        return amount + " " + operation + " " + (getSlot() == null ? "ANY" : getSlot());
    }
}
