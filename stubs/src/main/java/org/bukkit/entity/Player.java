// Stand-in for the Paper API's Player: name, operator flag, inventory and potion effects.
package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class Player extends Entity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private boolean op;
    private Player killer;

    public Player(String name) {
        super(new Location(0, 0));
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.print("[" + name + "] " + message);
    }

    public void sendMessage(Component message) {
        sendMessage(Bukkit.plainText(message));
    }

    // An effect replaces the one of its type.
    public boolean addPotionEffect(PotionEffect effect) {
        // Paper keeps a stronger amplifier or longer duration already active, while this stub
        // always takes the new effect.
        effects.put(effect.type(), effect);
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        // A live view of the map, unlike Bukkit, which returns a separate collection.
        return effects.values();
    }

    // One tick of every effect's duration; an effect whose duration has run out ends.
    public void tickEffects() {
        effects.replaceAll((type, e) -> new PotionEffect(type, e.duration() - 1, e.amplifier(), e.ambient(), e.particles(), e.icon()));
        effects.values().removeIf(e -> e.duration() <= 0);
    }
}
