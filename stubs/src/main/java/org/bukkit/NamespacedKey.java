// Stand-in for the Bukkit server API: a namespaced key such as minecraft:attack_damage.
package org.bukkit;

import java.util.Locale;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace.toLowerCase(Locale.ROOT);
        this.key = key.toLowerCase(Locale.ROOT);
    }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }

    public String getKey() { return key; }

    @Override
    public String toString() { return namespace + ":" + key; }
}
