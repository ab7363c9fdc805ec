/*
 * Stand-in for the host: a small Brigadier dispatcher. Input is split at spaces; each word must be
 * taken by a child node whose requirement the source meets, and the last node must be executable.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, source -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = walk(input.trim(), source, context);
        if (node == null || node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(context);
    }

    /**
     * Suggestions for the last, partial word of the input.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = walk(input.substring(0, start).trim(), source, context);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        if (node != null) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child.canUse(source)) {
                    child.listSuggestions(context, builder);
                }
            }
        }
        return builder.buildFuture();
    }

    private CommandNode<S> walk(String words, S source, CommandContext<S> context) {
        CommandNode<S> node = root;
        for (String word : words.isEmpty() ? new String[0] : words.split(" +")) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                // Picks the first child, in registration order, whose requirement passes and that
                // takes the word, with no backtracking. Brigadier tries every fitting child and
                // keeps the best parse.
                if (child.canUse(source) && child.parse(word, context)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            node = next;
        }
        return node;
    }
}
