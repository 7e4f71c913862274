/*
 * Registers this class as a Forge mod under the shared mod id and logs a startup message when
 * Forge constructs it.
 */
package net.galdatec;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(GaldaTec.MOD_ID)
public class GaldaTec {

    public static final String MOD_ID = "galdatec";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Forge invokes this constructor while loading mods.
     */
    public GaldaTec() {
        LOGGER.info("Last Stand HQ loaded. Place a banner, defend it, or face the end.");
    }
}
