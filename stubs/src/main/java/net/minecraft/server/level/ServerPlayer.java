/* Stand-in for the host: Minecraft 1.20.1's ServerPlayer, under its SRG names. */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }
}
