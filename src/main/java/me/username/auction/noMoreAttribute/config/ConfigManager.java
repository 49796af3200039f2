/*
 * Reads config.yml into plain fields and answers the policy questions the rest of the plugin asks:
 * whether an attribute is hidden, removed or limited, whether a world is in scope, and which
 * message text to send. loadConfig must run before any getter, because the fields, sets and maps
 * start out null. reload calls it again, which replaces every collection with a new one. Limit
 * names are normalized on load, and lookups compare through AttributeUtils so that spellings in
 * the config and live Attribute objects can match. Messages are colorized once at load time,
 * except the help list, which is read and colorized on each call.
 */
package me.username.auction.noMoreAttribute.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.username.auction.noMoreAttribute.NoMoreAttributes;
import me.username.auction.noMoreAttribute.utils.AttributeUtils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    
    private final NoMoreAttributes plugin;
    private FileConfiguration config;
    
    private boolean enabled;
    private boolean debug;
    private boolean hideAttributes;
    private boolean hideSlotInfo;
    private boolean removeAttributes;
    private boolean limitsEnabled;
    private int maxAttributesPerItem;
    private boolean onPickup;
    private boolean onCraft;
    private boolean onInventory;
    private boolean onClick;
    private Set<String> hiddenAttributes;
    private Set<String> removeList;
    /**
     * Maps a normalized attribute name to a two-element array {min, max}.
     */
    private Map<String, double[]> attributeLimits;
    private boolean worldsEnabled;
    private boolean worldsWhitelist;
    private Set<String> worldsList;
    private boolean ignoreCustomModelData;
    private Set<String> ignoreNames;
    private Set<Material> ignoreMaterials;
    private String prefix;
    private Map<String, String> messages;
    
    public ConfigManager(NoMoreAttributes plugin) {
        this.plugin = plugin;
    }
    
    public void loadConfig() {
        // saveDefaultConfig writes the bundled config.yml only if none exists, and reloadConfig
        // rereads the file from disk, so a reload picks up edits made on disk.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        this.config = plugin.getConfig();
        
        // Enabled
        this.enabled = config.getBoolean("general.enabled", true);
        // Read before the material list below, which uses this flag to decide whether to warn
        // about unknown names.
        this.debug = config.getBoolean("general.debug", false);
        
        // Display
        this.hideAttributes = config.getBoolean("display.hide-attributes", true);
        this.hideSlotInfo = config.getBoolean("display.hide-slot-info", true);
        this.hiddenAttributes = new HashSet<>(config.getStringList("display.hidden-attributes"));
        
        // Removal
        this.removeAttributes = config.getBoolean("removal.remove-attributes", false);
        this.onPickup = config.getBoolean("removal.on-pickup", true);
        this.onCraft = config.getBoolean("removal.on-craft", true);
        this.onInventory = config.getBoolean("removal.on-inventory", true);
        this.onClick = config.getBoolean("removal.on-click", true);
        this.removeList = new HashSet<>(config.getStringList("removal.remove-list"));
        
        // Limits
        this.limitsEnabled = config.getBoolean("limits.enabled", true);
        this.maxAttributesPerItem = config.getInt("limits.max-attributes-per-item", 5);
        loadAttributeLimits();
        
        // Worlds
        this.worldsEnabled = config.getBoolean("worlds.enabled", false);
        this.worldsWhitelist = config.getBoolean("worlds.whitelist", true);
        this.worldsList = new HashSet<>(config.getStringList("worlds.list"));
        
        // Exceptions
        this.ignoreCustomModelData = config.getBoolean("exceptions.ignore-custom-model-data", false);
        this.ignoreNames = new HashSet<>(config.getStringList("exceptions.ignore-names"));
        this.ignoreMaterials = new HashSet<>();
        for (String mat : config.getStringList("exceptions.ignore-materials")) {
            try {
                // Names are upper-cased before Material.valueOf, so "diamond_sword" resolves.
                // Unknown names are skipped and only logged when debug is on.
                ignoreMaterials.add(Material.valueOf(mat.toUpperCase()));
            } catch (IllegalArgumentException e) {
                if (debug) {
                    plugin.getLogger().warning("Unknown material: " + mat);
                }
            }
        }
        
        // Mensagens
        this.prefix = colorize(config.getString("messages.prefix", "&8[&6NoMoreAttributes&8] "));
        this.messages = new HashMap<>();
        
        ConfigurationSection messagesSection = config.getConfigurationSection("messages");
        if (messagesSection != null) {
            for (String key : messagesSection.getKeys(false)) {
                // Every other key under messages becomes a colorized message. prefix is stored
                // separately and help is a list, which getHelpMessages reads on demand.
                if (!key.equals("prefix") && !key.equals("help")) {
                    messages.put(key, colorize(messagesSection.getString(key, "")));
                }
            }
        }
        
        if (debug) {
            plugin.getLogger().info("Loaded!");
            plugin.getLogger().info("Using new API (1.21+): " + AttributeUtils.isNewApi());
        }
    }
    
    private void loadAttributeLimits() {
        attributeLimits = new HashMap<>();
        
        ConfigurationSection limitsSection = config.getConfigurationSection("limits.values");
        if (limitsSection != null) {
            for (String attrName : limitsSection.getKeys(false)) {
                // A missing bound defaults to the extreme double value, so an entry with only max
                // has no effective lower limit, and an entry with only min has no effective upper
                // limit.
                double min = limitsSection.getDouble(attrName + ".min", -Double.MAX_VALUE);
                double max = limitsSection.getDouble(attrName + ".max", Double.MAX_VALUE);
                
                // Normalizar o nome da atributo para o formato do Minecraft
                String normalizedName = normalizeAttributeName(attrName);
                // Two keys that normalize to the same name keep only the one read last.
                attributeLimits.put(normalizedName, new double[]{min, max});
            }
        }
    }
    
    /**
     * Normaliza o nome da atributo para o formato esperado pelo Minecraft
     */
    private String normalizeAttributeName(String name) {
        // Remover prefixo minecraft: se existir
        String normalized = name.toUpperCase().replace("MINECRAFT:", "");
        // Substituir dois-pontos restantes por underscore
        normalized = normalized.replace(":", "_");
        return normalized;
    }
    
    public void reload() {
        loadConfig();
    }
    
    public String colorize(String message) {
        if (message == null) return "";
        // Turns &-codes into section-sign color codes; a null message gives an empty string.
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    public String getMessage(String key) {
        // An unknown key still returns text with the prefix, ending in "Message not found: " plus
        // the key, rather than null.
        return prefix + messages.getOrDefault(key, "Message not found: " + key);
    }
    
    public List<String> getHelpMessages() {
        List<String> help = config.getStringList("messages.help");
        List<String> colorized = new ArrayList<>();
        for (String line : help) {
            colorized.add(colorize(line));
        }
        return colorized;
    }
    
    // Getters
    public boolean isEnabled() { return enabled; }
    public boolean isDebug() { return debug; }
    public boolean isHideAttributes() { return hideAttributes; }
    public boolean isHideSlotInfo() { return hideSlotInfo; }
    public boolean isRemoveAttributes() { return removeAttributes; }
    public boolean isLimitsEnabled() { return limitsEnabled; }
    public int getMaxAttributesPerItem() { return maxAttributesPerItem; }
    public boolean isOnPickup() { return onPickup; }
    public boolean isOnCraft() { return onCraft; }
    public boolean isOnInventory() { return onInventory; }
    public boolean isOnClick() { return onClick; }
    public Set<String> getHiddenAttributes() { return hiddenAttributes; }
    public Set<String> getRemoveList() { return removeList; }
    public Map<String, double[]> getAttributeLimits() { return attributeLimits; }
    
    public boolean isWorldAllowed(String worldName) {
        if (!worldsEnabled) return true;
        boolean inList = worldsList.contains(worldName);
        // Allowed when list membership agrees with the mode. In whitelist mode a listed world is
        // allowed; in blacklist mode only an unlisted world is allowed. With the world filter off,
        // every world is allowed.
        return worldsWhitelist == inList;
    }
    
    public boolean isIgnoreCustomModelData() { return ignoreCustomModelData; }
    public Set<String> getIgnoreNames() { return ignoreNames; }
    public Set<Material> getIgnoreMaterials() { return ignoreMaterials; }
    public String getPrefix() { return prefix; }
    
    /**
     * Obtém o limite definido para um atributo específico
     */
    public double[] getLimitForAttribute(Attribute attribute) {
        String attrName = AttributeUtils.getAttributeName(attribute);
        String normalized = AttributeUtils.normalizeAttributeName(attrName);
        
        // Each stored key is normalized again through AttributeUtils so it matches the attribute's
        // name under the same rules. The first matching entry is returned, and null means no limit
        // is configured, which callers must handle.
        for (Map.Entry<String, double[]> entry : attributeLimits.entrySet()) {
            String entryNormalized = AttributeUtils.normalizeAttributeName(entry.getKey());
            if (normalized.equals(entryNormalized)) {
                return entry.getValue();
            }
        }
        return null;
    }
    
    /**
     * Verifica se um atributo deve ser removido
     */
    public boolean shouldRemoveAttribute(Attribute attribute) {
        // An empty remove-list means every attribute qualifies for removal; otherwise the
        // attribute must match at least one listed name.
        if (removeList.isEmpty()) {
            return true;
        }
        for (String name : removeList) {
            if (AttributeUtils.attributeMatches(attribute, name)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Verifica se um atributo deve ser ocultado da lore
     */
    public boolean shouldHideAttribute(Attribute attribute) {
        // Same rule as removal: an empty hidden-attributes list hides every attribute, otherwise
        // only attributes matching a listed name are hidden.
        if (hiddenAttributes.isEmpty()) {
            return true;
        }
        for (String name : hiddenAttributes) {
            if (AttributeUtils.attributeMatches(attribute, name)) {
                return true;
            }
        }
        return false;
    }
}
