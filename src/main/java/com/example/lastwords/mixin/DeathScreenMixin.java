package com.example.lastwords.mixin;

import com.example.lastwords.config.LastWordsConfig;

import net.minecraft.class_2561;
import net.minecraft.class_418;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Replaces the message passed to {@link net.minecraft.class_437}'s constructor
 * when {@link class_418} is constructed (index 0 = first param).
 *
 * Safety notes:
 *  - The replacement string is converted straight to a literal text (no
 *    translation, no lookup, so it can't crash on a missing key).
 *  - The whole lookup is wrapped in a try/catch as a final safety net: if
 *    *anything* goes wrong, we fall back to the original message rather than
 *    crash the death screen.
 */
@Mixin(class_418.class)
public class DeathScreenMixin {

    @ModifyArg(
            method = "<init>",
            at = @At(
                    value = "INVOKE",
                    // The super constructor call of class_437.
                    target = "Lnet/minecraft/class_437;<init>(Lnet/minecraft/class_2561;)V"
            ),
            index = 0
    )
    private static class_2561 lastwords$replaceTitle(class_2561 original) {
        try {
            String custom = LastWordsConfig.get().nextMessage();
            // A null or empty result keeps the original title; loaded lists hold no blank entries.
            if (custom == null || custom.isEmpty()) {
                return original;
            }
            return class_2561.method_43470(custom);
        } catch (Throwable t) {
            // Never let our injection crash the death screen.
            return original;
        }
    }
}
