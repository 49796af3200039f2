package me.username.auction.noMoreAttribute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CommandTest extends StandInTest {

    @Test
    void enablingWritesTheConfigRegistersTheCommandAndLogsTheBanner() {
        // Read before any run, which resets out, so it still holds the enable log.
        String log = out.toString();
        assertTrue(Files.isRegularFile(dir.resolve("plugins/NoMoreAttributes/config.yml")));
        assertTrue(log.contains("NoMoreAttributes v" + NoMoreAttributes.getInstance().getDescription().getVersion() + " enabled!"));
        // No ${...} placeholder may reach the banner unreplaced.
        assertFalse(log.contains("${"));
        assertTrue(log.contains("Server: Bukkit"));
        assertTrue(log.contains("Minecraft: 1.20.4"));
        assertFalse(log.contains("Failed to register command"));
        assertTrue(run("noattributes").contains("/noattributes clean"));
    }

    @Test
    void helpListsTheSubcommands() {
        String help = run("grant noattributes.admin", "/noattributes help");
        assertTrue(help.contains("[to Steve] §e/noattributes reload §7- reload config.yml"));
        // A bare /noattributes must print exactly what help printed; the grant from the first run
        // still holds.
        assertEquals(help, run("/noattributes"));
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception {
        // Swaps the default reloaded text for Read again; the answer must carry the new text with
        // the §a colour kept.
        config("Configuration reloaded.", "Read again.");
        assertTrue(run("grant noattributes.admin", "/noattributes reload").contains("§aRead again."));
    }

    @Test
    void infoListsTheModifiersOfTheItemInHand() {
        String info = run("grant noattributes.admin", "give hand " + SWORD, "/noattributes info");
        assertTrue(info.contains("§eGENERIC_ATTACK_DAMAGE§7: §f15.00 §7(ADD_NUMBER, HAND)"));
        // Amounts print with two decimals; the speed modifier, given with no operation or slot,
        // shows ADD_NUMBER and ANY.
        assertTrue(info.contains("§eGENERIC_ATTACK_SPEED§7: §f-2.40 §7(ADD_NUMBER, ANY)"));
        assertTrue(info.contains("hidden attributes: §cNope"));
    }

    @Test
    void hideThenShowTogglesTheFlag() {
        assertTrue(run("grant noattributes.admin", "give hand " + SWORD, "/noattributes hide").contains("Attributes hidden."));
        assertTrue(slot(0).contains("flags=[HIDE_ATTRIBUTES] mods=[GENERIC_ATTACK_DAMAGE"));
        assertTrue(run("/noattributes show").contains("Attributes shown."));
        assertTrue(slot(0).contains("flags=[] mods=[GENERIC_ATTACK_DAMAGE"));
    }

    @Test
    void cleanRemovesEveryModifier() {
        assertTrue(run("grant noattributes.admin", "give hand " + SWORD + " name=Blade", "/noattributes clean")
            .contains("All attributes removed."));
        // Clean keeps the name and adds no flags.
        assertEquals("DIAMOND_SWORD x1 flags=[] mods=[] name=Blade", slot(0));
    }

    @Test
    void mistakesAreAnswered() {
        // Nothing is granted yet, so the permission check answers first and the sword stays as
        // given.
        assertTrue(run("give hand " + SWORD, "/noattributes clean").contains("[to Steve] §8[§6NoMoreAttributes§8] §cYou do not have permission."));
        assertTrue(slot(0).contains("GENERIC_ATTACK_DAMAGE"));
        // The console passes the permission check but is not a player.
        assertTrue(run("noattributes info").contains("Only a player can do that."));
        assertTrue(run("grant noattributes.admin", "give hand AIR", "/noattributes hide").contains("Hold an item in your main hand."));
        assertTrue(run("/noattributes bogus").contains("Unknown subcommand."));
    }

    @Test
    void tabCompletionOffersMatchingSubcommands() {
        assertTrue(run("tab /noattributes H").contains("completions: [help, hide]"));
        assertTrue(run("tab noattributes ").contains("completions: [help, reload, info, hide, show, clean]"));
        // Only the first argument is completed.
        assertTrue(run("tab noattributes info ").contains("completions: []"));
    }
}
