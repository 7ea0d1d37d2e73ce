/*
 * Tests the combat-tagging plugin end to end by feeding text lines to the stub Server and
 * comparing everything printed to standard output. Each test gets a new server in its own
 * temporary folder, with alice and bob online and bob holding 3 diamonds and 2 bread. Config
 * changes are made by editing the plugin's config.yml text in that folder and then running
 * combatlogreload. Those tests therefore depend on the exact default text, such as "20" and "[]".
 */
package com.yourname.combatlog999;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CombatLog999Test {
    /**
     * A hit of bob by alice is expected to print bob's notice first, then alice's, which is the
     * order TAGGED uses.
     */
    static final String BOB = "bob: §cYou entered combat! Stay for 20 seconds.\n";
    static final String TAGGED = BOB + BOB.replace("bob", "alice");
    /**
     * %1$s is the world where the items land, so formatted("world") expects both of bob's stacks
     * there, diamonds before bread.
     */
    static final String DROPS = "world %1$s: dropped 3 DIAMOND\nworld %1$s: dropped 2 BREAD\n";

    @TempDir
    Path folder;
    Path config;
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder.toFile());
        config = folder.resolve("plugins/CombatLog999/config.yml");
        run("join alice", "join bob", "give bob diamond 3", "give bob bread 2");
    }

    /**
     * Captures System.out while dispatching, because the stub server, players and worlds all print
     * there; it is decoded as UTF-8 so the § sign survives the round trip.
     */
    String run(String... lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        for (String line : lines) {
            server.dispatch(line);
        }
        System.setOut(console);
        return out.toString("UTF-8");
    }

    /**
     * String.replace changes every occurrence, so from must appear in config.yml only where the
     * test means to change it.
     */
    void setConfig(String from, String to) throws Exception {
        Files.writeString(config, Files.readString(config).replace(from, to));
        run("combatlogreload");
    }

    @Test
    void combatlogTogglesExemption() throws Exception {
        assertEquals("console: §aalice's combat exemption: GRANTED\n", run("combatlog alice", "hit alice bob"));
        // The second toggle takes the exemption away, so the same hit now tags both players.
        assertEquals("console: §aalice's combat exemption: REMOVED\n" + TAGGED, run("combatlog alice", "hit alice bob"));
        // bob is not op, and stub players get permissions only through op.
        assertEquals("console: §cUsage: /combatlog <player>\nconsole: §cPlayer not found!\nbob: §cYou don't have permission for this command!\n",
            run("combatlog", "combatlog carol", "as bob combatlog alice"));
    }

    @Test
    void reloadAppliesToNextCombat() throws Exception {
        setConfig("20", "7");
        assertEquals(TAGGED.replace("20", "7"), run("hit alice bob"));
    }

    @Test
    void hitTagsBothPlayersInPermittedWorlds() throws Exception {
        setConfig("[]", "[world]");
        // carol is in nether, which is not listed, and "arrow" names no player, so the server
        // passes an anonymous non-player damager; neither hit may tag anyone.
        assertEquals("", run("join carol nether", "hit alice carol", "hit arrow alice"));
        assertEquals(TAGGED, run("hit alice bob"));
    }

    @Test
    void countdownEndsWithExitMessage() throws Exception {
        setConfig("20", "3");
        // The second hit restarts the timer.
        run("hit alice bob", "wait 2", "hit alice bob", "quit bob");
        // bob has quit, so only alice's countdown prints; after the restart at second 2 it is
        // expected to show 2, then 1, then expire within the 5 seconds.
        assertEquals("alice [ACTION_BAR]: §eCombat: §62 §eseconds remaining\nalice [ACTION_BAR]: §eCombat: §61 §eseconds remaining\n"
            + "alice: §aCombat timer expired. You may now leave safely.\n", run("wait 5"));
    }

    @Test
    void quittingInCombatDropsInventory() throws Exception {
        // Only bob is tagged when he quits, so only his items drop; carol quits untagged and keeps
        // her diamond.
        assertEquals(TAGGED + DROPS.formatted("world"), run("join carol", "give carol diamond 1", "hit alice bob", "quit carol", "quit bob"));
    }

    @Test
    void teleportOutOfPermittedWorldsDropsInventory() throws Exception {
        setConfig("[]", "[world, arena]");
        // arena is in the permitted list, so moving there drops nothing.
        assertEquals(TAGGED, run("hit alice bob", "tp bob arena"));
        // The event fires before the move, so bob's items drop in arena, the world he is leaving.
        assertEquals(DROPS.formatted("arena"), run("tp bob nether"));
        // Nothing is left to drop.
        assertEquals(BOB, run("tp bob world", "hit alice bob", "tp bob nether"));
    }
}
