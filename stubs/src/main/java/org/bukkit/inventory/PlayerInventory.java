// Stand-in for the Paper API's PlayerInventory: 36 slots, filled in order.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public final class PlayerInventory {
    private final List<ItemStack> contents = new ArrayList<>();

    // The stack is split into stacks of its maximum size; what does not fit in 36 slots is lost.
    public void addItem(ItemStack item) {
        for (int left = item.getAmount(); left > 0 && contents.size() < 36; left -= item.getMaxStackSize()) {
            ItemStack stack = item.clone();
            stack.setAmount(Math.min(left, item.getMaxStackSize()));
            contents.add(stack);
        }
    }

    // The live list of stacks, first slot first.
    public List<ItemStack> getContents() {
        return contents;
    }
}
