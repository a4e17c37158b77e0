/*
 * Packages a surface fill's cells for sending as a bounded network payload. The static factory
 * turns a field and attack into cells stored as offsets from the impact cell, each given an
 * ignition delay. The compact constructor checks every field and cell whether the payload was
 * built locally or decoded. The write and read methods, joined in the codec, must handle fields in
 * the same order. Read values go back through the constructor's checks.
 */
package com.midadex.bossblueprint.api.visual;

import com.midadex.bossblueprint.api.attack.SurfaceFillAttack;
import com.midadex.bossblueprint.api.geometry.SurfaceFillCell;
import com.midadex.bossblueprint.api.geometry.SurfaceFillField;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Bounded reveal data for a surface fill.
 *
 * <p>Cells are stored relative to the impact cell and impact surface height.
 *
 * @param visualId visual identity
 * @param impactCellX impact cell X
 * @param impactCellZ impact cell Z
 * @param impactSurfaceY impact surface Y
 * @param cells bounded relative cells with ignition delays
 * @param activeTicks fill activation duration
 * @param groundDurationTicks ground lifetime
 * @param propagationIntervalTicks ticks between propagation steps
 */
public record SurfaceFillVisualPayload(
        UUID visualId,
        int impactCellX,
        int impactCellZ,
        double impactSurfaceY,
        List<Cell> cells,
        int activeTicks,
        int groundDurationTicks,
        int propagationIntervalTicks
) implements class_8710 {

    /**
     * Upper bound on the cell count, enforced both in the constructor and before the decoder
     * allocates its list.
     */
    public static final int MAX_CELLS = 1024;
    /**
     * Largest allowed absolute cell offset per axis, so dx and dz lie in -64..64; also the shift
     * that makes offsets non-negative on the wire.
     */
    public static final int MAX_CELL_OFFSET = 64;
    public static final class_8710.class_9154<SurfaceFillVisualPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(
                    "boss_blueprint_api",
                    "surface_fill_visual"
            ));
    /**
     * Pairs the instance write method with the static read method, so any change to one must keep
     * the field order of the other.
     */
    public static final class_9139<class_9129, SurfaceFillVisualPayload> CODEC =
            class_9139.method_56438(
                    (payload, buffer) -> payload.write(buffer),
                    SurfaceFillVisualPayload::read
            );

    /**
     * Shared check for both the factory and the decoder, so a malformed payload fails here
     * whichever way it was built.
     */
    public SurfaceFillVisualPayload {
        if (visualId == null
                || !Double.isFinite(impactSurfaceY)
                || cells == null
                || cells.isEmpty()
                || cells.size() > MAX_CELLS
                || activeTicks <= 0
                || groundDurationTicks <= 0
                || propagationIntervalTicks <= 0) {
            throw new IllegalArgumentException(
                    "Bounded surface fill visual fields are required"
            );
        }
        for (Cell cell : cells) {
            if (cell == null) {
                throw new IllegalArgumentException("Surface fill visual cells are required");
            }
            // Each cell must ignite strictly before the active window ends: with activeTicks 20, a
            // delay of 19 is accepted and 20 is rejected.
            if (cell.ignitionDelayTicks() >= activeTicks) {
                throw new IllegalArgumentException(
                        "Surface fill visual cells must ignite inside the active window"
                );
            }
        }
        // Stores an unmodifiable copy, so later changes to the caller's list do not reach the
        // record.
        cells = List.copyOf(cells);
    }

    public static SurfaceFillVisualPayload of(
            UUID visualId,
            SurfaceFillField field,
            SurfaceFillAttack attack
    ) {
        if (field == null || attack == null) {
            throw new IllegalArgumentException(
                    "Surface fill visual field and attack are required"
            );
        }
        SurfaceFillCell impact = field.impactCell();
        // Offsets are taken from the impact cell, so the impact cell itself (if listed) becomes dx
        // 0, dz 0, height offset 0.
        List<Cell> cells = new ArrayList<>(field.cells().size());
        for (SurfaceFillCell cell : field.cells()) {
            // Ignition delay grows with search distance: distance 3 at a 5-tick interval gives 15
            // ticks. The constructor then rejects the payload if any delay reaches the active
            // ticks.
            cells.add(new Cell(
                    cell.cellX() - impact.cellX(),
                    cell.cellZ() - impact.cellZ(),
                    (float) (cell.surfaceY() - impact.surfaceY()),
                    cell.bfsDistance() * attack.propagationIntervalTicks()
            ));
        }
        return new SurfaceFillVisualPayload(
                visualId,
                impact.cellX(),
                impact.cellZ(),
                impact.surfaceY(),
                cells,
                attack.timing().activeTicks(),
                attack.groundDurationTicks(),
                attack.propagationIntervalTicks()
        );
    }

    private void write(class_9129 buffer) {
        buffer.method_10797(visualId);
        buffer.method_53002(impactCellX);
        buffer.method_53002(impactCellZ);
        buffer.method_52940(impactSurfaceY);
        buffer.method_10804(activeTicks);
        buffer.method_10804(groundDurationTicks);
        buffer.method_10804(propagationIntervalTicks);
        // The count is written before the cells so the reader knows how many to read.
        buffer.method_10804(cells.size());
        for (Cell cell : cells) {
            // Offsets are shifted to be non-negative for var-int encoding.
            buffer.method_10804(cell.dx() + MAX_CELL_OFFSET);
            // Example of the shift: dz -64 is sent as 0, dz 64 as 128, and the reader subtracts 64
            // to restore it.
            buffer.method_10804(cell.dz() + MAX_CELL_OFFSET);
            buffer.method_52941(cell.surfaceYOffset());
            buffer.method_10804(cell.ignitionDelayTicks());
        }
    }

    private static SurfaceFillVisualPayload read(class_9129 buffer) {
        UUID visualId = buffer.method_10790();
        int impactCellX = buffer.readInt();
        int impactCellZ = buffer.readInt();
        double impactSurfaceY = buffer.readDouble();
        int activeTicks = buffer.method_10816();
        int groundDurationTicks = buffer.method_10816();
        int propagationIntervalTicks = buffer.method_10816();
        // Header fields are read in exactly the order write emits them.
        int cellCount = buffer.method_10816();
        // The count is checked before the list is created, so a bad count fails without allocating
        // a huge list.
        if (cellCount <= 0 || cellCount > MAX_CELLS) {
            throw new IllegalArgumentException(
                    "Invalid surface fill visual cell count: " + cellCount
            );
        }
        List<Cell> cells = new ArrayList<>(cellCount);
        for (int index = 0; index < cellCount; index++) {
            // Arguments are evaluated left to right, matching the per-cell write order of dx, dz,
            // height offset and delay. Each Cell checks its own range.
            cells.add(new Cell(
                    buffer.method_10816() - MAX_CELL_OFFSET,
                    buffer.method_10816() - MAX_CELL_OFFSET,
                    buffer.readFloat(),
                    buffer.method_10816()
            ));
        }
        return new SurfaceFillVisualPayload(
                visualId,
                impactCellX,
                impactCellZ,
                impactSurfaceY,
                cells,
                activeTicks,
                groundDurationTicks,
                propagationIntervalTicks
        );
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * @param dx impact-relative X offset in cells
     * @param dz impact-relative Z offset in cells
     * @param surfaceYOffset surface Y relative to the impact Y
     * @param ignitionDelayTicks delay before the cell ignites
     */
    public record Cell(int dx, int dz, float surfaceYOffset, int ignitionDelayTicks) {
        /**
         * Rejects a cell that lies more than 64 columns from the impact on either axis, has a
         * non-finite height offset, or has a negative delay.
         */
        public Cell {
            if (Math.abs(dx) > MAX_CELL_OFFSET || Math.abs(dz) > MAX_CELL_OFFSET) {
                throw new IllegalArgumentException(
                        "Surface fill visual cells must stay within " + MAX_CELL_OFFSET
                                + " columns of the impact"
                );
            }
            if (!Float.isFinite(surfaceYOffset)) {
                throw new IllegalArgumentException(
                        "Surface fill visual cell height offset must be finite"
                );
            }
            if (ignitionDelayTicks < 0) {
                throw new IllegalArgumentException(
                        "Surface fill visual ignition delay must be non-negative"
                );
            }
        }
    }
}
