// Stand-in for the Paper server: loads a plug-in through its plugin.yml and plays console lines as game actions.
package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleServer {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final JavaPlugin plugin;

    // Loads the plug-in from a jar or classes folder, with its data folder at base/plugins/<name>, at tick firstTick.
    @SuppressWarnings("unchecked")
    public ConsoleServer(File source, File base, int firstTick, Consumer<String> output) throws Exception {
        Bukkit.start(output, firstTick);
        ClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = ((URLClassLoader) loader).findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((command, entry) ->
                commands.put(command, new PluginCommand(command, (String) entry.get("usage"))));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(base, "plugins/" + name), commands);
        plugin.onEnable();
        Bukkit.print("Enabled " + name);
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File(args[0]), new File("."), 0, System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!server.line(line)) return;
        }
        server.line("stop");
    }

    // Plays one line; false once the server has stopped.
    public boolean line(String line) {
        String[] w = line.trim().split("\\s+");
        List<Item> items = Bukkit.getWorlds().get(0).getItems();
        int lying = items.size();
        try {
            if (w.length > 1 && w[1].startsWith("/")) command(player(w[0]), w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
            else if (!action(w)) return false;
        } catch (RuntimeException e) {
            Bukkit.print("error: " + e);
        }
        for (Item item : items.subList(Math.min(lying, items.size()), items.size())) {
            Bukkit.print("[world] " + describe(item.getItemStack()) + " lies at " + item.getLocation().getBlockX() + " "
                    + item.getLocation().getBlockZ() + ", glowing=" + item.isGlowing() + ", invulnerable=" + item.isInvulnerable());
        }
        return true;
    }

    private void command(Player player, String label, String[] args) {
        PluginCommand command = commands.get(label.toLowerCase());
        if (command == null) player.sendMessage("Unknown command: /" + label);
        else if (!command.getExecutor().onCommand(player, command, label, args)) player.sendMessage(command.getUsage());
    }

    private boolean action(String[] w) {
        List<Item> items = Bukkit.getWorlds().get(0).getItems();
        switch (w[0]) {
            case "" -> { }
            case "stop" -> {
                plugin.onDisable();
                Bukkit.print("Disabled " + plugin.getName());
                return false;
            }
            case "join" -> {
                Player player = player(w[1]);
                player.teleport(new Location(number(w, 2, 0), number(w, 3, 0)));
                Bukkit.getOnlinePlayers().add(player);
                Bukkit.print(w[1] + " joined the game");
            }
            case "op" -> player(w[1]).setOp(true);
            case "give" -> {
                ItemStack stack = new ItemStack(Material.valueOf(w[2]));
                stack.setAmount(number(w, 3, 1));
                player(w[1]).getInventory().addItem(stack);
            }
            case "use" -> {
                List<ItemStack> contents = player(w[1]).getInventory().getContents();
                Action click = w.length > 2 && w[2].equals("block") ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR;
                // The first stack counts as the held item, where Paper passes the item in the hand
                // used.
                call(new PlayerInteractEvent(player(w[1]), click, contents.isEmpty() ? null : contents.get(0)));
                contents.removeIf(stack -> stack.getAmount() <= 0);
            }
            case "drop" -> {
                Player player = player(w[1]);
                player.getWorld().dropItemNaturally(player.getLocation(), player.getInventory().getContents().remove(0));
            }
            case "pickup" -> {
                items.forEach(item -> player(w[1]).getInventory().addItem(item.getItemStack()));
                items.clear();
            }
            case "hit" -> call(new EntityDamageByEntityEvent(player(w[1]), player(w[2])));
            case "die" -> {
                player(w[1]).setKiller(w.length > 2 ? player(w[2]) : null);
                call(new PlayerDeathEvent(player(w[1])));
            }
            case "quit" -> {
                call(new PlayerQuitEvent(player(w[1])));
                Bukkit.getOnlinePlayers().remove(player(w[1]));
                Bukkit.print(w[1] + " left the game");
            }
            case "tick" -> {
                for (int i = number(w, 1, 1); i > 0; i--) Bukkit.tick();
            }
            case "burn" -> {
                EntityDamageEvent.DamageCause cause = EntityDamageEvent.DamageCause.valueOf(w[1]);
                for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
                    Item item = it.next();
                    EntityDamageEvent event = new EntityDamageEvent(item, cause);
                    call(event);
                    if (!event.isCancelled()) it.remove();
                    Bukkit.print("[world] " + describe(item.getItemStack()) + (event.isCancelled() ? " survives " : " burns in ") + cause);
                }
            }
            case "craft" -> craft(player(w[1]), Arrays.stream(w, 2, 11).map(Material::valueOf).toArray(Material[]::new));
            case "show" -> {
                List<String> shown = new ArrayList<>();
                player(w[1]).getInventory().getContents().forEach(stack -> shown.add(describe(stack)));
                Bukkit.print(w[1] + " holds: " + String.join(", ", shown));
                shown.clear();
                for (PotionEffect effect : player(w[1]).getActivePotionEffects()) shown.add(effect.type() + " " + effect.amplifier());
                Bukkit.print(w[1] + " effects: " + String.join(", ", shown));
            }
            default -> Bukkit.print("Unknown line: " + String.join(" ", w));
        }
        return true;
    }

    // A 3x3 grid, row by row, against each registered recipe's shape.
    private void craft(Player player, Material[] grid) {
        for (Iterator<ShapedRecipe> it = Bukkit.recipeIterator(); it.hasNext(); ) {
            ShapedRecipe recipe = it.next();
            boolean matches = true;
            for (int i = 0; i < 9; i++) {
                String row = i / 3 < recipe.getShape().length ? recipe.getShape()[i / 3] : "";
                char letter = i % 3 < row.length() ? row.charAt(i % 3) : ' ';
                matches &= recipe.getIngredientMap().get(letter) == grid[i];
            }
            if (matches) {
                player.getInventory().addItem(recipe.getResult());
                Bukkit.print(player.getName() + " crafted " + describe(recipe.getResult()));
                return;
            }
        }
        Bukkit.print("No recipe matches");
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    private static void call(Event event) {
        Bukkit.getPluginManager().callEvent(event);
    }

    private static int number(String[] w, int index, int otherwise) {
        return w.length > index ? Integer.parseInt(w[index]) : otherwise;
    }

    private static String describe(ItemStack stack) {
        boolean named = stack.hasItemMeta() && stack.getItemMeta().displayName() != null;
        return (named ? Bukkit.plainText(stack.getItemMeta().displayName()) : stack.getType().name()) + " x" + stack.getAmount();
    }
}
