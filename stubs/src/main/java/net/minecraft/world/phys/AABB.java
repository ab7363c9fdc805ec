/* Stand-in for the host: Minecraft 1.20.1's axis-aligned box, under its SRG names. */
package net.minecraft.world.phys;

/**
 * Holds a box whose constructor sorts each axis's two bounds, as Minecraft's AABB does, but it has
 * only a few of the real class's methods.
 */
public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.f_82288_ = Math.min(minX, maxX);
        this.f_82289_ = Math.min(minY, maxY);
        this.f_82290_ = Math.min(minZ, maxZ);
        this.f_82291_ = Math.max(minX, maxX);
        this.f_82292_ = Math.max(minY, maxY);
        this.f_82293_ = Math.max(minZ, maxZ);
    }

    public static AABB m_165882_(Vec3 centre, double width, double height, double depth) {
        return new AABB(centre.f_82479_ - width / 2.0D, centre.f_82480_ - height / 2.0D, centre.f_82481_ - depth / 2.0D,
                centre.f_82479_ + width / 2.0D, centre.f_82480_ + height / 2.0D, centre.f_82481_ + depth / 2.0D);
    }

    public AABB m_82383_(Vec3 offset) {
        return new AABB(f_82288_ + offset.f_82479_, f_82289_ + offset.f_82480_, f_82290_ + offset.f_82481_,
                f_82291_ + offset.f_82479_, f_82292_ + offset.f_82480_, f_82293_ + offset.f_82481_);
    }

    public AABB m_82400_(double amount) {
        return new AABB(f_82288_ - amount, f_82289_ - amount, f_82290_ - amount, f_82291_ + amount, f_82292_ + amount, f_82293_ + amount);
    }

    public double m_82362_() {
        return f_82291_ - f_82288_;
    }

    public double m_82385_() {
        return f_82293_ - f_82290_;
    }

    public boolean intersects(AABB other) {
        return f_82288_ < other.f_82291_ && f_82291_ > other.f_82288_
                && f_82289_ < other.f_82292_ && f_82292_ > other.f_82289_
                && f_82290_ < other.f_82293_ && f_82293_ > other.f_82290_;
    }
}
