/* Stand-in for the host: Minecraft 1.20.1's PathNavigation: plain straight paths, no vanilla path finding. */
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Path path;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public void m_26573_() {
        this.path = null;
    }

    /**
     * Ignored here, where Minecraft passes the flag on to its node evaluator.
     */
    public void m_7008_(boolean canFloat) {
    }

    /**
     * Ignored here; Minecraft keeps it as the speed the mob follows its path at.
     */
    public void m_26529_(float multiplier) {
    }

    public Path m_26548_(Set<BlockPos> targets, int accuracy) {
        Vec3 from = mob.m_20182_();
        return targets.stream()
                .min(Comparator.comparingDouble(target -> Vec3.m_82539_(target).m_82557_(from)))
                .map(target -> m_7864_(target, accuracy))
                .orElse(null);
    }

    /**
     * One node per block along the straight line from the mob's block to the target.
     */
    public Path m_7864_(BlockPos target, int accuracy) {
        BlockPos start = mob.m_20183_();
        int dx = target.m_123341_() - start.m_123341_();
        int dy = target.m_123342_() - start.m_123342_();
        int dz = target.m_123343_() - start.m_123343_();
        int steps = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        List<BlockPos> nodes = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0.0D : (double) i / steps;
            nodes.add(start.m_7918_((int) Math.round(dx * t), (int) Math.round(dy * t), (int) Math.round(dz * t)));
        }
        this.path = new Path(nodes);
        return path;
    }
}
