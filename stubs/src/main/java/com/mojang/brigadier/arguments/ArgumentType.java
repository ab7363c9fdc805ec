/* Stand-in for the host: Brigadier's ArgumentType; here it parses one word, null when it does not fit. */
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String word);
}
