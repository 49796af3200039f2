// Stand-in for a Minecraft server: loads one plug-in jar by its plugin.yml and drives it from a console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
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
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer {
    private static final String HELP = String.join("\n",
        "Console lines:",
        "  <command> [args]           run a plug-in command as the console",
        "  /<command> [args]          run it as the player",
        "  tab [/]<command> [args]    tab completion, as the console or (with /) the player",
        "  give <slot> <item>         slot: 0-35, hand, offhand, head, chest, legs, feet or cursor",
        "  event <name> [cancelled]   pickup <item>, drop <item>, craft, click [slot], open, close, join,",
        "                             held <0-8>, swap or interact",
        "  grant <permission>, revoke <permission>, world <name>, tick <n>, inv, stop",
        "  <item>: MATERIAL [amount] [ATTRIBUTE:amount[:OPERATION[:SLOT]]]... [name=TEXT] [model=N]");
    private static final List<String> SLOT_NAMES = List.of("feet", "legs", "chest", "head", "offhand");

    private record Task(long due, Runnable run) {}

    private final File baseDir;
    private final PrintStream out;
    private final boolean folia;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final List<Task> tasks = new ArrayList<>();
    private final Player player;
    private final CommandSender console;
    private JavaPlugin plugin;
    private long tick;

    /** A server whose plug-ins keep their data under baseDir/plugins and whose console writes to out. */
    public StandInServer(File baseDir, PrintStream out) {
        this.baseDir = baseDir;
        this.out = out;
        this.player = new Player("Steve", new World("world"), out);
        this.console = new CommandSender() {
            public void sendMessage(String message) { out.println(message); }
            public boolean hasPermission(String permission) { return true; }
            public String getName() { return "CONSOLE"; }
        };
        boolean regionized;
        try {
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            regionized = true;
        } catch (ClassNotFoundException e) {
            regionized = false;
        }
        folia = regionized;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar stubs/target/stand-in-server-1.0.jar <plug-in jar>");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."), System.out);
        server.load(new File(args[0]));
        System.out.println("Stand-in server" + (server.folia ? " (Folia)" : "") + " is up; type help for the console lines.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!line.isBlank() && !server.handle(line)) return;
            } catch (RuntimeException e) {
                System.out.println("Cannot do that: " + e);
            }
        }
        server.handle("stop");
    }

    /** Reads plugin.yml from the jar (or classes folder), creates its main class and enables it. */
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (Reader reader = new InputStreamReader(loader.findResource("plugin.yml").openStream(), StandardCharsets.UTF_8)) {
            description = new PluginDescriptionFile(reader);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(baseDir, "plugins/" + description.getName()), loader, out);
        out.println("Enabling " + description.getName() + " v" + description.getVersion());
        // A Bukkit server calls onLoad before onEnable; here onEnable is the only start-up call.
        plugin.onEnable();
        return plugin;
    }

    public boolean isFolia() { return folia; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public Player getPlayer() { return player; }

    /** Queues the task to run once the clock has advanced by delay ticks, at least one. */
    public synchronized void schedule(Runnable task, long delay) { tasks.add(new Task(tick + Math.max(1, delay), task)); }

    /** Runs one console line; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        PlayerInventory inventory = player.getInventory();
        switch (words[0]) {
            case "help" -> out.println(HELP);
            case "give" -> {
                ItemStack item = item(Arrays.copyOfRange(words, 2, words.length));
                if (words[1].equals("cursor")) player.setItemOnCursor(item); else inventory.setItem(slot(words[1]), item);
            }
            case "event" -> fire(words);
            case "grant", "revoke" -> player.setPermission(words[1], words[0].equals("grant"));
            case "world" -> player.setWorld(new World(words[1]));
            case "tick" -> advance(Long.parseLong(words[1]));
            case "inv" -> {
                out.println(player.getName() + " in world " + player.getWorld().getName() + " at tick " + tick + ":");
                for (int i = 0; i < inventory.getSize(); i++) {
                    ItemStack item = inventory.getItem(i);
                    if (item != null && !item.getType().isAir()) {
                        out.println("  " + (i < 36 ? i + (i == inventory.getHeldItemSlot() ? " (hand)" : "") : SLOT_NAMES.get(i - 36))
                            + ": " + item);
                    }
                }
                if (!player.getItemOnCursor().getType().isAir()) out.println("  cursor: " + player.getItemOnCursor());
            }
            case "stop" -> {
                plugin.onDisable();
                out.println("Server stopped");
                return false;
            }
            case "tab" -> command(line.stripLeading().substring(4), true);
            default -> command(line.trim(), false);
        }
        return true;
    }

    private synchronized List<Task> due() {
        List<Task> due = tasks.stream().filter(task -> task.due() <= tick).toList();
        tasks.removeAll(due);
        return due;
    }

    private void advance(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            for (Task task : due()) {
                try {
                    task.run().run();
                } catch (RuntimeException e) {
                    out.println("A scheduled task failed:");
                    e.printStackTrace(out);
                }
            }
        }
    }

    /** A plug-in command, run or tab-completed as the player when it starts with a slash, else as the console. */
    private void command(String text, boolean tab) {
        CommandSender sender = text.startsWith("/") ? player : console;
        String[] parts = text.substring(text.startsWith("/") ? 1 : 0).split(" +", -1);
        // A Bukkit server lower-cases the label and also accepts the aliases from plugin.yml; here
        // only the exact declared name matches.
        PluginCommand command = plugin.getCommand(parts[0]);
        if (command == null) {
            out.println("Unknown command or line: " + text + " (help lists the lines)");
            return;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (tab) out.println("completions: " + command.tabComplete(sender, parts[0], args));
        else command.execute(sender, parts[0], args);
    }

    private int slot(String name) {
        if (name.equals("hand")) return player.getInventory().getHeldItemSlot();
        int named = SLOT_NAMES.indexOf(name);
        return named >= 0 ? 36 + named : Integer.parseInt(name);
    }

    /** MATERIAL [amount] [ATTRIBUTE:amount[:OPERATION[:SLOT]]]... [name=TEXT] [model=N] */
    private static ItemStack item(String[] words) {
        ItemMeta meta = new ItemMeta();
        int amount = 1;
        for (String word : Arrays.copyOfRange(words, 1, words.length)) {
            if (word.startsWith("name=")) {
                meta.setDisplayName(word.substring(5));
            } else if (word.startsWith("model=")) {
                meta.setCustomModelData(Integer.valueOf(word.substring(6)));
            } else if (word.contains(":")) {
                String[] part = word.split(":");
                meta.addAttributeModifier(Attribute.valueOf(part[0]), new AttributeModifier(UUID.randomUUID(), "console",
                    Double.parseDouble(part[1]),
                    part.length > 2 ? AttributeModifier.Operation.valueOf(part[2]) : AttributeModifier.Operation.ADD_NUMBER,
                    part.length > 3 ? EquipmentSlot.valueOf(part[3]) : null));
            } else {
                amount = Integer.parseInt(word);
            }
        }
        ItemStack stack = new ItemStack(Material.valueOf(words[0]), amount);
        stack.setItemMeta(meta);
        return stack;
    }

    /** Fires the event for the player, then does what the server does after it unless it was cancelled. */
    private void fire(String[] words) {
        boolean cancelled = words[words.length - 1].equals("cancelled");
        String[] args = Arrays.copyOfRange(words, 2, words.length - (cancelled ? 1 : 0));
        PlayerInventory inventory = player.getInventory();
        Event event;
        Runnable after = () -> {};
        switch (words[1]) {
            case "pickup" -> {
                Item item = new Item(item(args));
                event = new EntityPickupItemEvent(player, item);
                after = () -> {
                    // Unlike a real server, the stack never merges into a matching stack or goes
                    // in part-way: it takes the first empty storage slot, 0 to 35, whole, or stays
                    // out.
                    int free = 0;
                    while (free < 36 && inventory.getItem(free) != null && !inventory.getItem(free).getType().isAir()) free++;
                    if (free < 36) inventory.setItem(free, item.getItemStack());
                    out.println((free < 36 ? "picked up into slot " + free : "no room for") + ": " + item.getItemStack());
                };
            }
            case "drop" -> {
                Item item = new Item(item(args));
                event = new PlayerDropItemEvent(player, item);
                after = () -> out.println("dropped: " + item.getItemStack());
            }
            // On a real server the crafting result then lands on the cursor; here nothing follows
            // the event, cancelled or not.
            case "craft" -> event = new CraftItemEvent(player);
            case "click" -> event = args.length == 0 ? new InventoryClickEvent(player, null, -999)
                : new InventoryClickEvent(player, inventory, slot(args[0]));
            case "open" -> event = new InventoryOpenEvent(player);
            case "close" -> event = new InventoryCloseEvent(player);
            case "join" -> event = new PlayerJoinEvent(player);
            case "held" -> {
                int slot = Integer.parseInt(args[0]);
                event = new PlayerItemHeldEvent(player, slot);
                after = () -> inventory.setHeldItemSlot(slot);
            }
            case "swap" -> {
                event = new PlayerSwapHandItemsEvent(player);
                // A Bukkit server puts in the hands the items the handlers left in the event; this
                // one swaps the two hands as they stand after the handlers ran.
                after = () -> {
                    ItemStack main = inventory.getItemInMainHand();
                    inventory.setItemInMainHand(inventory.getItemInOffHand());
                    inventory.setItemInOffHand(main);
                };
            }
            case "interact" -> {
                ItemStack hand = inventory.getItemInMainHand();
                event = new PlayerInteractEvent(player, hand.getType().isAir() ? null : hand);
            }
            default -> throw new IllegalArgumentException("no event " + words[1]);
        }
        event.setCancelled(cancelled);
        pluginManager.callEvent(event);
        if (event.isCancelled()) out.println("event cancelled"); else after.run();
    }
}
