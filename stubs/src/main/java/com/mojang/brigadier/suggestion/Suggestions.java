// Part of the small working replacement for Brigadier: completion suggestions for a command line.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    /** The suggested texts, in order, without repeats. */
    public List<String> getList() {
        return list;
    }

    /**
     * Keeps first-seen order, while Brigadier sorts the merged suggestions.
     */
    public static Suggestions merge(List<Suggestions> all) {
        List<String> merged = new ArrayList<>();
        for (Suggestions suggestions : all) {
            for (String text : suggestions.list) {
                if (!merged.contains(text)) {
                    merged.add(text);
                }
            }
        }
        return new Suggestions(merged);
    }
}
