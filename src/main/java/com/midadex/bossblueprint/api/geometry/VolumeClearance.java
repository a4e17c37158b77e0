package com.midadex.bossblueprint.api.geometry;

/**
 * Aggregate result of sampling an attack volume.
 *
 * @param sampled total samples
 * @param obstructed samples reported as blocked
 */
public record VolumeClearance(int sampled, int obstructed) {
    /**
     * An empty result counts as fully clear, so OPEN passes any threshold up to 1.
     */
    public static final VolumeClearance OPEN = new VolumeClearance(0, 0);

    public VolumeClearance {
        if (sampled < 0 || obstructed < 0 || obstructed > sampled) {
            throw new IllegalArgumentException("Volume clearance must count between zero and all of its samples");
        }
    }

    /** Fraction of samples that are not obstructed, from 0 through 1. */
    public double clearFraction() {
        // With no samples the result is 1.0 rather than a division by zero.
        return sampled == 0 ? 1.0 : (sampled - obstructed) / (double) sampled;
    }

    public double obstructedFraction() {
        return 1.0 - clearFraction();
    }

    public boolean isAtLeast(double fraction) {
        if (!Double.isFinite(fraction)) {
            throw new IllegalArgumentException("Clearance threshold must be finite");
        }
        return clearFraction() >= fraction;
    }

    /**
     * Combines two samplings by adding their counts.
     */
    public VolumeClearance plus(VolumeClearance other) {
        if (other == null) {
            throw new IllegalArgumentException("Volume clearance to combine is required");
        }
        // Int addition can overflow on very large totals, and the constructor then rejects the
        // negative count.
        return new VolumeClearance(sampled + other.sampled, obstructed + other.obstructed);
    }
}
