/*
 * Stand-in for the host: Minecraft 1.20.1's Entity, under its SRG names. It keeps position, motion,
 * rotation, box, tags, name, vehicle and passengers; no gravity, physics, AI or saving.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final Level level;
    private final Set<String> tags = new HashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private Component customName;
    private boolean customNameVisible;
    private Entity vehicle;
    private boolean removed;
    public float f_19859_;
    public float f_19860_;
    public boolean f_19794_;
    public boolean f_19812_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public EntityType<?> getType() {
        return type;
    }

    public String getName() {
        // Gives a String, the type id such as minecraft:guardian when there is no custom name,
        // unlike Minecraft, whose getName gives a Component holding the type's translated name.
        return customName != null ? customName.getString() : type.toString();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public double m_20188_() {
        return position.f_82480_ + type.height() * 0.85D;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public AABB m_20191_() {
        double half = type.width() / 2.0D;
        return new AABB(position.f_82479_ - half, position.f_82480_, position.f_82481_ - half,
                position.f_82479_ + half, position.f_82480_ + type.height(), position.f_82481_ + half);
    }

    public float m_20205_() {
        return type.width();
    }

    public float m_20206_() {
        return type.height();
    }

    public double m_20238_(Vec3 point) {
        return position.m_82557_(point);
    }

    public double m_20280_(Entity other) {
        return position.m_82557_(other.position);
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_142687_(RemovalReason reason) {
        if (!removed) {
            removed = true;
            m_20153_();
            stopRiding();
            level.removeEntity(this);
        }
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.add(tag);
    }

    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }

    /**
     * Reads the fluid at the current block position on each call, unlike Minecraft, which returns
     * a flag updated during the tick.
     */
    public boolean m_20069_() {
        return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public void m_20153_() {
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
    }

    /**
     * The rider is put at the vehicle's position and moves with it.
     */
    public void startRiding(Entity newVehicle) {
        stopRiding();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        // The rider takes the vehicle's exact position and no riding checks run, unlike Minecraft,
        // which positions the rider using riding offsets.
        setPos(newVehicle.position);
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void m_6478_(MoverType type, Vec3 movement) {
        // Adds the movement with no collision, unlike Minecraft's move.
        setPos(position.m_82549_(movement));
    }

    public void m_6027_(double x, double y, double z) {
        setPos(new Vec3(x, y, z));
    }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6027_(x, y, z);
        m_146922_(yaw);
        m_146926_(pitch);
    }

    private void setPos(Vec3 newPosition) {
        this.position = newPosition;
        passengers.forEach(passenger -> passenger.setPos(newPosition));
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yaw) {
        this.yRot = yaw;
    }

    public void m_146926_(float pitch) {
        this.xRot = pitch;
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public Component getCustomName() {
        return customName;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public ItemEntity m_19983_(ItemStack stack) {
        ItemEntity item = new ItemEntity(level, position, stack);
        level.m_7967_(item);
        return item;
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
