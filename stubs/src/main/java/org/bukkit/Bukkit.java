// Stand-in for the Paper API's Bukkit: holds the server's state (players, tick, recipes, world).
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Consumer<String> output = System.out::println;
    private static PluginManager pluginManager;
    private static BukkitScheduler scheduler;
    private static World world;
    private static final List<Player> onlinePlayers = new ArrayList<>();
    private static final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();
    private static int currentTick;

    private Bukkit() {}

    // Starts a fresh server at the given tick that prints what users see to output.
    public static void start(Consumer<String> out, int firstTick) {
        output = out;
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
        world = new World();
        onlinePlayers.clear();
        recipes.clear();
        currentTick = firstTick;
    }

    // One server tick: effects count down, then the tasks due at this tick run.
    public static void tick() {
        for (Player p : onlinePlayers) p.tickEffects();
        scheduler.runDue(currentTick);
        currentTick++;
    }

    public static void print(String line) {
        output.accept(line);
    }

    public static String plainText(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    // The live list: the console server adds and removes players as they join and quit.
    public static Collection<Player> getOnlinePlayers() {
        // Paper's collection is read-only; the console server changes this one.
        return onlinePlayers;
    }

    public static int getCurrentTick() {
        return currentTick;
    }

    public static List<World> getWorlds() {
        return List.of(world);
    }

    public static void broadcast(Component message) {
        print("[broadcast] " + plainText(message));
    }

    public static boolean addRecipe(ShapedRecipe recipe) {
        return recipes.putIfAbsent(recipe.getKey(), recipe) == null;
    }

    public static Iterator<ShapedRecipe> recipeIterator() {
        return recipes.values().iterator();
    }
}
