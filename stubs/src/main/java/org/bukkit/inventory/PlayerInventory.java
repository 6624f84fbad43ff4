// Stand-in for the Paper API's PlayerInventory: 36 slots, filled in order.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PlayerInventory {
    private final List<ItemStack> contents = new ArrayList<>();

    // The stack is split into stacks of its maximum size; what does not fit in 36 slots is returned under key 0.
    public HashMap<Integer, ItemStack> addItem(ItemStack item) {
        int left = item.getAmount();
        // Never tops up stacks already held, unlike Paper, which merges similar items first.
        for (; left > 0 && contents.size() < 36; left -= item.getMaxStackSize()) {
            ItemStack stack = item.clone();
            stack.setAmount(Math.min(left, item.getMaxStackSize()));
            contents.add(stack);
        }
        HashMap<Integer, ItemStack> rest = new HashMap<>();
        if (left > 0) {
            rest.put(0, item.clone());
            rest.get(0).setAmount(left);
        }
        return rest;
    }

    // The live list of stacks, first slot first.
    public List<ItemStack> getContents() {
        return contents;
    }
}
