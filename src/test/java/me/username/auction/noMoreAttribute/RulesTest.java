/*
 * Checks the config rules that decide whether an item is touched at all, mostly by dropping it and
 * reading the result. Each test edits config.yml step by step, so every step runs on the settings
 * left by the steps before it.
 */
package me.username.auction.noMoreAttribute;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The config rules that every handler job rests on, seen through drops (processed at once) and other events. */
class RulesTest extends StandInTest {

    /** Drops the item and tells whether it came out as it went in. */
    boolean untouched(String item) {
        // True when no flag was added and the modifiers are still listed.
        return run("event drop " + item).contains("flags=[] mods=[GENERIC");
    }

    @Test
    void exclusionsWorldsAndBypassLeaveItemsAlone() throws Exception {
        config("ignore-materials: []", "ignore-materials: [diamond_helmet]");
        config("ignore-names: []", "ignore-names: [Legend]");
        config("ignore-custom-model-data: false", "ignore-custom-model-data: true");
        // The material list is written in lower case yet matches DIAMOND_HELMET, and the name
        // Legend matches inside TheLegendBlade.
        assertTrue(untouched("DIAMOND_HELMET GENERIC_ARMOR:3"));
        assertTrue(untouched(SWORD + " name=TheLegendBlade"));
        assertTrue(untouched(SWORD + " model=4"));
        // A name outside the list is still processed.
        assertFalse(untouched(SWORD + " name=Blade"));

        config("worlds:\n  enabled: false", "worlds:\n  enabled: true");
        config("list: []", "list: [arena]");
        // With the world list on as a whitelist of arena, the default world is left alone and
        // arena is processed; switching whitelist off flips this.
        assertTrue(untouched(SWORD));
        run("world arena");
        assertFalse(untouched(SWORD));
        config("whitelist: true", "whitelist: false");
        assertTrue(untouched(SWORD));
        run("world world");
        assertFalse(untouched(SWORD));

        run("grant noattributes.bypass");
        // The bypass permission, and then general.enabled false, each leave the item alone.
        assertTrue(untouched(SWORD));
        run("revoke noattributes.bypass");
        config("general:\n  enabled: true", "general:\n  enabled: false");
        assertTrue(untouched(SWORD));
    }

    @Test
    void eachSwitchTurnsOffItsEvents() throws Exception {
        config("on-pickup: true", "on-pickup: false");
        assertTrue(run("event pickup " + SWORD).contains("flags=[] mods=[GENERIC"));
        config("on-craft: true", "on-craft: false");
        run("give cursor " + SWORD, "event craft", "tick 1");
        assertTrue(server.getPlayer().getItemOnCursor().toString().contains("flags=[] mods=[GENERIC"));
        config("on-inventory: true", "on-inventory: false");
        run("give 5 " + SWORD, "event join", "tick 20");
        assertTrue(slot(5).contains("flags=[] mods=[GENERIC"));
        config("on-click: true", "on-click: false");
        run("event click 5", "tick 1");
        assertTrue(slot(5).contains("flags=[] mods=[GENERIC"));
        // With all four switches off, a drop leaves the sword alone too.
        assertTrue(untouched(SWORD));
    }

    @Test
    void removalTakesTheListedAttributesInEitherSpellingAndSkipsLimits() throws Exception {
        config("remove-attributes: false", "remove-attributes: true");
        config("remove-list: []", "remove-list: [attack_damage, GENERIC_MAX_HEALTH]");
        config("max-attributes-per-item: 5", "max-attributes-per-item: 0");
        // attack_damage removes GENERIC_ATTACK_DAMAGE, and the speed modifier survives although
        // the cap is 0.
        assertTrue(run("event drop " + SWORD + " GENERIC_MAX_HEALTH:4")
            .contains("mods=[GENERIC_ATTACK_SPEED -2.4 ADD_NUMBER ANY]"));
    }

    @Test
    void hideFlagsFollowTheDisplaySettings() throws Exception {
        config("hide-slot-info: true", "hide-slot-info: false");
        // With slot info shown, only HIDE_ATTRIBUTES is set.
        assertTrue(run("event drop " + SWORD).contains("dropped: DIAMOND_SWORD x1 flags=[HIDE_ATTRIBUTES] mods=[GENERIC"));
        config("hide-attributes: true", "hide-attributes: false");
        assertTrue(untouched(SWORD));
        config("hide-slot-info: false", "hide-slot-info: true");
        // With hide-attributes off, turning hide-slot-info back on still adds no flag.
        assertTrue(untouched(SWORD));
    }
}
