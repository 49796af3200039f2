package me.username.auction.noMoreAttribute;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Runs alone with the Folia marker class on the class path (see the folia execution in pom.xml). */
class FoliaTest extends StandInTest {

    @Test
    void clickTaskRunsThroughTheRegionScheduler() {
        String log = out.toString();
        assertTrue(log.contains("Folia detected!"));
        assertTrue(log.contains("Server: Folia"));
        String click = run("give 3 " + SWORD, "event click 3", "tick 1");
        assertFalse(click.contains("Could not pass event"), click);
        assertTrue(slot(3).startsWith("DIAMOND_SWORD x1 flags=[HIDE_ENCHANTS, HIDE_ATTRIBUTES"), slot(3));
    }
}
