/*
 * Fires each item event from the console with remove-attributes turned on, so a processed sword
 * ends as DIAMOND_SWORD x1 with all eight hide flags and no modifiers. Events handled later are
 * checked with assertStrippedAfter, which pins the delay to the exact tick. Pickup and drop are
 * checked at once in the event's own output.
 */
package me.username.auction.noMoreAttribute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Each handler job, fired from the console, with removal on so a processed item has no modifiers. */
class ItemListenerTest extends StandInTest {
    static final String STRIPPED = "flags=[HIDE_ENCHANTS, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE, HIDE_DESTROYS, HIDE_PLACED_ON,"
        + " HIDE_POTION_EFFECTS, HIDE_DYE, HIDE_ARMOR_TRIM] mods=[]";

    @BeforeEach
    void removeAll() throws Exception {
        config("remove-attributes: false", "remove-attributes: true");
    }

    /** The item is left as it is until the ticks have passed, then stripped. */
    void assertStrippedAfter(int ticks, Supplier<String> item) {
        // With ticks 1 this runs tick 0, so the first check sees the stack before any tick passes.
        run("tick " + (ticks - 1));
        assertTrue(item.get().contains("GENERIC_ATTACK_DAMAGE"), item.get());
        run("tick 1");
        assertEquals("DIAMOND_SWORD x1 " + STRIPPED, item.get());
    }

    @Test
    void pickupReplacesTheStackOnTheItemEntity() {
        assertTrue(run("event pickup " + SWORD).contains("picked up into slot 0: DIAMOND_SWORD x1 " + STRIPPED));
    }

    @Test
    void craftProcessesTheCursor() {
        run("give cursor " + SWORD, "event craft");
        assertStrippedAfter(1, () -> server.getPlayer().getItemOnCursor().toString());
    }

    @Test
    void clickProcessesTheCursorAndTheClickedSlot() {
        run("give cursor " + SWORD, "give 7 " + SWORD, "event click 7");
        assertStrippedAfter(1, () -> slot(7));
        // The cursor is stripped by the same tick as slot 7.
        assertEquals("DIAMOND_SWORD x1 " + STRIPPED, server.getPlayer().getItemOnCursor().toString());
    }

    @ParameterizedTest
    @CsvSource({"open, 2", "close, 1", "join, 20"})
    void inventoryScanProcessesStorageArmorAndOffHand(String event, int ticks) {
        run("give 20 " + SWORD, "give head DIAMOND_HELMET GENERIC_ARMOR:3", "give offhand SHIELD GENERIC_ARMOR:1",
            "event " + event);
        assertStrippedAfter(ticks, () -> slot(20));
        assertEquals("DIAMOND_HELMET x1 " + STRIPPED, slot(39));
        assertEquals("SHIELD x1 " + STRIPPED, slot(40));
        // The scanned inventory must also be sent back to the player.
        assertTrue(out.toString().contains("[inventory sent to Steve]"));
    }

    @Test
    void heldSlotChangeProcessesTheNewSlot() {
        run("give 4 " + SWORD, "event held 4");
        assertStrippedAfter(1, () -> slot(4));
    }

    @Test
    void handSwapProcessesBothHands() {
        run("give hand " + SWORD, "give offhand SHIELD GENERIC_ARMOR:1", "event swap");
        // After the swap the sword sits in slot 40 and the shield in slot 0.
        assertStrippedAfter(1, () -> slot(40));
        assertEquals("SHIELD x1 " + STRIPPED, slot(0));
    }

    @Test
    void interactProcessesTheMainHand() {
        run("give hand " + SWORD, "event interact");
        assertStrippedAfter(1, () -> slot(0));
    }

    @Test
    void dropReplacesTheDroppedStackAtOnce() {
        assertTrue(run("event drop " + SWORD).contains("dropped: DIAMOND_SWORD x1 " + STRIPPED));
    }
}
