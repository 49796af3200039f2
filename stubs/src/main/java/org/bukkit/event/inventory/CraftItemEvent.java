// Stand-in for the Bukkit server API: the player took a crafting result, which goes to the cursor.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class CraftItemEvent extends Event {
    private final Player whoClicked;

    public CraftItemEvent(Player whoClicked) { this.whoClicked = whoClicked; }

    public Player getWhoClicked() { return whoClicked; }
}
