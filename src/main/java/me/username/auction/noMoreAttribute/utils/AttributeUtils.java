/*
 * Reads attribute names and modifier slots so they can be used the same way across server
 * versions. The minor version is parsed once from Bukkit.getBukkitVersion and cached. On 21 or
 * later, getKey and getSlotGroup are looked up by reflection, and name() and getSlot() are used
 * when that fails. Names from either source are normalized to one spelling, which attributeMatches
 * and getAttributeDisplayName compare against. getAllAttributes copies an item's modifiers into a
 * new map grouped by attribute.
 */
package me.username.auction.noMoreAttribute.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Утилиты для работы с атрибутами между версиями 1.20-1.21+
 */
public class AttributeUtils {
    
    /**
     * -1 means not parsed yet; after the first call the cached value is returned without parsing
     * again.
     */
    private static int minorVersion = -1;
    
    /**
     * Получает минорную версию (20 для 1.20.x, 21 для 1.21.x)
     */
    public static int getMinorVersion() {
        if (minorVersion == -1) {
            try {
                String version = Bukkit.getBukkitVersion();    // "1.21.4-R0.1"
                String baseVer = version.split("-")[0];        // "1.21.4"
                String[] parts = baseVer.split("\\.");          // ["1", "21", "4"]
                if (parts.length >= 2) {
                    minorVersion = Integer.parseInt(parts[1]);
                } else {
                    // A version with no dot, such as "1-R0.1", gives one part and falls back to
                    // 20, as does any exception while parsing.
                    minorVersion = 20;
                }
            } catch (Exception e) {
                minorVersion = 20;
            }
        }
        return minorVersion;
    }
    
    /**
     * Проверяет, поддерживает ли текущая версия новый API (1.21+)
     */
    public static boolean isNewApi() {
        // For example, a parsed 20 gives false and 21 gives true.
        return getMinorVersion() >= 21;
    }
    
    /**
     * Получает имя атрибута
     */
    public static String getAttributeName(Attribute attribute) {
        if (attribute == null) return "UNKNOWN";
        
        if (isNewApi()) {
            try {
                // The method is looked up on the runtime class; a key such as
                // "minecraft:max_health" gives "MAX_HEALTH". Any reflection failure or null key
                // falls through to name().
                Object key = attribute.getClass().getMethod("getKey").invoke(attribute);
                if (key != null) {
                    String keyStr = key.toString();
                    if (keyStr.contains(":")) {
                        return keyStr.split(":")[1].toUpperCase();
                    }
                    return keyStr.toUpperCase();
                }
            } catch (Exception e) {
                // Игнорируем
            }
        }
        
        try {
            // name() serves versions where the attribute comes from an enum; if it throws, the
            // upper-cased toString is used.
            return attribute.name();
        } catch (Exception e) {
            return attribute.toString().toUpperCase();
        }
    }
    
    /**
     * Нормализует имя атрибута
     */
    public static String normalizeAttributeName(String name) {
        if (name == null) return "";
        // Old and new spellings map to the same form, e.g. "GENERIC_MAX_HEALTH",
        // "minecraft:generic.max_health" (1.21.0-1.21.1) and "minecraft:max_health" all become
        // "MAX_HEALTH". The prefixes are removed wherever they occur, not only at the start. A
        // remaining namespace keeps its text, e.g. "custom:speed" becomes "CUSTOM_SPEED".
        return name.toUpperCase()
                .replace(".", "_")
                .replace("MINECRAFT:", "")
                .replace("GENERIC_", "")
                .replace("PLAYER_", "")
                .replace("ZOMBIE_", "")
                .replace("HORSE_", "")
                .replace(":", "_")
                .trim();
    }
    
    /**
     * Проверяет совпадение атрибута
     */
    public static boolean attributeMatches(Attribute attribute, String name) {
        if (attribute == null || name == null) return false;
        
        // Both sides are normalized, so "GENERIC_ATTACK_DAMAGE" matches an attribute keyed
        // "minecraft:attack_damage": the first becomes "ATTACK_DAMAGE" after its prefix is
        // removed, and the second is "ATTACK_DAMAGE" from getAttributeName.
        String attrNorm = normalizeAttributeName(getAttributeName(attribute));
        String nameNorm = normalizeAttributeName(name);
        
        return attrNorm.equals(nameNorm);
    }
    
    /**
     * Получает ВСЕ атрибуты предмета через перебор
     */
    public static Map<Attribute, Collection<AttributeModifier>> getAllAttributes(ItemStack item) {
        // A new map is returned in every case, empty for a null item, missing meta or meta without
        // modifiers.
        Map<Attribute, Collection<AttributeModifier>> result = new HashMap<>();
        
        if (item == null) return result;
        
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasAttributeModifiers()) {
            return result;
        }
        
        // Перебираем все известные атрибуты
        for (Attribute attribute : Attribute.values()) {
            try {
                Collection<AttributeModifier> modifiers = meta.getAttributeModifiers(attribute);
                if (modifiers != null && !modifiers.isEmpty()) {
                    result.put(attribute, new ArrayList<>(modifiers));
                }
            } catch (Exception e) {
                // Пропускаем атрибуты, которые не удалось получить
            }
        }
        
        return result;
    }
    
    /**
     * Получает название слота для модификатора
     */
    public static String getSlotName(AttributeModifier modifier) {
        if (modifier == null) return "ANY";
        
        // Новый API 1.21+
        if (isNewApi()) {
            try {
                // The slot group's toString is used as the name; a null group or a reflection
                // failure falls back to getSlot, and a null slot or an exception gives "ANY".
                Object slotGroup = modifier.getClass().getMethod("getSlotGroup").invoke(modifier);
                if (slotGroup != null) {
                    return slotGroup.toString();
                }
            } catch (Exception e) {
                // Игнорируем
            }
        }
        
        // Старый API 1.20
        try {
            EquipmentSlot slot = modifier.getSlot();
            if (slot == null) return "ANY";
            return slot.name();
        } catch (Exception e) {
            return "ANY";
        }
    }
    
    /**
     * Получает читаемое название атрибута
     */
    public static String getAttributeDisplayName(Attribute attribute) {
        // Keys are normalized names, so old and new spellings reach the same label. Unknown names
        // are returned with spaces, such as "CUSTOM_SPEED" as "CUSTOM SPEED", and a null attribute
        // gives "UNKNOWN".
        String name = normalizeAttributeName(getAttributeName(attribute));
        if (name.equals("MAX_HEALTH")) return "Максимальное здоровье";
        if (name.equals("FOLLOW_RANGE")) return "Дальность следования";
        if (name.equals("KNOCKBACK_RESISTANCE")) return "Сопротивление отбрасыванию";
        if (name.equals("MOVEMENT_SPEED")) return "Скорость передвижения";
        if (name.equals("FLYING_SPEED")) return "Скорость полёта";
        if (name.equals("ATTACK_DAMAGE")) return "Урон атаки";
        if (name.equals("ATTACK_KNOCKBACK")) return "Отбрасывание атаки";
        if (name.equals("ATTACK_SPEED")) return "Скорость атаки";
        if (name.equals("ARMOR")) return "Броня";
        if (name.equals("ARMOR_TOUGHNESS")) return "Прочность брони";
        if (name.equals("LUCK")) return "Удача";
        if (name.equals("JUMP_STRENGTH")) return "Сила прыжка";
        if (name.equals("SPAWN_REINFORCEMENTS")) return "Подкрепления";
        if (name.equals("SCALE")) return "Масштаб";
        if (name.equals("STEP_HEIGHT")) return "Высота шага";
        if (name.equals("GRAVITY")) return "Гравитация";
        if (name.equals("SAFE_FALL_DISTANCE")) return "Безопасная высота падения";
        if (name.equals("FALL_DAMAGE_MULTIPLIER")) return "Множитель урона от падения";
        if (name.equals("BLOCK_BREAK_SPEED")) return "Скорость разрушения";
        if (name.equals("BLOCK_INTERACTION_RANGE")) return "Дальность взаимодействия";
        if (name.equals("ENTITY_INTERACTION_RANGE")) return "Дальность атаки";
        return name.replace("_", " ");
    }
}
