// Stand-in for the Bukkit server API: the one online player, with permissions, world, inventory and cursor.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final String name;
    private final PrintStream out;
    private final Set<String> permissions = new HashSet<>();
    private final PlayerInventory inventory = new PlayerInventory();
    private World world;
    private ItemStack cursor;

    public Player(String name, World world, PrintStream out) {
        this.name = name;
        this.world = world;
        this.out = out;
    }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) { out.println("[to " + name + "] " + message); }

    /** True only for a permission granted on the console. */
    @Override
    public boolean hasPermission(String permission) { return permissions.contains(permission); }

    public void setPermission(String permission, boolean granted) {
        if (granted) permissions.add(permission); else permissions.remove(permission);
    }

    public World getWorld() { return world; }

    public void setWorld(World newWorld) { world = newWorld; }

    /** The one player never leaves the stand-in server. */
    public boolean isOnline() { return true; }

    public PlayerInventory getInventory() { return inventory; }

    /** The item on the cursor, an air stack when there is none. */
    public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }

    public void setItemOnCursor(ItemStack item) { cursor = item; }

    public void updateInventory() { out.println("[inventory sent to " + name + "]"); }
}
