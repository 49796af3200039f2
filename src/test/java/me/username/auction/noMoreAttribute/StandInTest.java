package me.username.auction.noMoreAttribute;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the stand-in server with the built plug-in, loaded by its plugin.yml, and drives its console. */
abstract class StandInTest {
    static final String SWORD = "DIAMOND_SWORD GENERIC_ATTACK_DAMAGE:15:ADD_NUMBER:HAND GENERIC_ATTACK_SPEED:-2.4";

    @TempDir
    Path dir;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        server.load(new File("target/classes"));
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Edits the plug-in's config.yml and reloads it from the console. */
    void config(String from, String to) throws IOException {
        Path file = dir.resolve("plugins/NoMoreAttributes/config.yml");
        Files.writeString(file, Files.readString(file).replace(from, to));
        run("noattributes reload");
    }

    PlayerInventory inventory() {
        return server.getPlayer().getInventory();
    }

    String slot(int index) {
        return String.valueOf(inventory().getItem(index));
    }
}
