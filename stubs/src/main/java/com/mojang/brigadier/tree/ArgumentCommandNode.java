/* Stand-in for the host: Brigadier's ArgumentCommandNode. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> customSuggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement, SuggestionProvider<S> customSuggestions) {
        super(command, requirement);
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    @Override
    public boolean parse(String word, CommandContext<S> context) {
        T value = type.parse(word);
        if (value != null) {
            context.putArgument(name, value);
        }
        return value != null;
    }

    /**
     * With no custom provider this suggests nothing, whereas Brigadier falls back to the argument
     * type's own suggestions.
     */
    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (customSuggestions != null) {
            try {
                customSuggestions.getSuggestions(context, builder);
            } catch (CommandSyntaxException ignored) {
                // A provider that fails suggests nothing.
            }
        }
    }
}
