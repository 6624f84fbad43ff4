// Stand-in for the Paper API's ItemMeta: display name, lore, stack size, model data and stored data.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * A concrete class here, where Paper's ItemMeta is an interface.
 */
public final class ItemMeta {
    private final PersistentDataContainer data = new PersistentDataContainer();
    private Component displayName;
    private List<Component> lore;
    private Integer maxStackSize;
    private Integer customModelData;

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public void lore(List<Component> lore) {
        this.lore = lore;
    }

    public boolean hasMaxStackSize() {
        return maxStackSize != null;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public void setMaxStackSize(Integer maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
