package me.username.auction.noMoreAttribute;

/** The limits on a server that reports 1.21.1, whose attribute keys are dotted: minecraft:generic.attack_damage. */
class LimitsDottedKeysTest extends LimitsTest {
    static {
        System.setProperty("standin.version", "1.21.1-R0.1-SNAPSHOT");
    }
}
