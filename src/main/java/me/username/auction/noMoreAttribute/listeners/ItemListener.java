/*
 * Passes the items a player touches through the AttributeHandler's processItem and writes back any
 * non-null result in place of the original. Every handler first checks the config's global enable
 * flag, a per-trigger flag (pickup, craft, click or inventory), the player's world and the bypass
 * permission. Pickup and drop change the item entity's stack during the event. The other handlers
 * schedule work with plugin.runTaskLater and read the player's items again when it runs. Full
 * inventory sweeps on open, close and join share processPlayerInventory.
 */
package me.username.auction.noMoreAttribute.listeners;

import me.username.auction.noMoreAttribute.NoMoreAttributes;
import me.username.auction.noMoreAttribute.config.ConfigManager;
import me.username.auction.noMoreAttribute.handlers.AttributeHandler;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class ItemListener implements Listener {
    
    private final NoMoreAttributes plugin;
    
    public ItemListener(NoMoreAttributes plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Fetched from the plugin on each use instead of stored in a field, so the listener always
     * works with whatever instance the plugin returns at that moment.
     */
    private ConfigManager config() {
        return plugin.getConfigManager();
    }
    
    private AttributeHandler handler() {
        return plugin.getAttributeHandler();
    }
    
    /**
     * HIGHEST priority with ignoreCancelled means this runs after lower-priority listeners and
     * never for a pickup another listener has cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        if (!config().isEnabled() || !config().isOnPickup()) return;
        // Mobs and other non-player entities that pick up items are left alone.
        if (!(event.getEntity() instanceof Player)) return;
        
        Player player = (Player) event.getEntity();
        if (!config().isWorldAllowed(player.getWorld().getName())) return;
        if (player.hasPermission("noattributes.bypass")) return;
        
        ItemStack item = event.getItem().getItemStack();
        ItemStack processed = handler().processItem(item);
        
        // A null result from processItem means there is nothing to change, so the ground item
        // keeps its stack.
        if (processed != null) {
            event.getItem().setItemStack(processed);
        }
    }
    
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        if (!config().isEnabled() || !config().isOnCraft()) return;
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        if (!config().isWorldAllowed(player.getWorld().getName())) return;
        if (player.hasPermission("noattributes.bypass")) return;
        
        // The task runs one tick later and reads the cursor, where the crafted result is expected
        // to be once the click has finished.
        plugin.runTaskLater(() -> {
            ItemStack cursor = player.getItemOnCursor();
            if (cursor != null && !cursor.getType().isAir()) {
                // processItem works on a clone, so the cursor only changes through setItemOnCursor
                // with the returned stack.
                ItemStack processed = handler().processItem(cursor.clone());
                if (processed != null) player.setItemOnCursor(processed);
            }
        }, 1L);
    }
    
    /**
     * MONITOR priority runs last, and the task one tick later checks both sides of the click:
     * picking up a stack leaves it on the cursor, while placing one leaves it in the clicked slot.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!config().isEnabled() || !config().isOnClick()) return;
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        if (!config().isWorldAllowed(player.getWorld().getName())) return;
        if (player.hasPermission("noattributes.bypass")) return;
        
        plugin.runTaskLater(() -> {
            // The player may have logged out during the tick, so nothing is touched then.
            if (!player.isOnline()) return;
            
            ItemStack cursor = player.getItemOnCursor();
            if (cursor != null && !cursor.getType().isAir()) {
                ItemStack processed = handler().processItem(cursor.clone());
                if (processed != null) player.setItemOnCursor(processed);
            }
            
            // A negative slot, as for a click outside the window, or a null clicked inventory
            // leaves no slot to rewrite; only the cursor is handled.
            if (event.getSlot() >= 0 && event.getClickedInventory() != null) {
                ItemStack slotItem = event.getClickedInventory().getItem(event.getSlot());
                if (slotItem != null && !slotItem.getType().isAir()) {
                    ItemStack processed = handler().processItem(slotItem.clone());
                    if (processed != null) {
                        event.getClickedInventory().setItem(event.getSlot(), processed);
                    }
                }
            }
        }, 1L);
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!config().isEnabled() || !config().isOnInventory()) return;
        if (!(event.getPlayer() instanceof Player)) return;
        
        Player player = (Player) event.getPlayer();
        if (!config().isWorldAllowed(player.getWorld().getName())) return;
        if (player.hasPermission("noattributes.bypass")) return;
        
        // Close waits one tick, open two and join twenty (one second at the normal 20 ticks per
        // second) before the whole inventory is swept.
        plugin.runTaskLater(() -> processPlayerInventory(player), 1L);
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryOpen(InventoryOpenEvent event) {
        if (!config().isEnabled() || !config().isOnInventory()) return;
        if (!(event.getPlayer() instanceof Player)) return;
        
        Player player = (Player) event.getPlayer();
        if (!config().isWorldAllowed(player.getWorld().getName())) return;
        if (player.hasPermission("noattributes.bypass")) return;
        
        plugin.runTaskLater(() -> processPlayerInventory(player), 2L);
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!config().isEnabled() || !config().isOnInventory()) return;
        
        Player player = event.getPlayer();
        if (!config().isWorldAllowed(player.getWorld().getName())) return;
        if (player.hasPermission("noattributes.bypass")) return;
        
        plugin.runTaskLater(() -> processPlayerInventory(player), 20L);
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (!config().isEnabled() || !config().isOnClick()) return;
        
        Player player = event.getPlayer();
        if (!config().isWorldAllowed(player.getWorld().getName())) return;
        if (player.hasPermission("noattributes.bypass")) return;
        
        // The new hotbar index is read now, because the task needs it after the event has
        // returned.
        int newSlot = event.getNewSlot();
        plugin.runTaskLater(() -> {
            if (!player.isOnline()) return;
            ItemStack item = player.getInventory().getItem(newSlot);
            if (item != null && !item.getType().isAir()) {
                ItemStack processed = handler().processItem(item.clone());
                if (processed != null) {
                    player.getInventory().setItem(newSlot, processed);
                }
            }
        }, 1L);
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onSwapHand(PlayerSwapHandItemsEvent event) {
        if (!config().isEnabled() || !config().isOnClick()) return;
        
        Player player = event.getPlayer();
        if (!config().isWorldAllowed(player.getWorld().getName())) return;
        if (player.hasPermission("noattributes.bypass")) return;
        
        plugin.runTaskLater(() -> {
            if (!player.isOnline()) return;
            
            // One tick after the swap both hands already hold their swapped items, so each hand is
            // checked and written back separately.
            ItemStack main = player.getInventory().getItemInMainHand();
            ItemStack off = player.getInventory().getItemInOffHand();
            
            if (!main.getType().isAir()) {
                ItemStack processed = handler().processItem(main.clone());
                if (processed != null) {
                    player.getInventory().setItemInMainHand(processed);
                }
            }
            
            if (!off.getType().isAir()) {
                ItemStack processed = handler().processItem(off.clone());
                if (processed != null) {
                    player.getInventory().setItemInOffHand(processed);
                }
            }
        }, 1L);
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInteract(PlayerInteractEvent event) {
        if (!config().isEnabled() || !config().isOnClick()) return;
        
        Player player = event.getPlayer();
        if (!config().isWorldAllowed(player.getWorld().getName())) return;
        if (player.hasPermission("noattributes.bypass")) return;
        
        // The event's item is null when the hand is empty, and only then is no task scheduled; the
        // task itself processes whatever the main hand holds one tick later.
        ItemStack item = event.getItem();
        if (item != null && !item.getType().isAir()) {
            plugin.runTaskLater(() -> {
                if (!player.isOnline()) return;
                
                ItemStack mainHand = player.getInventory().getItemInMainHand();
                if (!mainHand.getType().isAir()) {
                    ItemStack processed = handler().processItem(mainHand.clone());
                    if (processed != null) {
                        player.getInventory().setItemInMainHand(processed);
                    }
                }
            }, 1L);
        }
    }
    
    /**
     * Runs even for cancelled drops and is switched on by the click flag; the dropped entity's
     * stack is replaced before the event finishes.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDrop(PlayerDropItemEvent event) {
        if (!config().isEnabled() || !config().isOnClick()) return;
        
        Player player = event.getPlayer();
        if (!config().isWorldAllowed(player.getWorld().getName())) return;
        if (player.hasPermission("noattributes.bypass")) return;
        
        ItemStack item = event.getItemDrop().getItemStack();
        ItemStack processed = handler().processItem(item.clone());
        
        if (processed != null) {
            event.getItemDrop().setItemStack(processed);
        }
    }
    
    /**
     * Sweeps the player's inventory in three passes: every indexed slot, then the armor array,
     * then the off hand. Each processes a clone and counts replacements in modified, so
     * updateInventory is only sent to the client when at least one item changed. The online check
     * covers players who leave before the delayed task runs.
     */
    private void processPlayerInventory(Player player) {
        if (!player.isOnline()) return;
        
        PlayerInventory inv = player.getInventory();
        int modified = 0;
        
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item != null && !item.getType().isAir()) {
                ItemStack processed = handler().processItem(item.clone());
                if (processed != null) {
                    inv.setItem(i, processed);
                    modified++;
                }
            }
        }
        
        // getArmorContents returns an array whose entries are replaced in place and written back
        // with one setArmorContents call, and only if a piece changed.
        ItemStack[] armor = inv.getArmorContents();
        boolean armorModified = false;
        for (int i = 0; i < armor.length; i++) {
            if (armor[i] != null && !armor[i].getType().isAir()) {
                ItemStack processed = handler().processItem(armor[i].clone());
                if (processed != null) {
                    armor[i] = processed;
                    armorModified = true;
                    modified++;
                }
            }
        }
        if (armorModified) {
            inv.setArmorContents(armor);
        }
        
        ItemStack offhand = inv.getItemInOffHand();
        if (!offhand.getType().isAir()) {
            ItemStack processed = handler().processItem(offhand.clone());
            if (processed != null) {
                inv.setItemInOffHand(processed);
                modified++;
            }
        }
        
        if (modified > 0) {
            player.updateInventory();
        }
    }
}
