// Stand-in for the Paper API's ItemStack: a material, an amount and an optional meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemStack implements Cloneable {
    private final Material type;
    private int amount = 1;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public ItemMeta getItemMeta() {
        // Gives the live meta, not a copy as Paper does.
        return meta != null ? meta : new ItemMeta();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    public int getMaxStackSize() {
        // 64 for every material, unlike Paper.
        return meta != null && meta.hasMaxStackSize() ? meta.getMaxStackSize() : 64;
    }

    @Override
    public ItemStack clone() {
        try {
            // The clone shares this stack's meta; Paper copies it.
            return (ItemStack) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
