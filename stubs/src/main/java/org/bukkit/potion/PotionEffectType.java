// Stand-in for the Paper API's PotionEffectType: the effects the plug-in gives.
package org.bukkit.potion;

public enum PotionEffectType {
    HASTE, SPEED, STRENGTH, RESISTANCE, GLOWING, WEAKNESS, SLOWNESS, MINING_FATIGUE
}
