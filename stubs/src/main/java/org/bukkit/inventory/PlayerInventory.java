// Stand-in for the Bukkit server API: a player's inventory. Slots 0-35 are storage (0-8 the hotbar),
// 36-39 armor from boots to helmet, 40 the off hand; an empty slot holds null.
package org.bukkit.inventory;

import java.util.Arrays;
import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[41];
    private int heldSlot;

    public int getSize() { return slots.length; }

    public ItemStack getItem(int index) { return slots[index]; }

    public void setItem(int index, ItemStack item) { slots[index] = item; }

    public ItemStack[] getArmorContents() { return Arrays.copyOfRange(slots, 36, 40); }

    public void setArmorContents(ItemStack[] armor) { System.arraycopy(armor, 0, slots, 36, 4); }

    public ItemStack getItemInMainHand() { return orAir(slots[heldSlot]); }

    public void setItemInMainHand(ItemStack item) { slots[heldSlot] = item; }

    public ItemStack getItemInOffHand() { return orAir(slots[40]); }

    public void setItemInOffHand(ItemStack item) { slots[40] = item; }

    public int getHeldItemSlot() { return heldSlot; }

    public void setHeldItemSlot(int slot) { heldSlot = slot; }

    private static ItemStack orAir(ItemStack item) { return item == null ? new ItemStack(Material.AIR) : item; }
}
