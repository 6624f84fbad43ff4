// Stand-in for the Paper API's Location: a block position in the one world.
package org.bukkit;

public final class Location {
    private final int x;
    private final int z;

    public Location(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public int getBlockX() {
        return x;
    }

    public int getBlockZ() {
        return z;
    }
}
