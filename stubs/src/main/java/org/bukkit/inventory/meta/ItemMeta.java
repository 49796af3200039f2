// Stand-in for the Bukkit server API: an item's attribute modifiers, flags, display name and custom model data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta {
    private final Map<Attribute, List<AttributeModifier>> modifiers = new EnumMap<>(Attribute.class);
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private String displayName;
    private Integer customModelData;

    /**
     * Bukkit's ItemMeta offers clone() instead; this copy gives each attribute its own new
     * modifier list.
     */
    public ItemMeta copy() {
        ItemMeta copy = new ItemMeta();
        modifiers.forEach((attribute, list) -> copy.modifiers.put(attribute, new ArrayList<>(list)));
        copy.flags.addAll(flags);
        copy.displayName = displayName;
        copy.customModelData = customModelData;
        return copy;
    }

    public boolean hasAttributeModifiers() { return !modifiers.isEmpty(); }

    /** The modifiers on the attribute, or null when it has none. */
    public Collection<AttributeModifier> getAttributeModifiers(Attribute attribute) {
        List<AttributeModifier> list = modifiers.get(attribute);
        return list == null ? null : List.copyOf(list);
    }

    /**
     * Bukkit throws IllegalArgumentException when a modifier with the same UUID is already
     * applied; this stub adds it again.
     */
    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        return modifiers.computeIfAbsent(attribute, a -> new ArrayList<>()).add(modifier);
    }

    public boolean removeAttributeModifier(Attribute attribute) { return modifiers.remove(attribute) != null; }

    public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }

    public void removeItemFlags(ItemFlag... itemFlags) { flags.removeAll(List.of(itemFlags)); }

    public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags); }

    public boolean hasItemFlag(ItemFlag flag) { return flags.contains(flag); }

    public boolean hasDisplayName() { return displayName != null; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String name) { displayName = name; }

    public boolean hasCustomModelData() { return customModelData != null; }

    public void setCustomModelData(Integer data) { customModelData = data; }

    @Override
    public String toString() {
        List<String> mods = new ArrayList<>();
        modifiers.forEach((attribute, list) -> list.forEach(modifier -> mods.add(attribute + " " + modifier)));
        return "flags=" + flags + " mods=" + mods + (displayName == null ? "" : " name=" + displayName)
            + (customModelData == null ? "" : " model=" + customModelData);
    }
}
