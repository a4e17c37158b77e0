/*
 * Builds the gold slash mesh for one directional sweep from a payload, over its active ticks plus
 * a short fade. tick advances the age, and follow re-anchors the attack frame to the moving
 * source. strip turns the age plus the partial tick into a visible progress window and samples
 * arcs across it into point grids for a faint outer bloom and the blade. It then emits both into
 * one textured RibbonStrip whose alpha drops after the active phase.
 */
package com.midadex.bossblueprint.client.visual;

import com.midadex.bossblueprint.api.geometry.AttackFrame;
import com.midadex.bossblueprint.api.geometry.SweepDirection;
import com.midadex.bossblueprint.api.geometry.SweepProgressWindow;
import com.midadex.bossblueprint.api.visual.DirectionalSweepVisualPayload;
import com.midadex.bossblueprint.api.visual.RibbonAppearance;
import com.midadex.bossblueprint.api.visual.RibbonStrip;
import com.midadex.bossblueprint.api.visual.RibbonVertex;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_243;

final class DirectionalSweepVisual {

    /**
     * BLADE_SEGMENTS and OVERREACH_SEGMENTS are radial column counts, TRAIL is how far in progress
     * the tail lags behind the leading edge, and OVERREACH stretches the bloom out to 116% of the
     * outer radius.
     */
    private static final int BLADE_SEGMENTS = 8;
    private static final int OVERREACH_SEGMENTS = 3;
    private static final int FADE_OUT_TICKS = 6;
    private static final double TRAIL = 0.9;
    private static final double INNER_FRACTION = 0.06;
    private static final double THICKNESS = 0.22;
    private static final double OVERREACH = 0.16;
    private static final float OVERREACH_ALPHA = 0.3f;
    private static final int GOLD = 0xFFFFE68C;

    private final DirectionalSweepVisualPayload payload;
    /**
     * Derived once from the payload frame's origin and its source center; follow combines it with
     * each new source center so the frame keeps its placement relative to the source.
     */
    private final class_243 sourceOffset;
    private AttackFrame frame;
    private int ageTicks;

    DirectionalSweepVisual(DirectionalSweepVisualPayload payload) {
        if (payload == null) {
            throw new IllegalArgumentException("Directional sweep visual payload is required");
        }
        this.payload = payload;
        this.frame = payload.frame();
        this.sourceOffset = payload.frame().origin().method_1020(payload.sourceCenter());
    }

    void follow(class_243 sourceCenter) {
        if (sourceCenter == null) {
            throw new IllegalArgumentException("Directional sweep source center is required");
        }
        this.frame = frame.withOrigin(sourceCenter.method_1019(sourceOffset));
    }

    int sourceEntityId() {
        return payload.sourceEntityId();
    }

    void tick() {
        ageTicks++;
    }

    boolean isExpired() {
        // With activeTicks 10, the visual survives through age 15 and is dropped at age 16, by
        // which point fade has reached zero.
        return ageTicks >= payload.activeTicks() + FADE_OUT_TICKS;
    }

    Optional<RibbonStrip> strip(double tickDelta) {
        validateTickDelta(tickDelta);
        // The leading edge runs from 0 to 1 over activeTicks and then holds, while the tail lags
        // by TRAIL. With activeTicks 10, age 5 and tickDelta 0.5 the window is 0 to 0.55, and from
        // age 10 on it is 0.1 to 1.
        double leading = Math.min(1.0, (ageTicks + tickDelta) / payload.activeTicks());
        double trailing = Math.max(0.0, leading - TRAIL);
        // A near-zero window, as at age 0 with tickDelta 0, has nothing to draw.
        if (leading - trailing < 0.0001) {
            return Optional.empty();
        }
        SweepProgressWindow visible = new SweepProgressWindow(trailing, leading);

        List<RibbonVertex> vertices = new ArrayList<>();

        // Faint bloom reaching just past the outer radius, fading outward.
        Grid bloom = buildGrid(visible, Math.max(2, payload.sweepSegments() / 2),
            1.0, 1.0 + OVERREACH, OVERREACH_SEGMENTS, true);
        emit(vertices, bloom, class_243.field_1353, OVERREACH_ALPHA);

        // The blade itself, doubled above and below the mid height when the volume has thickness.
        Grid blade = buildGrid(visible, Math.max(2, payload.sweepSegments()),
            INNER_FRACTION, 1.0, BLADE_SEGMENTS, false);
        // Half the volume height caps the layer offset, so a volume 0.3 tall gives 0.15, and a
        // flat volume falls through to a single pass.
        double thickness = Math.min(THICKNESS, payload.volume().height() * 0.5);
        if (thickness > 0.001) {
            emit(vertices, blade, new class_243(0, thickness, 0), 1.0f);
            emit(vertices, blade, new class_243(0, -thickness, 0), 1.0f);
        } else {
            emit(vertices, blade, class_243.field_1353, 1.0f);
        }

        // The fade value goes into the top byte over GOLD's colour bits, so fade 0.5 gives alpha
        // 128.
        int alpha = Math.round(255.0f * fade(tickDelta));
        return Optional.of(new RibbonStrip(
            BossBlueprintSlashTexture.ID,
            new RibbonAppearance((alpha << 24) | (GOLD & 0x00FFFFFF), 0.0f, 1.0f),
            vertices
        ));
    }

    /**
     * Samples columns + 1 arcs of rows + 1 points each at the volume's mid height, from
     * firstFraction to lastFraction of the radial span. For the bloom, the interpolated radius is
     * replaced by outerRadius scaled up toward 1 + OVERREACH, and column alpha falls as (1 - t)^2,
     * giving 1, 0.44, 0.11 and 0 across its four arcs.
     */
    private Grid buildGrid(
        SweepProgressWindow visible,
        int rows,
        double firstFraction,
        double lastFraction,
        int columns,
        boolean bloom
    ) {
        List<List<class_243>> arcs = new ArrayList<>(columns + 1);
        float[] columnAlpha = new float[columns + 1];
        double height = payload.volume().bottomOffset() + payload.volume().height() * 0.5;
        for (int column = 0; column <= columns; column++) {
            // For the blade, with inner radius 1 and outer radius 5, column 4 has fraction 0.06 +
            // 0.94 * 0.5 = 0.53 and radius 3.12.
            double fraction = firstFraction + (lastFraction - firstFraction) * column / columns;
            double radius = payload.volume().innerRadius()
                + (payload.volume().outerRadius() - payload.volume().innerRadius()) * fraction;
            if (bloom) {
                radius = payload.volume().outerRadius() * (1.0 + OVERREACH * column / columns);
                double outward = (double) column / columns;
                columnAlpha[column] = (float) ((1.0 - outward) * (1.0 - outward));
            } else {
                columnAlpha[column] = 1.0f;
            }
            arcs.add(sampleArc(radius, height, rows, visible));
        }
        return new Grid(arcs, columnAlpha, rows, columns);
    }

    /**
     * Radii up to outerRadius, including the first bloom arc, use the volume's own sampler. Larger
     * bloom radii are placed here instead, by turning the window ends into angles and stepping
     * linearly in angle between them.
     */
    private List<class_243> sampleArc(double radius, double height, int rows, SweepProgressWindow visible) {
        if (radius <= payload.volume().outerRadius()) {
            return payload.volume().sampleRibbonArc(
                frame,
                radius,
                height,
                rows,
                payload.direction(),
                visible,
                payload.curve()
            );
        }

        double startAngle = angleAt(visible.start());
        double endAngle = angleAt(visible.end());
        List<class_243> points = new ArrayList<>(rows + 1);
        for (int row = 0; row <= rows; row++) {
            double angle = Math.toRadians(startAngle + (endAngle - startAngle) * row / rows);
            points.add(frame.pointAt(Math.sin(angle) * radius, height, Math.cos(angle) * radius));
        }
        return points;
    }

    /**
     * Left-to-right starts at minus half the arc and climbs, and the other direction mirrors it,
     * so a 120 degree arc with curve value 0.25 gives -30 and 30 respectively.
     */
    private double angleAt(double progress) {
        double start = payload.direction() == SweepDirection.LEFT_TO_RIGHT
            ? -payload.volume().arcDegrees() * 0.5
            : payload.volume().arcDegrees() * 0.5;
        double sign = payload.direction() == SweepDirection.LEFT_TO_RIGHT ? 1.0 : -1.0;
        return start + payload.volume().arcDegrees() * payload.curve().at(progress) * sign;
    }

    /**
     * Indexed by column, then by row; emit expects each column to hold rows + 1 points.
     */
    private record Grid(
        List<List<class_243>> points,
        float[] columnAlpha,
        int rows,
        int columns
    ) {
    }

    /**
     * Each cell becomes two quads on the same corners, the second in reverse order, so both
     * windings are emitted. U follows rows and V follows columns. Vertex alpha is the pass scale
     * times a smoothstep of the row position times the column alpha, so row 0 is transparent and
     * the last row is opaque.
     */
    private static void emit(List<RibbonVertex> output, Grid grid, class_243 offset, float alphaScale) {
        for (int row = 0; row < grid.rows(); row++) {
            float u0 = (float) row / grid.rows();
            float u1 = (float) (row + 1) / grid.rows();
            float rowAlpha0 = smooth((float) row / grid.rows());
            float rowAlpha1 = smooth((float) (row + 1) / grid.rows());
            for (int column = 0; column < grid.columns(); column++) {
                float v0 = (float) column / grid.columns();
                float v1 = (float) (column + 1) / grid.columns();
                class_243 p00 = grid.points().get(column).get(row).method_1019(offset);
                class_243 p01 = grid.points().get(column + 1).get(row).method_1019(offset);
                class_243 p11 = grid.points().get(column + 1).get(row + 1).method_1019(offset);
                class_243 p10 = grid.points().get(column).get(row + 1).method_1019(offset);
                float a00 = alphaScale * rowAlpha0 * grid.columnAlpha()[column];
                float a01 = alphaScale * rowAlpha0 * grid.columnAlpha()[column + 1];
                float a11 = alphaScale * rowAlpha1 * grid.columnAlpha()[column + 1];
                float a10 = alphaScale * rowAlpha1 * grid.columnAlpha()[column];
                quad(output, p00, u0, v0, a00, p01, u0, v1, a01, p11, u1, v1, a11, p10, u1, v0, a10);
                quad(output, p10, u1, v0, a10, p11, u1, v1, a11, p01, u0, v1, a01, p00, u0, v0, a00);
            }
        }
    }

    private static void quad(
        List<RibbonVertex> output,
        class_243 a, float au, float av, float aa,
        class_243 b, float bu, float bv, float ba,
        class_243 c, float cu, float cv, float ca,
        class_243 d, float du, float dv, float da
    ) {
        output.add(new RibbonVertex(a, au, av, aa));
        output.add(new RibbonVertex(b, bu, bv, ba));
        output.add(new RibbonVertex(c, cu, cv, ca));
        output.add(new RibbonVertex(d, du, dv, da));
    }

    private float fade(double tickDelta) {
        double elapsed = ageTicks + tickDelta - payload.activeTicks();
        return elapsed <= 0 ? 1.0f : (float) Math.max(0.0, 1.0 - elapsed / FADE_OUT_TICKS);
    }

    private static float smooth(float value) {
        return value * value * (3.0f - 2.0f * value);
    }

    private static void validateTickDelta(double tickDelta) {
        if (!Double.isFinite(tickDelta) || tickDelta < 0 || tickDelta > 1) {
            throw new IllegalArgumentException("Sweep partial tick must be between zero and one");
        }
    }
}
