// Stand-in for the Paper API's ShapedRecipe: rows of ingredient letters and a result.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public final class ShapedRecipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final Map<Character, Material> ingredients = new HashMap<>();
    private String[] rows;

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ItemStack getResult() {
        return result.clone();
    }

    public void shape(String... rows) {
        // The rows are not checked, unlike in Paper.
        this.rows = rows;
    }

    public String[] getShape() {
        return rows;
    }

    public void setIngredient(char key, Material ingredient) {
        // Any letter is kept; Paper rejects a letter that is not in the shape.
        ingredients.put(key, ingredient);
    }

    public Map<Character, Material> getIngredientMap() {
        return ingredients;
    }
}
