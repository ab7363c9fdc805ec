/* Stand-in for the host: Brigadier's ArgumentBuilder. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    public T executes(Command<S> newCommand) {
        this.command = newCommand;
        return getThis();
    }

    public T requires(Predicate<S> newRequirement) {
        this.requirement = newRequirement;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    protected <N extends CommandNode<S>> N withArguments(N node) {
        // Each built child is added as it is, so a repeated name gives two nodes; Brigadier merges
        // a repeated name into one node.
        arguments.forEach(node::addChild);
        return node;
    }

    public abstract CommandNode<S> build();
}
