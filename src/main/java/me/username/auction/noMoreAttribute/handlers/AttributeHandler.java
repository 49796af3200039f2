/*
 * Strips, clamps or hides attribute modifiers on item stacks according to the plugin's live
 * configuration, which is re-read through config() on every call. processItem is the main path: it
 * skips null, air, disabled or excluded items, works on a clone's meta, then either removes
 * modifiers or enforces limits before adding hide flags. It returns the changed clone, or null
 * when the item was skipped or nothing changed. Reflection and name-based flag lookup let the same
 * code run on server APIs with and without key-based modifiers and newer item flags.
 */
package me.username.auction.noMoreAttribute.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.username.auction.noMoreAttribute.NoMoreAttributes;
import me.username.auction.noMoreAttribute.config.ConfigManager;
import me.username.auction.noMoreAttribute.utils.AttributeUtils;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AttributeHandler {
    private final NoMoreAttributes plugin;

    public AttributeHandler(NoMoreAttributes plugin) {
        this.plugin = plugin;
    }

    /**
     * Fetched on each use rather than cached, so a config swapped into the plugin takes effect on
     * the next call.
     */
    private ConfigManager config() {
        return plugin.getConfigManager();
    }

    private void debug(String message) {
        if (config().isDebug()) {
            plugin.getLogger().info(message);
        }
    }

    /**
     * A null result covers both "skipped" and "nothing to change", so the input stack is never
     * modified in place.
     */
    public ItemStack processItem(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return null;
        }

        if (!config().isEnabled()) {
            return null;
        }

        if (isExcluded(item)) {
            return null;
        }

        // Work on a clone so the caller's stack is untouched unless a changed copy is returned.
        ItemStack result = item.clone();
        ItemMeta meta = result.getItemMeta();
        if (meta == null) return null;

        debug("[Process] === Processing " + item.getType() + " ===");
        debug("[Process] remove=" + config().isRemoveAttributes() + ", hide=" + config().isHideAttributes() + ", limits=" + config().isLimitsEnabled());

        boolean changed = false;

        // Removal and limits are exclusive: limits apply only when removal is off.
        if (config().isRemoveAttributes()) {
            debug("[Process] Removing attributes...");
            int removedCount = removeAttributesFromMeta(meta);
            if (removedCount > 0) {
                changed = true;
                debug("[Process] Removed " + removedCount + " attributes");
            }
        } else if (config().isLimitsEnabled()) {
            if (applyLimitsToMeta(meta)) {
                changed = true;
            }
        }

        if (config().isHideAttributes()) {
            // Only counts as a change when the flag was not already set, so an already hidden item
            // with nothing else to do yields null.
            if (!meta.hasItemFlag(ItemFlag.HIDE_ATTRIBUTES)) {
                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                changed = true;
            }
            // addAllHideFlags reports nothing, so comparing the flag set size before and after
            // shows whether any flag was actually new.
            if (config().isHideSlotInfo()) {
                int flagCount = meta.getItemFlags().size();
                addAllHideFlags(meta);
                if (meta.getItemFlags().size() != flagCount) changed = true;
            }
        }

        if (changed) {
            result.setItemMeta(meta);
            debug("[Process] === Done ===");
            return result;
        }

        return null;
    }

    /**
     * Returns how many attributes had their modifiers removed; 0 means the meta was left as it
     * was.
     */
    private int removeAttributesFromMeta(ItemMeta meta) {
        if (!meta.hasAttributeModifiers()) {
            debug("[Remove] No modifiers");
            return 0;
        }

        int removed = 0;
        Set<String> removeList = config().getRemoveList();
        // An empty remove list means every attribute with modifiers is removed, not none.
        boolean removeAll = removeList.isEmpty();
        debug("[Remove] Remove all: " + removeAll);

        List<Attribute> toRemove = new ArrayList<>();

        // Errors are caught per attribute, so one attribute the running server rejects is logged
        // in debug mode and skipped while the rest are still checked.
        for (Attribute attribute : Attribute.values()) {
            try {
                Collection<AttributeModifier> modifiers = meta.getAttributeModifiers(attribute);
                if (modifiers != null && !modifiers.isEmpty()) {
                    String attrName = AttributeUtils.getAttributeName(attribute);
                    debug("[Remove] Found: " + attrName);
                    if (removeAll || isAttributeInList(attribute, removeList)) {
                        toRemove.add(attribute);
                    }
                }
            } catch (Exception e) {
                debug("[Remove] Error: " + e.getMessage());
            }
        }

        // Removal happens in a second pass, and the counter rises only after a removal succeeds,
        // so failed removals are not counted.
        for (Attribute attribute : toRemove) {
            try {
                meta.removeAttributeModifier(attribute);
                removed++;
                debug("[Remove] ✓ Removed: " + AttributeUtils.getAttributeName(attribute));
            } catch (Exception e) {
                debug("[Remove] Failed: " + e.getMessage());
            }
        }

        return removed;
    }

    /**
     * Returns true on the first entry AttributeUtils matches; an empty list gives false, though
     * the caller handles that case as "remove all" before asking.
     */
    private boolean isAttributeInList(Attribute attribute, Set<String> list) {
        for (String entry : list) {
            if (AttributeUtils.attributeMatches(attribute, entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the wanted modifier set into newModifiers and only rewrites the meta when something
     * changed. Returns whether it did.
     */
    private boolean applyLimitsToMeta(ItemMeta meta) {
        if (!meta.hasAttributeModifiers()) return false;

        boolean modified = false;
        Map<Attribute, List<AttributeModifier>> newModifiers = new LinkedHashMap<>();
        // Counts kept modifiers across all attributes, so the per-item cap covers the whole item,
        // not each attribute.
        int totalAttributes = 0;
        int maxAttrs = config().getMaxAttributesPerItem();

        for (Attribute attribute : Attribute.values()) {
            try {
                Collection<AttributeModifier> modifiers = meta.getAttributeModifiers(attribute);
                if (modifiers == null || modifiers.isEmpty()) continue;

                List<AttributeModifier> limitedModifiers = new ArrayList<>();

                for (AttributeModifier modifier : modifiers) {
                    // Modifiers past the cap are dropped. With a cap of 2 and three modifiers, the
                    // first two are kept and the third is dropped. A cap of 0 drops all of them.
                    if (totalAttributes >= maxAttrs) {
                        modified = true;
                        continue;
                    }

                    double[] limits = config().getLimitForAttribute(attribute);
                    double value = modifier.getAmount();

                    if (limits != null) {
                        // limits[0] acts as the lower bound and limits[1] as the upper. With
                        // limits [0, 10] a value of 15 becomes max(0, min(10, 15)) = 10.
                        double clampedValue = Math.max(limits[0], Math.min(limits[1], value));
                        // The tolerance stops tiny floating point differences from counting as a
                        // change and rebuilding the modifier.
                        if (Math.abs(value - clampedValue) > 0.0001) {
                            debug("[Limits] " + AttributeUtils.getAttributeName(attribute) + ": " + value + " -> " + clampedValue);
                            AttributeModifier newModifier = createModifier(modifier, clampedValue);
                            if (newModifier != null) {
                                limitedModifiers.add(newModifier);
                                modified = true;
                            } else {
                                limitedModifiers.add(modifier);
                            }
                        } else {
                            limitedModifiers.add(modifier);
                        }
                    } else {
                        limitedModifiers.add(modifier);
                    }

                    totalAttributes++;
                }

                // Attributes whose modifiers were all dropped get no entry, so the rewrite below
                // leaves them without modifiers.
                if (!limitedModifiers.isEmpty()) {
                    newModifiers.put(attribute, limitedModifiers);
                }
            } catch (Exception e) {
                debug("[Limits] Error: " + e.getMessage());
            }
        }

        // All modifiers are cleared and then re-added from newModifiers, so the meta ends up
        // holding exactly the kept and clamped set. LinkedHashMap keeps the order in which
        // attributes were visited.
        if (modified) {
            for (Attribute attr : Attribute.values()) {
                try { meta.removeAttributeModifier(attr); } catch (Exception ignored) {}
            }
            for (Map.Entry<Attribute, List<AttributeModifier>> entry : newModifiers.entrySet()) {
                for (AttributeModifier mod : entry.getValue()) {
                    try { meta.addAttributeModifier(entry.getKey(), mod); } catch (Exception ignored) {}
                }
            }
        }

        return modified;
    }

    /**
     * Copies the original's identity, operation and slot with a new amount. Returns null only when
     * both the key-based and the legacy constructors fail.
     */
    private AttributeModifier createModifier(AttributeModifier original, double newValue) {
        if (AttributeUtils.isNewApi()) {
            // Key/slot-group based constructor, resolved reflectively so older APIs still load
            try {
                Object key = original.getClass().getMethod("getKey").invoke(original);
                Object slotGroup = original.getClass().getMethod("getSlotGroup").invoke(original);
                Class<?> keyClass = Class.forName("org.bukkit.NamespacedKey");
                Class<?> slotGroupClass = Class.forName("org.bukkit.inventory.EquipmentSlotGroup");
                return AttributeModifier.class
                    .getConstructor(keyClass, double.class, AttributeModifier.Operation.class, slotGroupClass)
                    .newInstance(key, newValue, original.getOperation(), slotGroup);
            } catch (Exception e) {
                debug("[Modifier] New API failed: " + e.getMessage());
            }
        }

        // Legacy path: reuses the original's UUID and name. It falls back to the slotless
        // constructor when getSlot returns null or throws.
        try {
            EquipmentSlot slot = null;
            try { slot = original.getSlot(); } catch (Exception ignored) {}
            if (slot != null) {
                return new AttributeModifier(original.getUniqueId(), original.getName(), newValue, original.getOperation(), slot);
            } else {
                return new AttributeModifier(original.getUniqueId(), original.getName(), newValue, original.getOperation());
            }
        } catch (Exception e) {
            debug("[Modifier] Legacy failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The first five flags are named directly. The rest go through tryAddFlag because they may not
     * exist on the running server.
     */
    private void addAllHideFlags(ItemMeta meta) {
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        meta.addItemFlags(ItemFlag.HIDE_DESTROYS);
        meta.addItemFlags(ItemFlag.HIDE_PLACED_ON);
        tryAddFlag(meta, "HIDE_POTION_EFFECTS");
        tryAddFlag(meta, "HIDE_DYE");
        tryAddFlag(meta, "HIDE_ARMOR_TRIM");
        tryAddFlag(meta, "HIDE_ADDITIONAL_TOOLTIP");
        tryAddFlag(meta, "HIDE_STORED_ENCHANTS");
    }

    private void tryAddFlag(ItemMeta meta, String flagName) {
        try {
            // valueOf throws IllegalArgumentException for a name the running ItemFlag enum lacks,
            // and such a flag is just skipped.
            meta.addItemFlags(ItemFlag.valueOf(flagName));
        } catch (IllegalArgumentException ignored) {}
    }

    /**
     * A null item counts as excluded. An item with no meta can only be excluded by its material.
     */
    public boolean isExcluded(ItemStack item) {
        if (item == null) return true;
        if (config().getIgnoreMaterials().contains(item.getType())) return true;

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;

        if (config().isIgnoreCustomModelData()) {
            try {
                // NoSuchMethodError is caught for server APIs whose ItemMeta lacks this method;
                // the custom model data check is then skipped.
                if (meta.hasCustomModelData()) return true;
            } catch (NoSuchMethodError ignored) {}
        }

        if (meta.hasDisplayName()) {
            String name = meta.getDisplayName();
            for (String ignoreName : config().getIgnoreNames()) {
                // Matches on substring against the raw display name, so any name containing an
                // ignore entry is excluded.
                if (name.contains(ignoreName)) return true;
            }
        }

        return false;
    }

    /**
     * Sets only HIDE_ATTRIBUTES, ignoring config. Without meta it returns the original stack, not
     * a copy.
     */
    public ItemStack hideAttributes(ItemStack item) {
        if (item == null) return null;
        ItemStack result = item.clone();
        ItemMeta meta = result.getItemMeta();
        if (meta == null) return item;
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        result.setItemMeta(meta);
        return result;
    }

    /**
     * Reverse of hideAttributes; it also returns the original stack when there is no meta.
     */
    public ItemStack showAttributes(ItemStack item) {
        if (item == null) return null;
        ItemStack result = item.clone();
        ItemMeta meta = result.getItemMeta();
        if (meta == null) return item;
        meta.removeItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        result.setItemMeta(meta);
        return result;
    }

    /**
     * Builds display lines describing the item's type, flags, every modifier and its exclusion and
     * hide state.
     */
    public List<String> getAttributeInfo(ItemStack item) {
        List<String> info = new ArrayList<>();
        if (item == null || item.getType().isAir()) {
            info.add("§cItem is empty");
            return info;
        }

        info.add("§6=== Info of item ===");
        info.add("§7type: §f" + item.getType().name());

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            info.add("§cNo metadata([])");
            return info;
        }

        // Read once here and reused for the hidden attributes line at the end.
        Set<ItemFlag> flags = meta.getItemFlags();
        info.add("§7Flags: §f" + (flags.isEmpty() ? "no" : flags.toString()));

        info.add("§6Attributes:");
        int count = 0;
        for (Attribute attribute : Attribute.values()) {
            try {
                Collection<AttributeModifier> modifiers = meta.getAttributeModifiers(attribute);
                if (modifiers != null && !modifiers.isEmpty()) {
                    for (AttributeModifier mod : modifiers) {
                        info.add(String.format("§7- §e%s§7: §f%.2f §7(%s, %s)",
                            AttributeUtils.getAttributeName(attribute),
                            mod.getAmount(),
                            mod.getOperation().name(),
                            AttributeUtils.getSlotName(mod)));
                        count++;
                    }
                }
            } catch (Exception ignored) {}
        }

        // Reached when no attribute had modifiers or every lookup threw.
        if (count == 0) {
            info.add("§7  (no)");
        }

        info.add("");
        // Uses the same isExcluded rules processItem applies.
        info.add("§7excluded: " + (isExcluded(item) ? "§cYeah" : "§aNo"));
        info.add("§7hidden attributes: " + (flags.contains(ItemFlag.HIDE_ATTRIBUTES) ? "§aYea" : "§cNope"));

        return info;
    }

    /**
     * Removes every attribute's modifiers from a clone regardless of config or exclusions.
     * Attributes that throw are skipped.
     */
    public ItemStack cleanAllAttributes(ItemStack item) {
        if (item == null) return null;
        ItemStack result = item.clone();
        ItemMeta meta = result.getItemMeta();
        if (meta == null) return item;

        for (Attribute attribute : Attribute.values()) {
            try {
                meta.removeAttributeModifier(attribute);
            } catch (Exception ignored) {}
        }

        result.setItemMeta(meta);
        return result;
    }
}
