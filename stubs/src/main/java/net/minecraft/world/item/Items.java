/* Stand-in for the host: Minecraft 1.20.1's items, the ones the mod and the stand-in's mobs drop, under their SRG names. */
package net.minecraft.world.item;

public final class Items {
    public static final Item f_42526_ = new Item("minecraft:cod");
    public static final Item f_42500_ = new Item("minecraft:bone");
    public static final Item f_42715_ = new Item("minecraft:nautilus_shell");
    public static final Item PRISMARINE_SHARD = new Item("minecraft:prismarine_shard");

    private Items() {
    }
}
