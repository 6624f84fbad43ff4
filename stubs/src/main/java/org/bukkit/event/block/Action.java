// Stand-in for the Paper API's Action: the clicks the console server makes.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
