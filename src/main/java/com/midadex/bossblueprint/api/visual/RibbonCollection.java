/*
 * Owns a mutable list of ribbon instances, ages them together on each tick and drops each one as
 * soon as it reports expiry.
 */
package com.midadex.bossblueprint.api.visual;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Batch helper for independently expiring ribbon instances. */
public final class RibbonCollection {
    private final List<RibbonInstance> instances = new ArrayList<>();

    public RibbonInstance add(RibbonFrame frame) {
        return add(new RibbonInstance(frame));
    }

    public RibbonInstance add(RibbonInstance instance) {
        if (instance == null) {
            throw new IllegalArgumentException("Ribbon instance is required");
        }
        this.instances.add(instance);
        return instance;
    }

    public List<RibbonInstance> instances() {
        // Returns an unmodifiable snapshot, so callers can iterate over it while tick or remove
        // changes the live list.
        return List.copyOf(this.instances);
    }

    public int size() {
        return this.instances.size();
    }

    public boolean isEmpty() {
        return this.instances.isEmpty();
    }

    public void remove(RibbonInstance instance) {
        // Removes only the first matching entry. RibbonInstance defines no equals, so the match is
        // by identity.
        this.instances.remove(instance);
    }

    /** Advances every instance once and purges expired entries. */
    public void tick() {
        // The explicit iterator lets expired entries be removed during the loop. Each instance
        // ticks before its expiry check, so one with a lifetime of 1 is gone after its first tick.
        Iterator<RibbonInstance> iterator = this.instances.iterator();
        while (iterator.hasNext()) {
            RibbonInstance instance = iterator.next();
            instance.tick();
            if (instance.isExpired()) {
                iterator.remove();
            }
        }
    }

    public void clear() {
        this.instances.clear();
    }
}
