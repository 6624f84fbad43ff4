// Stand-in for the Paper API's ItemSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Event;

/**
 * Not cancellable, unlike Bukkit's.
 */
public final class ItemSpawnEvent extends Event {
    private final Item item;

    public ItemSpawnEvent(Item item) {
        this.item = item;
    }

    public Item getEntity() {
        return item;
    }
}
