/*
 * Checks clamping and the per-item cap through drops, which are processed at once. Before each
 * test the values section bounds attack damage to 0..10 and attack speed, written as its short
 * key, to at most 5.
 */
package me.username.auction.noMoreAttribute;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Clamping and the per-item cap, on the 1.20 API (LimitsNewApiTest runs them on 1.21). */
class LimitsTest extends StandInTest {

    @BeforeEach
    void limits() throws Exception {
        config("values: {}", "values:\n    GENERIC_ATTACK_DAMAGE: {min: 0, max: 10}\n    attack_speed: {max: 5}");
    }

    @Test
    void amountsAreClampedToTheirBoundsKeepingOperationAndSlot() {
        // 15 drops to 10 and -2 rises to 0 with ADD_SCALAR and ANY kept; -2.4 is within bounds and
        // armor has no bounds.
        assertTrue(run("event drop " + SWORD + " GENERIC_ATTACK_DAMAGE:-2:ADD_SCALAR GENERIC_ARMOR:30")
            .contains("mods=[GENERIC_ATTACK_DAMAGE 10.0 ADD_NUMBER HAND, GENERIC_ATTACK_DAMAGE 0.0 ADD_SCALAR ANY,"
                + " GENERIC_ATTACK_SPEED -2.4 ADD_NUMBER ANY, GENERIC_ARMOR 30.0 ADD_NUMBER ANY]"));
    }

    @Test
    void modifiersOverTheCapAreDropped() throws Exception {
        config("max-attributes-per-item: 5", "max-attributes-per-item: 2");
        assertTrue(run("event drop " + SWORD + " GENERIC_ARMOR:1 GENERIC_MAX_HEALTH:4")
            .contains("mods=[GENERIC_MAX_HEALTH 4.0 ADD_NUMBER ANY, GENERIC_ATTACK_DAMAGE 10.0 ADD_NUMBER HAND]"));
    }
}
