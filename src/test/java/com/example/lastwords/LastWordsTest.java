/*
 * Drives the mod through the Knot stub, in a fresh temporary game folder for each launch, and
 * checks both the death-screen titles it yields and the config/lastwords.json it leaves behind.
 * launchWith optionally writes a config before launching. The tests then compare the titles as
 * sets, either against LastWordsConfig.defaults() or against the configured messages.
 */
package com.example.lastwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.lastwords.config.LastWordsConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.impl.launch.knot.Knot;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LastWordsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A null config leaves the game folder without a config directory, so the mod takes its
     * first-start path; 50 deaths give each assertion many titles to check.
     */
    private List<String> launchWith(String config) throws Exception {
        Path gameDir = folder.newFolder().toPath();
        if (config != null) Files.writeString(Files.createDirectory(gameDir.resolve("config")).resolve("lastwords.json"), config);
        return Knot.launch(gameDir, 50);
    }

    @Test
    public void firstStartLogsWritesDefaultsAndShowsThem() throws Exception {
        Path gameDir = folder.newFolder().toPath();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Only the launch's stderr is captured, so the initialization message must come from the
        // mod itself; with 0 deaths no death screen is built.
        System.setErr(new PrintStream(log));
        Knot.launch(gameDir, 0);
        System.setErr(err);
        assertTrue(log.toString().contains("LastWords initialized."));
        assertEquals(new Gson().toJsonTree(LastWordsConfig.defaults()), JsonParser.parseString(
                Files.readString(gameDir.resolve("config/lastwords.json"))).getAsJsonObject().get("messages"));
        assertTrue(LastWordsConfig.defaults().containsAll(launchWith(null)));
    }

    @Test
    public void configuredMessagesAreTrimmedAndBlankOrNullOnesDropped() throws Exception {
        String config = "{\"messages\": [\"  Boom  \", \"\", null, \"Splat\"]}";
        List<String> titles = launchWith(config);
        assertEquals(Set.of("Boom", "Splat"), new HashSet<>(titles));
        // Knot.gameDir still holds the folder of the launch above, so this shows the mod leaves a
        // config it can use exactly as written, untrimmed.
        assertEquals(config, Files.readString(Knot.gameDir.resolve("config/lastwords.json")));
    }

    @Test
    public void unusableConfigsFallBackToDefaults() throws Exception {
        // Malformed JSON, an empty list and a list of only blank entries must each give default
        // titles; the config text serves as the failure message.
        for (String config : List.of("{broken", "{\"messages\": []}", "{\"messages\": [\" \", \"\"]}")) {
            assertTrue(config, LastWordsConfig.defaults().containsAll(launchWith(config)));
        }
    }
}
