package com.midadex.bossblueprint.api.visual;

/** Kinds of attack visuals. */
public enum VisualChannel {
    /**
     * Both constants are part of the public API.
     */
    TELEGRAPH,
    RIBBON
}
