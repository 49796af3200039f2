// Stand-in for the Folia server: a marker class, on the class path only when the stand-in server starts as Folia.
package io.papermc.paper.threadedregions;

public final class RegionizedServer {
    private RegionizedServer() {}
}
