package com.midadex.bossblueprint.api.geometry;

/**
 * Spatial ownership of a materialized {@link AttackFrame}.
 *
 * <ul>
 *   <li>{@link #FIXED_POSITION} — the origin stays where the attack was placed.</li>
 *   <li>{@link #FROZEN_AT_COMMIT} — like {@link #FIXED_POSITION}, but names the
 *       intent that the position is captured once at commit.</li>
 *   <li>{@link #FOLLOW_OWNER} — the origin tracks the owning entity.</li>
 * </ul>
 *
 * <p>This is independent of {@link AreaPosition}.</p>
 */
public enum AttackAnchor {
    /** Keep the declaration's origin fixed. */
    FIXED_POSITION,

    /** Follow the owning entity. */
    FOLLOW_OWNER,

    /** Freeze a one-time captured origin. */
    FROZEN_AT_COMMIT;

    /** Maps a boolean follow flag to {@link #FOLLOW_OWNER} or {@link #FIXED_POSITION}. */
    public static AttackAnchor ofFollowFlag(boolean followSourceEntity) {
        // Never yields FROZEN_AT_COMMIT.
        return followSourceEntity ? FOLLOW_OWNER : FIXED_POSITION;
    }

    /** True only for {@link #FOLLOW_OWNER}. */
    public boolean tracksOwner() {
        // FROZEN_AT_COMMIT reports false, the same as FIXED_POSITION.
        return this == FOLLOW_OWNER;
    }
}
