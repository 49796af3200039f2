// Stand-in for the Bukkit server API: an item lying in the world, dropped or about to be picked up.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class Item {
    private ItemStack stack;

    public Item(ItemStack stack) { this.stack = stack; }

    public ItemStack getItemStack() { return stack; }

    public void setItemStack(ItemStack itemStack) { stack = itemStack; }
}
