// Stand-in for the Paper API's Material: the materials the plug-in names.
package org.bukkit;

public enum Material {
    RED_DYE, DIAMOND_BLOCK, NETHERITE_INGOT, NETHERITE_BLOCK
}
