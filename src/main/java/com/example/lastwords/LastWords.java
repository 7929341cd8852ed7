/*
 * Fabric common entry point that only logs that the mod has loaded.
 */
package com.example.lastwords;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LastWords implements ModInitializer {

    /**
     * Also names the logger below and, with .json appended, the config file.
     */
    public static final String MOD_ID = "lastwords";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("LastWords initialized.");
    }
}
