package me.username.auction.noMoreAttribute;

/** The limits on a server that reports 1.21, where attribute keys and slot groups are read by reflection. */
class LimitsNewApiTest extends LimitsTest {
    static {
        System.setProperty("standin.version", "1.21.4-R0.1-SNAPSHOT");
    }
}
