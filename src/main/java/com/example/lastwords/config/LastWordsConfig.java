package com.example.lastwords.config;

import com.example.lastwords.LastWords;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Config file is <code>config/lastwords.json</code> with shape:
 * <pre>
 * {
 *   "messages": [
 *     "GAME OVER",
 *     "You blinked.",
 *     ...
 *   ]
 * }
 * </pre>
 * A random message is picked each time the death screen opens.
 * If the file is missing, a default file is written (so the player can edit
 * it for next time). If it is missing, invalid or has no usable entries, the
 * built-in defaults are used.
 */
public final class LastWordsConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Random RNG = new Random();

    private static final List<String> DEFAULTS = List.of(
            "GAME OVER",
            "You blinked.",
            "Skill issue.",
            "Press F to respawn.",
            "Maybe next time.",
            "That was avoidable.",
            "Gravity wins.",
            "RIP.",
            "Better luck next life.",
            "Oof."
    );

    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve(LastWords.MOD_ID + ".json");

    private static LastWordsConfig instance;

    private final List<String> messages;

    private LastWordsConfig(List<String> messages) {
        this.messages = messages;
    }

    /**
     * Loads once and caches; synchronized so that two first calls cannot both run load() and write
     * the default file twice.
     */
    public static synchronized LastWordsConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /**
     * Pick a random message. Returns {@code null} only if the configured list
     * is somehow empty (we never allow that via load), so callers should treat
     * null defensively.
     */
    public String nextMessage() {
        if (messages.isEmpty()) return null;
        // The bound is exclusive, so a list of 3 yields index 0, 1 or 2.
        return messages.get(RNG.nextInt(messages.size()));
    }

    private static LastWordsConfig load() {
        if (!Files.exists(CONFIG_PATH)) {
            saveDefault();
            // Defaults are returned even if the write failed; the cached instance means the file
            // is read only on a later start.
            return new LastWordsConfig(new ArrayList<>(DEFAULTS));
        }
        try (Reader r = Files.newBufferedReader(CONFIG_PATH)) {
            Data d = GSON.fromJson(r, Data.class);
            // Gson returns null for an empty file, so an empty file, or a missing or empty array,
            // falls back to defaults.
            if (d == null || d.messages == null || d.messages.isEmpty()) {
                return new LastWordsConfig(new ArrayList<>(DEFAULTS));
            }
            // Filter out null/blank entries defensively
            List<String> clean = new ArrayList<>();
            for (String m : d.messages) {
                if (m == null) continue;
                String trimmed = m.trim();
                if (!trimmed.isEmpty()) clean.add(trimmed);
            }
            // Entries are kept trimmed; if every entry was null or blank, defaults are used, so
            // messages is never empty after load.
            return new LastWordsConfig(clean.isEmpty() ? new ArrayList<>(DEFAULTS) : clean);
        } catch (IOException | JsonParseException e) {
            LastWords.LOGGER.warn("Failed to read lastwords.json, using defaults.", e);
            return new LastWordsConfig(new ArrayList<>(DEFAULTS));
        }
    }

    private static void saveDefault() {
        try {
            // Creates the config directory first so the writer does not fail when it does not
            // exist yet.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer w = Files.newBufferedWriter(CONFIG_PATH)) {
                Data d = new Data();
                d.messages = new ArrayList<>(DEFAULTS);
                GSON.toJson(d, w);
            }
        } catch (IOException e) {
            LastWords.LOGGER.warn("Failed to write default lastwords.json.", e);
        }
    }

    public static List<String> defaults() {
        return Collections.unmodifiableList(DEFAULTS);
    }

    /** Mutable POJO for Gson serialization. */
    private static final class Data {
        List<String> messages;
    }
}
