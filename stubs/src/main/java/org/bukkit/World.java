// Stand-in for the Paper API's World: keeps the items lying in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;

public final class World {
    private final List<Item> items = new ArrayList<>();

    /**
     * No random offset here, unlike Paper.
     */
    public Item dropItemNaturally(Location location, ItemStack stack) {
        Item item = new Item(stack, location);
        Bukkit.getPluginManager().callEvent(new ItemSpawnEvent(item));
        items.add(item);
        return item;
    }

    // The live list of items lying in the world.
    public List<Item> getItems() {
        return items;
    }
}
