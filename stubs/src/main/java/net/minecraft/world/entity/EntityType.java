/* Stand-in for the host: Minecraft 1.20.1's EntityType, the stand-in's few types, under their SRG names. */
package net.minecraft.world.entity;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Elder guardians and guardians are built as plain Mob, unlike Minecraft's ElderGuardian and
     * Guardian classes.
     */
    public static final EntityType<Mob> f_20563_ = register("elder_guardian", Mob::new, 1.9975F, 1.9975F, 80.0F, 10, new ItemStack(Items.PRISMARINE_SHARD));
    public static final EntityType<Mob> GUARDIAN = register("guardian", Mob::new, 0.85F, 0.85F, 30.0F, 10, null);
    public static final EntityType<Boat> BOAT = register("boat", Boat::new, 1.375F, 0.5625F, 0.0F, 0, null);
    public static final EntityType<Player> PLAYER = register("player", (type, level) -> null, 0.6F, 1.8F, 20.0F, 0, null);
    /**
     * The factory gives null, so m_20615_ makes no item entity, unlike Minecraft, where
     * ItemEntity::new builds one.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", (type, level) -> null, 0.25F, 0.25F, 0.0F, 0, null);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, 0.5F, 0.5F, 0.0F, 0, null);
    public static final EntityType<Entity> ITEM_FRAME = register("item_frame", Entity::new, 0.5F, 0.5F, 0.0F, 0, null);

    private final ResourceLocation id;
    private final Factory<T> factory;
    private final float width;
    private final float height;
    private final float maxHealth;
    private final int experience;
    private final ItemStack drop;

    private EntityType(ResourceLocation id, Factory<T> factory, float width, float height, float maxHealth, int experience, ItemStack drop) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.experience = experience;
        this.drop = drop;
    }

    private static <T extends Entity> EntityType<T> register(String name, Factory<T> factory, float width, float height, float maxHealth, int experience, ItemStack drop) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        EntityType<T> type = new EntityType<>(id, factory, width, height, maxHealth, experience, drop);
        ((MappedRegistry<EntityType<?>>) BuiltInRegistries.f_256780_).register(id, type);
        return type;
    }

    /**
     * Does nothing but make sure every type above is registered.
     */
    public static void bootstrap() {
    }

    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public float maxHealth() {
        return maxHealth;
    }

    public int experience() {
        return experience;
    }

    public ItemStack drop() {
        return drop;
    }

    @Override
    public String toString() {
        return id.toString();
    }

    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
