/*
 * Keeps a signed mark count for each player name, stores it in players.yml in the plugin folder,
 * and turns it into status effects, location broadcasts and a tagged red dye item. Marks go up
 * when a player right-clicks a tagged dye, go down on death or /withdraw, and can be set by
 * operators with /setmarks. Each victim's last player attacker is remembered, so a death with no
 * credited killer can still count as a kill and drop a mark. A repeating task started in onEnable
 * reapplies effects every 40 ticks, and every change to a count is saved to disk straight away.
 */
package me.plugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.jetbrains.annotations.NotNull;

/**
 * One object serves as the plugin, the event listener and the executor for all four commands, so
 * every handler shares the same maps and data file.
 */
public class Main extends JavaPlugin implements Listener, CommandExecutor {
    /**
     * Keyed by player name, not UUID, so a renamed player starts again at 0, and /setmarks can
     * create an entry for any name typed. A name with no entry reads as 0 everywhere.
     */
    private final HashMap<String, Integer> playerMarks = new HashMap<>();
    /**
     * Maps a victim UUID to the UUID of the last player who hit them. Entries are dropped only
     * when the victim dies or quits, so a hit from long ago still credits that attacker on a later
     * death.
     */
    private final Map<UUID, UUID> lastDamager = new HashMap<>();
    /**
     * Assigned first in onEnable. createMarkItem and every tag check read it, so nothing that
     * builds or tests mark items may run before that assignment.
     */
    private NamespacedKey markKey;
    /**
     * Both this and dataConfig are set by createPlayerDataFile, which must run before
     * loadPlayerData or any save.
     */
    private File dataFile;
    private FileConfiguration dataConfig;

    /**
     * MAX_MARKS caps both /setmarks and consuming a mark; MIN_MARKS floors /setmarks and deaths,
     * and a withdrawal stops at 0.
     */
    private final int MAX_MARKS = 7;
    private final int MIN_MARKS = -7;

    /**
     * Only direct player-on-player hits are recorded. For an arrow the damager is the projectile
     * entity, not a Player, so ranged hits are skipped. A newer hit replaces the earlier attacker.
     */
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {

        if(e.getEntity() instanceof Player victim){

            if(e.getDamager() instanceof Player attacker){

                lastDamager.put(
                        victim.getUniqueId(),
                        attacker.getUniqueId()
                );

            }

        }

    }

    /**
     * Removes the victim entry for the player who left. Their marks stay in playerMarks and in the
     * file.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        lastDamager.remove(
                e.getPlayer().getUniqueId()
        );
    }

    /**
     * The key is set first because registerMarkRecipe calls createMarkItem, which writes that key
     * into the item. The data file is opened before loading, and loading comes before the task so
     * that the first run sees the stored counts.
     */
    @Override
    public void onEnable() {
        markKey = new NamespacedKey(this, "is_blood_mark");
        Bukkit.getPluginManager().registerEvents(this, this);
        getCommand("getmark").setExecutor(this);
        getCommand("withdraw").setExecutor(this);
        getCommand("marks").setExecutor(this);
        getCommand("setmarks").setExecutor(this);
        createPlayerDataFile();
        loadPlayerData();

        registerMarkRecipe();

        // The task starts at once (delay 0) and repeats every 40 ticks. Effects last 100 ticks, so
        // each one is refreshed before it runs out. A player who falls to a lower tier keeps the
        // effects they already have until those expire.
        Bukkit.getScheduler()
                .runTaskTimer(this, () -> {

            for (Player p : Bukkit.getOnlinePlayers()) {

                int m =
                        playerMarks.getOrDefault(p.getName(), 0);

                applyScalingEffects(p, m);

                // 6 Marks = 45 Min (54000 ticks)
                if (m == 6 && Math.floorMod(Bukkit.getCurrentTick(), 54000) < 40) {
                    broadcastLeak(p, m);
                }

                // 7 Marks = 30 Min (36000 ticks)
                else if (m >= 7 && Math.floorMod(Bukkit.getCurrentTick(), 36000) < 40) {
                    broadcastLeak(p, m);
                }

            }

                }, 0L, 40L);
    }

    /**
     * Sends the message to everyone on the server. It shows only the block X and Z, with no height
     * or world name.
     */
    private void broadcastLeak(
            Player p,
            int marks
    ) {

        Bukkit.broadcast(
                Component.text(
                                "⚠️ [BOUNTY LEAK] ",
                                NamedTextColor.GOLD,
                                TextDecoration.BOLD
                        )
                        .append(
                                Component.text(
                                        p.getName(),
                                        NamedTextColor.WHITE
                                )
                        )
                        .append(
                                Component.text(
                                        " (Level " +
                                                marks +
                                                ") is at: " +
                                                p.getLocation()
                                                        .getBlockX() +
                                                " " +
                                                p.getLocation()
                                                        .getBlockZ(),
                                        NamedTextColor.RED
                                )
                        )
        );

    }

    private void applyScalingEffects(
            Player p,
            int m
    ) {

        // BONUS SIDE
        if (m >= 1)
            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.HASTE,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

        if (m >= 2) {

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.SPEED,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.HASTE,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

        }

        // Strength first appears at 3, at level I.
        if (m >= 3) {

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.SPEED,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.STRENGTH,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.HASTE,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

        }

        // At 4, Strength rises to level II.
        if (m >= 4) {

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.STRENGTH,
                            100,
                            1,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.SPEED,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.HASTE,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

        }

        if (m >= 5) {

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.RESISTANCE,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.STRENGTH,
                            100,
                            1,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.SPEED,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.HASTE,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

        }

        // This is an equality test, so only exactly 6 gets Speed II here. A count of 7 skips this
        // block and gets Speed II from the next one.
        if (m == 6) {

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.STRENGTH,
                            100,
                            1,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.RESISTANCE,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.SPEED,
                            100,
                            1,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.HASTE,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

        }

        // The top tier gives Strength III and Haste II and adds Glowing, which outlines the player
        // to others even through blocks.
        if (m >= 7) {

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.STRENGTH,
                            100,
                            2,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.RESISTANCE,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.SPEED,
                            100,
                            1,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.GLOWING,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.HASTE,
                            100,
                            1,
                            false,
                            false,
                            true
                    )
            );

        }

        // CURSED SIDE

        if (m <= -1)
            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.WEAKNESS,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

        // Negative tiers step every two marks: -2 acts like -1, -4 like -3 and -6 like -5.
        if (m <= -3) {

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.WEAKNESS,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.SLOWNESS,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

        }

        // From -5, Weakness rises to level II.
        if (m <= -5) {

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.WEAKNESS,
                            100,
                            1,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.SLOWNESS,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

        }

        // Reached at the -7 floor, or below it if a lower value came from the file. It adds Mining
        // Fatigue I.
        if (m <= -7) {

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.SLOWNESS,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.WEAKNESS,
                            100,
                            1,
                            false,
                            false,
                            true
                    )
            );

            p.addPotionEffect(
                    new PotionEffect(
                            PotionEffectType.MINING_FATIGUE,
                            100,
                            0,
                            false,
                            false,
                            true
                    )
            );

        }

    }

    /**
     * A sender that is not a player gets no reply. Every path returns true except /setmarks with
     * fewer than two arguments, whose false return makes the server show the command usage.
     */
    @Override
    public boolean onCommand(
            @NotNull CommandSender sender,
            @NotNull Command command,
            @NotNull String label,
            @NotNull String[] args) {
        if (!(sender instanceof Player p)) return true;
        String name = p.getName();

        // A non-operator running /setmarks fails this test, and no later branch matches that
        // command name, so they get no message.
        if (command.getName().equalsIgnoreCase("setmarks") && p.isOp()) {
            if (args.length < 2) {
                return false;
            }
            // Clamping example: a requested 12 gives min(7, 12) = 7, then max(-7, 7) = 7, and -20
            // comes out as -7. The name is stored exactly as typed, so its case must match the
            // player's name or lookups will miss it.
            playerMarks.put(args[0], Math.max(
                    MIN_MARKS,
                    Math.min(
                            MAX_MARKS,
                            Integer.parseInt(args[1])
                    )
            ));
            // Reads the stored value back, so the message shows the clamped number, not the
            // requested one.
            p.sendMessage("§aSet " + args[0] + " to " + playerMarks.get(args[0]));
            savePlayerData();
            return true;
        }

        if (command.getName().equalsIgnoreCase("marks")) {
            int m = playerMarks.getOrDefault(name, 0);
            // Legacy section-sign colour codes make the count green for zero or more and red for
            // negative.
            p.sendMessage("§7Marks: " + (m >= 0 ? "§a" : "§c") + m);
        }

        else if (command.getName().equalsIgnoreCase("getmark") && p.isOp()) {
            // Operator only. This creates items without changing anyone's count, and a single call
            // gives at most 64.
            int amount = args.length > 0 ? Integer.parseInt(args[0]) : 1;
            ItemStack item = createMarkItem();
            item.setAmount(Math.min(64, amount));
            p.getInventory().addItem(item);
        }

        else if (command.getName().equalsIgnoreCase("withdraw")) {
            int amount;
            try {
                amount = args.length > 0 ? Integer.parseInt(args[0]) : 1;
            } catch (NumberFormatException ex) {
                // A non-numeric amount becomes 0, which the check below rejects.
                amount = 0;
            }
            int current = playerMarks.getOrDefault(name, 0);
            // Example: with 3 marks, /withdraw 2 leaves 1 and gives two items, while /withdraw 4,
            // 0 or a negative number fails. A count of 0 or less can never be withdrawn, so this
            // path never takes marks below 0.
            if (current <= 0 || amount <= 0 || amount > current) {
                p.sendMessage("§cWithdrawal failed!");
                return true;
            }
            // The count drops by the full amount, and the item stack gets that amount capped at
            // 64.
            playerMarks.put(name, current - amount);
            ItemStack item = createMarkItem();
            item.setAmount(Math.min(64, amount));
            // What does not fit in the inventory drops at the player's feet.
            p.getInventory().addItem(item).values().forEach(rest -> p.getWorld().dropItemNaturally(p.getLocation(), rest));
            savePlayerData();
            p.sendMessage("§aWithdrew " + amount + " marks.");
        }
        return true;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {

        Player victim = e.getEntity();

        UUID killerId = null;

        // A killer the server credits comes first. Otherwise the last recorded player attacker
        // counts, which covers deaths such as falling after a hit.
        if(victim.getKiller() != null){

            killerId =
                    victim.getKiller().getUniqueId();

        }

        else if(
                lastDamager.containsKey(
                        victim.getUniqueId()
                )
        ){

            killerId =
                    lastDamager.get(
                            victim.getUniqueId()
                    );

        }

        int current =
                playerMarks.getOrDefault(
                        victim.getName(),
                        0
                );

        // At or below the floor the count stays the same and nothing drops, but the remembered
        // attacker is still cleared.
        if(current <= MIN_MARKS){
            lastDamager.remove(victim.getUniqueId());
            return;
        }

        // With no killer, only a positive count goes down. For example, a count of 0 after a fall
        // death stays 0, while 2 becomes 1 with no item dropped.
        if(killerId == null && current <= 0)
            return;

        // With a killer there is no lower check besides the floor. For example, a count of 0
        // killed by a player becomes -1 and drops one mark.
        playerMarks.put(
                victim.getName(),
                current - 1
        );

        savePlayerData();

        // The killer's own count does not change. The mark lands at the victim's location, and
        // someone must pick it up and right-click it to gain it.
        if(killerId != null){

            victim.getWorld()
                    .dropItemNaturally(
                            victim.getLocation(),
                            createMarkItem()
                    );

        }

        // Cleared so the next death starts with no remembered attacker.
        lastDamager.remove(
                victim.getUniqueId()
        );

    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        ItemStack item = e.getItem();
        // The cheap material test runs first, so metadata is read only for red dye.
        if (item == null || item.getType() != Material.RED_DYE) return;

        if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            ItemMeta meta = item.getItemMeta();
            // Only the byte tag under markKey marks a real item. A plain red dye renamed to look
            // the same lacks the tag and is ignored.
            if (meta != null && meta.getPersistentDataContainer().has(markKey, PersistentDataType.BYTE)) {
                int current = playerMarks.getOrDefault(e.getPlayer().getName(), 0);
                // At the cap the item is kept and the event is not cancelled.
                if (current >= MAX_MARKS) {
                    e.getPlayer().sendMessage(Component.text("Max blood reached!", NamedTextColor.RED, TextDecoration.BOLD));
                    return;
                }

                // Cancelling stops the dye's normal right-click use. Then one item is taken from
                // the held stack, and the count rises by one and is saved.
                e.setCancelled(true);
                item.setAmount(item.getAmount() - 1);
                playerMarks.put(e.getPlayer().getName(), current + 1);
                savePlayerData();
                e.getPlayer().sendMessage("§a§lLEVEL UP! §7Level: §c" + (current + 1));
            }
        }
    }

    /**
     * Builds a new stack on every call. Identity rests only on the byte tag; the name and lore are
     * for display. A maximum stack size of 1 keeps each mark in its own slot, and the custom model
     * data value is set as given.
     */
    public ItemStack createMarkItem() {
        ItemStack item = new ItemStack(Material.RED_DYE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text("Blood Mark", NamedTextColor.RED, TextDecoration.BOLD).decoration(TextDecoration.ITALIC, false));
            List<Component> lore = new ArrayList<>();
            lore.add(Component.text("A fragment of a fallen soul...", NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, true));
            lore.add(Component.text("Right-click to consume and gain power.", NamedTextColor.DARK_RED));
            meta.lore(lore);
            meta.setMaxStackSize(1);
            meta.setCustomModelData(10001);
            meta.getPersistentDataContainer().set(markKey, PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }

    private void registerMarkRecipe() {
        // The result item is built once, here, so markKey must already be set.
        ShapedRecipe r = new ShapedRecipe(new NamespacedKey(this, "blood_recipe"), createMarkItem());
        // The grid uses diamond blocks at the four corners, netherite ingots on the four edges and
        // a netherite block in the centre.
        r.shape("DBD", "BNB", "DBD");
        r.setIngredient('D', Material.DIAMOND_BLOCK);
        r.setIngredient('B', Material.NETHERITE_INGOT);
        r.setIngredient('N', Material.NETHERITE_BLOCK);
        Bukkit.addRecipe(r);
    }

    /**
     * Any dropped item carrying the tag, whether from a death, an overflowing withdrawal or a
     * player throwing it, glows and is made invulnerable when it appears.
     */
    @EventHandler
    public void onMarkSpawn(ItemSpawnEvent e) {
        ItemStack item = e.getEntity().getItemStack();
        if (item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer().has(markKey, PersistentDataType.BYTE)) {
            e.getEntity().setGlowing(true);
            e.getEntity().setInvulnerable(true);
        }
    }

    /**
     * Only fire and lava damage to tagged dropped items is cancelled. Other causes still reach the
     * item entity.
     */
    @EventHandler
    public void onFire(EntityDamageEvent e) {
        if (e.getEntity() instanceof Item itemEntity) {
            ItemStack item = itemEntity.getItemStack();
            if (item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer().has(markKey, PersistentDataType.BYTE)) {
                if (e.getCause() == EntityDamageEvent.DamageCause.FIRE || e.getCause() == EntityDamageEvent.DamageCause.LAVA) {
                    e.setCancelled(true);
                }
            }
        }
    }

    /**
     * Creates the folder and an empty file if they are missing, and ignores any error while doing
     * so. loadConfiguration then reads whatever is there, and an empty file yields no keys.
     */
    private void createPlayerDataFile() {
        dataFile = new File(getDataFolder(), "players.yml");
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException ignored) {}
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    private void loadPlayerData() {
        // Reads only top-level keys, each taken as a name with an integer count.
        for (String key : dataConfig.getKeys(false)) playerMarks.put(key, dataConfig.getInt(key));
    }

    /**
     * Writes every entry back and rewrites the whole file. A failed write is ignored, leaving the
     * counts only in memory until the next save.
     */
    private void savePlayerData() {
        for (Map.Entry<String, Integer> entry : playerMarks.entrySet()) dataConfig.set(entry.getKey(), entry.getValue());
        try {
            dataConfig.save(dataFile);
        } catch (IOException ignored) {}
    }

    @Override
    public void onDisable() {
        // A final save when the plugin stops, even though each change has already saved.
        savePlayerData();
    }
}
