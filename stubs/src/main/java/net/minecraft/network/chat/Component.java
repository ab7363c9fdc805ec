/* Stand-in for the host: Minecraft 1.20.1's chat Component, plain text, under its SRG names. */
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
