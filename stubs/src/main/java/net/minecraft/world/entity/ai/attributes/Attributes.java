/* Stand-in for the host: Minecraft 1.20.1's attributes, the one the mod names, under its SRG name. */
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22276_ = new Attribute("generic.max_health");

    private Attributes() {
    }
}
