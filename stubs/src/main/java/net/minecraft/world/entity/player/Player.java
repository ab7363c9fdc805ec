/* Stand-in for the host: Minecraft 1.20.1's Player, under its SRG names. */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    /**
     * Always false here; in Minecraft it reflects the player's game mode.
     */
    public boolean m_5833_() {
        return false;
    }

    @Override
    public String getName() {
        return gameProfile.getName();
    }
}
