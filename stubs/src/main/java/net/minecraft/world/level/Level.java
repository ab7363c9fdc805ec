/*
 * Stand-in for the host: Minecraft 1.20.1's Level, under its SRG names. The world is plain: every
 * position loaded, every biome ocean, water for y 40..62, stone below 40, air above 62.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(new ResourceLocation("minecraft", "overworld"));
    public static final int STONE_TOP = 40;
    public static final int WATER_TOP = 62;
    public final RandomSource f_46441_ = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    /**
     * Changes only through setGameTime; nothing here advances it each tick as Minecraft's server
     * does.
     */
    private long gameTime;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long time) {
        this.gameTime = time;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /**
     * Fixed false here; Minecraft answers by which side the level runs on.
     */
    public boolean m_5776_() {
        return false;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public FluidState m_6425_(BlockPos pos) {
        return new FluidState(pos.m_123342_() >= STONE_TOP && pos.m_123342_() <= WATER_TOP);
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        return BiomeTags.f_207603_::equals;
    }

    /**
     * Only stone collides, and entities never do.
     */
    public boolean m_45756_(Entity entity, AABB box) {
        return box.f_82289_ >= STONE_TOP;
    }

    /**
     * Scans every entity; Minecraft looks only in the entity sections the box touches.
     */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    public Player m_46003_(UUID id) {
        return entities.stream().filter(entity -> entity instanceof Player && entity.m_20148_().equals(id))
                .map(Player.class::cast).findFirst().orElse(null);
    }

    /**
     * Adds without posting EntityJoinLevelEvent, which Forge posts and lets cancel the spawn.
     */
    public boolean m_7967_(Entity entity) {
        return !entities.contains(entity) && entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * Prints the sound, where it plays and whether its id is registered.
     */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        boolean registered = ForgeRegistries.SOUND_EVENTS.containsKey(sound.getLocation());
        System.out.println("Sound " + sound.getLocation() + " at " + new Vec3(x, y, z) + (registered ? " (registered)" : " (not registered)"));
    }

    public DamageSources m_269111_() {
        return damageSources;
    }
}
