/*
 * Defines two bite sound events in the "raft_bruce" namespace and plays them at a position in a
 * server level. The same SoundEvent instances are supplied to the Forge deferred register. Both
 * play in the hostile category at pitch 1.0, and the raft bite is louder than the plain bite.
 */
package com.welvanex.world;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class BruceSounds {
    public static final ResourceLocation BITE_ID = new ResourceLocation("raft_bruce", "entity.bruce.bite");
    public static final ResourceLocation RAFT_BITE_ID = new ResourceLocation("raft_bruce", "entity.bruce.raft_bite");

    /**
     * These are created once during class initialization. Their ids must match the names
     * registered in WelvaNexForge.
     */
    public static final SoundEvent BITE = SoundEvent.m_262824_(BITE_ID);
    public static final SoundEvent RAFT_BITE = SoundEvent.m_262824_(RAFT_BITE_ID);

    /**
     * The raft bite volume is 3.0 and the plain bite volume is 2.5.
     */
    private static final float BITE_VOLUME = 2.5f;
    private static final float RAFT_BITE_VOLUME = 3.0f;

    private BruceSounds() {
    }

    public static void playBite(ServerLevel level, Vec3 position) {
        // The first argument is null, and only the position, sound, category, volume and pitch
        // vary between the two methods.
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                BITE, SoundSource.HOSTILE, BITE_VOLUME, 1.0f);
    }

    public static void playRaftBite(ServerLevel level, Vec3 position) {
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                RAFT_BITE, SoundSource.HOSTILE, RAFT_BITE_VOLUME, 1.0f);
    }
}
