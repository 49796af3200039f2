// Stand-in for the Bukkit server API: the player is about to swap the items in the main and off hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerSwapHandItemsEvent extends PlayerEvent {
    public PlayerSwapHandItemsEvent(Player player) { super(player); }
}
