/*
 * Drives the plug-in end to end through ConsoleServer: each test types console lines with play and
 * compares the printed lines. The marks, holds and effects helpers each pick a single line out of
 * the /marks or show output. Before each test, start builds a server over a new temporary base
 * folder, makes Op an operator and brings A online at 5 6, so every test begins with those two
 * players and A at 0 marks. The tests cover the saved counts, the -7 to 7 range, withdrawing,
 * using and dropping marks, kills and deaths, tier effects, the timed location broadcast and the
 * recipe.
 */
package me.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import console.ConsoleServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test loads the plug-in from target/classes through plugin.yml, as the console server does.
class MainTest {
    /**
     * What ConsoleServer prints when one mark lands in the world at A's spot 5 6, glowing and
     * invulnerable; the withdraw, kill, death and drop tests reuse it.
     */
    private static final String MARK_LIES = "[world] Blood Mark x1 lies at 5 6, glowing=true, invulnerable=true";
    /**
     * The grid is read row by row, as ConsoleServer.craft compares it: diamond blocks in the
     * corners, netherite ingots on the edges and a netherite block in the centre.
     */
    private static final String GRID = "DIAMOND_BLOCK NETHERITE_INGOT DIAMOND_BLOCK NETHERITE_INGOT NETHERITE_BLOCK"
            + " NETHERITE_INGOT DIAMOND_BLOCK NETHERITE_INGOT DIAMOND_BLOCK";

    /**
     * JUnit gives each test a new empty folder, so players.yml never carries over from one test to
     * the next.
     */
    @TempDir
    File base;
    /**
     * Collects every printed line; play clears it, so each call returns only the lines its own
     * input caused.
     */
    private final List<String> out = new ArrayList<>();
    private ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        server = new ConsoleServer(new File("target/classes"), base, 0, out::add);
        play("op Op", "join A 5 6");
    }

    // What the console prints for these lines.
    private List<String> play(String... lines) {
        out.clear();
        for (String line : lines) server.line(line);
        // A copy, because the next play clears out again.
        return List.copyOf(out);
    }

    private String marks(String name) {
        return play(name + " /marks").get(0);
    }

    private String holds(String name) {
        return play("show " + name).get(0);
    }

    private String effects(String name) {
        // The second line, because show prints what the player holds first and the effects after
        // it.
        return play("show " + name).get(1);
    }

    @Test
    void stopAndStartKeepTheSavedCounts() throws Exception {
        // The save file already exists right after start, before any count was set.
        assertTrue(new File(base, "plugins/BloodMarks/players.yml").exists());
        play("Op /setmarks A 4", "stop");
        // stop runs onDisable; a new server over the same base reads players.yml back, so A shows
        // 4.
        server = new ConsoleServer(new File("target/classes"), base, 0, out::add);
        assertEquals("[A] §7Marks: §a4", marks("A"));
    }

    @Test
    void marksIsGreenFromZeroAndRedBelow() {
        // §a is used for 0 and up, and §c below 0.
        assertEquals("[A] §7Marks: §a0", marks("A"));
        play("Op /setmarks A -1");
        assertEquals("[A] §7Marks: §c-1", marks("A"));
    }

    @Test
    void setmarksSetsAndSaves() throws Exception {
        assertEquals(List.of("[Op] §aSet A to 3"), play("Op /setmarks A 3"));
        // The file then holds exactly one top-level entry, A with 3.
        assertEquals("A: 3", Files.readString(base.toPath().resolve("plugins/BloodMarks/players.yml")).trim());
    }

    @Test
    void setmarksHoldsTheRangeAndNeedsAnOperatorAndBothArguments() {
        // 9 is cut to 7 and -9 to -7; with the amount missing the executor returns false, so the
        // usage line is printed.
        assertEquals(List.of("[Op] §aSet A to 7"), play("Op /setmarks A 9"));
        assertEquals(List.of("[Op] §aSet A to -7"), play("Op /setmarks A -9"));
        assertEquals(List.of("[Op] /setmarks <player> <amount>"), play("Op /setmarks A"));
        // A is no operator, so nothing is printed and the -7 set earlier stays.
        assertEquals(List.of(), play("A /setmarks A 5"));
        assertEquals("[A] §7Marks: §c-7", marks("A"));
    }

    @Test
    void getmarkGivesMarks() {
        play("Op /getmark 2", "Op /getmark");
        // /getmark 2 and a bare /getmark give three separate stacks of one.
        assertEquals("Op holds: Blood Mark x1, Blood Mark x1, Blood Mark x1", holds("Op"));
    }

    @Test
    void withdrawTurnsMarksIntoItems() {
        play("Op /setmarks A 3");
        // 3 marks minus 2 withdrawn leaves 1, with two single marks in hand.
        assertEquals(List.of("[A] §aWithdrew 2 marks."), play("A /withdraw 2"));
        assertEquals("[A] §7Marks: §a1", marks("A"));
        assertEquals("A holds: Blood Mark x1, Blood Mark x1", holds("A"));
        // 2176 is 34 stacks of 64, which with the two marks fills the inventory, so the next
        // withdrawn mark falls to the ground at 5 6.
        play("give A RED_DYE 2176");
        assertEquals(List.of("[A] §aWithdrew 1 marks.", MARK_LIES), play("A /withdraw 1"));
    }

    @Test
    void withdrawRefusesMoreThanTheCountZeroAndAnEmptyCount() {
        // At 0 marks, even one cannot be withdrawn.
        assertEquals(List.of("[A] §cWithdrawal failed!"), play("A /withdraw 1"));
        play("Op /setmarks A 2");
        assertEquals(List.of("[A] §cWithdrawal failed!"), play("A /withdraw 3"));
        assertEquals(List.of("[A] §cWithdrawal failed!"), play("A /withdraw 0"));
        assertEquals("[A] §7Marks: §a2", marks("A"));
        // No failed withdrawal hands out an item.
        assertEquals("A holds: ", holds("A"));
    }

    @Test
    void usingAMarkRaisesTheCount() {
        play("Op /setmarks Op 2", "Op /getmark 2");
        // Using one of two held marks at count 2 gives 3 and consumes that mark.
        assertEquals(List.of("[Op] §a§lLEVEL UP! §7Level: §c3"), play("use Op"));
        assertEquals("Op holds: Blood Mark x1", holds("Op"));
    }

    @Test
    void aMarkAtSevenAndAPlainDyeAreNotUsed() {
        play("Op /setmarks Op 7", "Op /getmark");
        // At 7 the mark is refused with a message and kept, also when a block is clicked.
        assertEquals(List.of("[Op] Max blood reached!"), play("use Op block"));
        assertEquals("Op holds: Blood Mark x1", holds("Op"));
        play("give A RED_DYE 2");
        // A plain dye prints nothing and stays in the inventory.
        assertEquals(List.of(), play("use A"));
        assertEquals("A holds: RED_DYE x2", holds("A"));
        assertEquals("[A] §7Marks: §a0", marks("A"));
    }

    @Test
    void aKillTakesAMarkAndDropsIt() {
        play("Op /setmarks A 2");
        // Killed by Op with 2 marks, A loses one, and it drops at A's spot 5 6.
        assertEquals(List.of(MARK_LIES), play("die A Op"));
        assertEquals("[A] §7Marks: §a1", marks("A"));
    }

    @Test
    void deathsCountTheLastHitterUntilTheVictimQuits() {
        // With no killer given, the earlier hit still counts Op as the killer, so A falls from 0
        // to -1 and a mark drops.
        assertEquals(List.of(MARK_LIES), play("hit Op A", "die A"));
        assertEquals("[A] §7Marks: §c-1", marks("A"));
        play("Op /setmarks A 2", "hit Op A", "quit A", "join A 5 6");
        // The quit forgets the hit, so this death has no killer: 2 falls to 1 and nothing drops.
        assertEquals(List.of(), play("die A"));
        assertEquals("[A] §7Marks: §a1", marks("A"));
    }

    @Test
    void deathsWithNoPlayerStopAtZeroAndNoDeathGoesBelowSeven() {
        play("die A");
        assertEquals("[A] §7Marks: §a0", marks("A"));
        play("Op /setmarks A -7");
        // At -7 a kill changes nothing and drops nothing.
        assertEquals(List.of(), play("die A Op"));
        assertEquals("[A] §7Marks: §c-7", marks("A"));
    }

    @Test
    void effectsFollowTheTier() {
        play("Op /setmarks A 1", "tick");
        // Count 1 gives only HASTE at amplifier 0 once a tick has run.
        assertEquals("A effects: HASTE 0", effects("A"));
    }

    @Test
    void eachTierHasItsOwnEffectsAndTheyEndWhenTheCountFalls() {
        play("Op /setmarks A 4", "tick");
        assertEquals("A effects: HASTE 0, SPEED 0, STRENGTH 1", effects("A"));
        play("Op /setmarks A 7", "tick 40");
        assertEquals("A effects: HASTE 1, SPEED 1, STRENGTH 2, RESISTANCE 0, GLOWING 0", effects("A"));
        // Player effects end only when tickEffects runs their duration out, so the longer tick
        // runs let the earlier tier lapse before each check.
        play("Op /setmarks A -5", "tick 120");
        assertEquals("A effects: WEAKNESS 1, SLOWNESS 0", effects("A"));
        play("Op /setmarks A 0", "tick 120");
        assertEquals("A effects: ", effects("A"));
    }

    @Test
    void theBountyLeakTellsWhereAPlayerAtSevenIs() throws Exception {
        play("Op /setmarks A 7");
        assertEquals(List.of("[broadcast] ⚠️ [BOUNTY LEAK] A (Level 7) is at: 5 6"), play("tick"));
        // The plug-in started at a tick that is no multiple of 40.
        server = new ConsoleServer(new File("target/classes"), base, 7, out::add);
        // From tick 0, 36001 ticks reach ticks 0 and 36000 and give two broadcasts at level 7;
        // starting at 7 must give the same two.
        assertEquals(2, play("join A 5 6", "tick 36001").stream().filter(line -> line.startsWith("[broadcast]")).count());
    }

    @Test
    void theLeakComesEvery36000TicksAtSevenAnd54000AtSixAndNeverAtFive() {
        play("join B", "join C", "Op /setmarks A 7", "Op /setmarks B 6", "Op /setmarks C 5");
        // Ticks 0 to 108000: every 36000 gives 0, 36000, 72000 and 108000 for A, every 54000 gives
        // 0, 54000 and 108000 for B, and the 7 lines show C and nothing else print.
        List<String> lines = play("tick 108001");
        assertEquals(4, lines.stream().filter(line -> line.contains("A (Level 7)")).count());
        assertEquals(3, lines.stream().filter(line -> line.contains("B (Level 6)")).count());
        assertEquals(7, lines.size());
    }

    @Test
    void droppedMarksGlowAndSurviveFireAndLava() {
        play("Op /getmark", "join Op 5 6");
        // A dropped mark lies at Op's spot, glowing and invulnerable.
        assertEquals(List.of(MARK_LIES), play("drop Op"));
        // Both damage events are cancelled for the mark, so it stays in the world.
        assertEquals(List.of("[world] Blood Mark x1 survives FIRE", "[world] Blood Mark x1 survives LAVA"),
                play("burn FIRE", "burn LAVA"));
    }

    @Test
    void aDroppedPlainItemBurns() {
        play("give A RED_DYE", "drop A");
        // The dye's event is not cancelled, so it is removed.
        assertEquals(List.of("[world] RED_DYE x1 burns in LAVA"), play("burn LAVA"));
    }

    @Test
    void theRecipeMakesAMarkThatCanBeUsed() {
        assertEquals(List.of("A crafted Blood Mark x1"), play("craft A " + GRID));
        // The crafted mark is a real one: using it at 0 gives level 1.
        assertEquals(List.of("[A] §a§lLEVEL UP! §7Level: §c1"), play("use A"));
    }
}
