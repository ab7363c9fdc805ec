/* Stand-in for the host: Minecraft 1.20.1's ItemEntity, a dropped stack. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private final ItemStack stack;

    public ItemEntity(Level level, Vec3 position, ItemStack stack) {
        super(EntityType.ITEM, level);
        this.stack = stack;
        // Minecraft also gives a new drop small random motion; none here.
        m_6027_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    public ItemStack getItem() {
        return stack;
    }

    @Override
    public String getName() {
        return stack.toString();
    }
}
