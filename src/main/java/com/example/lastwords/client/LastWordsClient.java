package com.example.lastwords.client;

import com.example.lastwords.config.LastWordsConfig;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client-only entry point; the config it loads is read by the death-screen mixin.
 */
public class LastWordsClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Load the config at startup so a missing file is written before
        // the first death.
        LastWordsConfig.get();
    }
}
