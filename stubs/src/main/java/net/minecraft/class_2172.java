// Stand-in for Minecraft's CommandSource (net.minecraft.command.CommandSource): a permission
// check and the suggestion helpers.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface class_2172 {
    /** hasPermissionLevel */
    boolean method_9259(int level);

    /** suggestMatching: the candidates that start with what has been typed. */
    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            // Matches only from the start, whereas Minecraft also matches after each underscore.
            if (candidate.toLowerCase(Locale.ROOT).startsWith(typed)) {
                builder.suggest(candidate);
            }
        }
        return builder.buildFuture();
    }

    /** suggestIdentifiers: matching the whole namespace:path or the path alone. */
    static CompletableFuture<Suggestions> method_9257(Stream<class_2960> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        candidates.forEach(id -> {
            if (id.toString().startsWith(typed) || id.method_12832().startsWith(typed)) {
                builder.suggest(id.toString());
            }
        });
        return builder.buildFuture();
    }
}
