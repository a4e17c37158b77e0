// Part of the small working replacement for Brigadier: the command tree, which parses a command
// line for a source into a context, runs it, and suggests completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(input, source);
        return context.getCommand().run(context);
    }

    /** Parses a whole line; a line that matches no command, or stops short of one, is an error. */
    public CommandContext<S> parse(String input, S source) throws CommandSyntaxException {
        // Throws as soon as the line fails and returns a CommandContext, unlike Brigadier, whose
        // parse returns ParseResults and leaves the error for execute to throw.
        return parse(root, new StringReader(input), source, new HashMap<>());
    }

    private CommandContext<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw reader.error(node == root ? "Unknown command" : "Incomplete command");
            }
            return new CommandContext<>(source, arguments, node.getCommand());
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                throw reader.error("Expected whitespace to end one argument, but found trailing data");
            }
            reader.skip();
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader childReader = new StringReader(reader);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(childReader, childArguments);
                if (childReader.canRead() && childReader.peek() != ' ') {
                    throw childReader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException exception) {
                // A literal that does not match leaves the way open to the other children.
                if (failure == null && !(child instanceof LiteralCommandNode)) {
                    failure = exception;
                }
                continue;
            }
            return parse(child, childReader, source, childArguments);
        }
        if (failure != null) {
            throw failure;
        }
        throw reader.error(node == root ? "Unknown command" : "Incorrect argument for command");
    }

    /** Suggestions for the last, partly typed word of a line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Takes the raw line and source, unlike Brigadier, which takes the ParseResults of an
        // earlier parse.
        List<Suggestions> found = new ArrayList<>();
        suggest(root, new StringReader(input), source, new HashMap<>(), found);
        return CompletableFuture.completedFuture(Suggestions.merge(found));
    }

    private void suggest(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
            List<Suggestions> found) {
        if (node != root) {
            if (!reader.canRead() || reader.peek() != ' ') {
                return;
            }
            reader.skip();
        }
        CommandContext<S> context = new CommandContext<>(source, arguments, null);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader childReader = new StringReader(reader);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(childReader, childArguments);
                if (childReader.canRead()) {
                    suggest(child, childReader, source, childArguments, found);
                    continue;
                }
            } catch (CommandSyntaxException exception) {
                // A finished word that does not fit this child leaves nothing to complete.
                if (reader.getRemaining().contains(" ")) {
                    continue;
                }
            }
            try {
                found.add(child.listSuggestions(context, new SuggestionsBuilder(reader.getString(),
                        reader.getCursor())).join());
            } catch (CommandSyntaxException exception) {
                // An argument that cannot suggest offers nothing.
            }
        }
    }
}
