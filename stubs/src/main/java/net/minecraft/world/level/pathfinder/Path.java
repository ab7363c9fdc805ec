/* Stand-in for the host: Minecraft 1.20.1's Path, a list of block nodes and a cursor, under its SRG names. */
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<BlockPos> nodes;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes) {
        this.nodes = nodes;
    }

    public int m_77398_() {
        return nodes.size();
    }

    public int m_77399_() {
        return nextNodeIndex;
    }

    public void m_77393_(int index) {
        this.nextNodeIndex = index;
    }

    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    /**
     * The bottom centre of the node's block.
     */
    public Vec3 m_77382_(Entity entity, int index) {
        BlockPos node = nodes.get(index);
        return new Vec3(node.m_123341_() + 0.5D, node.m_123342_(), node.m_123343_() + 0.5D);
    }
}
