/* Stand-in for the host: Brigadier's Suggestions, here the suggested words. */
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) {
}
