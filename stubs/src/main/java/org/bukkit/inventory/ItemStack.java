// Stand-in for the Bukkit server API: a stack of items with its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    /** A copy of the meta, or null for air. */
    public ItemMeta getItemMeta() { return type.isAir() ? null : meta.copy(); }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new ItemMeta() : itemMeta.copy();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta.copy();
        return copy;
    }

    @Override
    public String toString() { return type + " x" + amount + (type.isAir() ? "" : " " + meta); }
}
