/*
 * Runs the /noattributes admin command and completes its first argument. onCommand checks the
 * permission first, answers help and reload for any sender, and rejects names not in SUBCOMMANDS.
 * Only then does it need a player holding an item; info, hide, show and clean pass that main-hand
 * stack to the attribute handler, and all but info put the returned stack back in the hand. Config
 * and handler are fetched from the plugin on every call rather than kept in fields, so whatever
 * the plugin holds after reloadPlugin is what the next message or job uses.
 */
package me.username.auction.noMoreAttribute.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.username.auction.noMoreAttribute.NoMoreAttributes;
import me.username.auction.noMoreAttribute.config.ConfigManager;
import me.username.auction.noMoreAttribute.handlers.AttributeHandler;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The /noattributes admin command. Every subcommand needs noattributes.admin; info, hide, show
 * and clean work on the item in the sending player's main hand.
 */
public class MainCommand implements CommandExecutor, TabCompleter {
    
    /**
     * Serves both as the known names for the unknown-command check and as the tab completion
     * order.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList("help", "reload", "info", "hide", "show", "clean");
    
    private final NoMoreAttributes plugin;
    
    public MainCommand(NoMoreAttributes plugin) {
        this.plugin = plugin;
    }
    
    private ConfigManager config() {
        return plugin.getConfigManager();
    }
    
    private AttributeHandler handler() {
        return plugin.getAttributeHandler();
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("noattributes.admin")) {
            sender.sendMessage(config().getMessage("no-permission"));
            return true;
        }
        
        // No argument means help; lowercasing lets HIDE or Hide act as hide.
        String sub = args.length == 0 ? "help" : args[0].toLowerCase();
        if (sub.equals("help")) {
            for (String line : config().getHelpMessages()) {
                sender.sendMessage(line);
            }
            return true;
        }
        if (sub.equals("reload")) {
            plugin.reloadPlugin();
            // Read after reloadPlugin, so an edited reloaded message is already the one sent.
            sender.sendMessage(config().getMessage("reloaded"));
            return true;
        }
        // Comes after help and reload, so the console can run those two, but before the player
        // check, so a misspelt name is reported as unknown even from the console.
        if (!SUBCOMMANDS.contains(sub)) {
            sender.sendMessage(config().getMessage("unknown-command"));
            return true;
        }
        
        // The rest work on the item in the player's main hand.
        if (!(sender instanceof Player)) {
            sender.sendMessage(config().getMessage("player-only"));
            return true;
        }
        Player player = (Player) sender;
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType().isAir()) {
            sender.sendMessage(config().getMessage("no-item"));
            return true;
        }
        
        switch (sub) {
            case "info":
                for (String line : handler().getAttributeInfo(item)) {
                    sender.sendMessage(line);
                }
                return true;
            case "hide":
                player.getInventory().setItemInMainHand(handler().hideAttributes(item));
                sender.sendMessage(config().getMessage("hidden"));
                return true;
            case "show":
                player.getInventory().setItemInMainHand(handler().showAttributes(item));
                sender.sendMessage(config().getMessage("shown"));
                return true;
            // Reached only by clean, as every other name has returned above.
            default:
                player.getInventory().setItemInMainHand(handler().cleanAllAttributes(item));
                sender.sendMessage(config().getMessage("cleaned"));
                return true;
        }
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            for (String sub : SUBCOMMANDS) {
                // Prefix match on the lowercased argument: H gives help and hide, in list order;
                // any later argument gets an empty list.
                if (sub.startsWith(args[0].toLowerCase())) {
                    completions.add(sub);
                }
            }
        }
        return completions;
    }
}
