package com.midadex.bossblueprint.api.visual;

/** Topology hint telling the renderer how a frame's points are connected. */
public enum RibbonPath {
    /**
     * Ordinals are sent on the wire as a byte, so new values must only be appended.
     */
    OPEN_ARC,
    CLOSED_RING,
    SPHERE_BANDS,
    BAKED_QUADS,
    FILLED_DISC,
    UPRIGHT_RING,
    SPINE_ARC
}
