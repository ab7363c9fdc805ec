/* Stand-in for the host: Minecraft 1.20.1's MinecraftServer, one level and the command dispatcher, under its SRG names. */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private Difficulty difficulty = Difficulty.NORMAL;

    public Iterable<ServerLevel> m_129785_() {
        return List.of(overworld);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public WorldData m_129910_() {
        return () -> difficulty;
    }

    public void m_129827_(Difficulty newDifficulty, boolean forced) {
        this.difficulty = newDifficulty;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * The console, at the world spawn on the sea surface above the origin.
     */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld, new Vec3(0.0D, Level.WATER_TOP + 1, 0.0D), null, 4);
    }

    /**
     * One tick: ServerTickEvent START, the game time moves on by one, ServerTickEvent END.
     */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.setGameTime(overworld.m_46467_() + 1L);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
