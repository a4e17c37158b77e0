// Stand-in for NeoForge's RenderLevelStageEvent: posted at each stage of drawing a frame's level,
// with the frame's pose stack.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.class_4587;

/**
 * Holds only stage and pose stack; NeoForge's event also carries the camera.
 */
public class RenderLevelStageEvent {
    private final Stage stage;
    private final class_4587 poseStack;

    public RenderLevelStageEvent(Stage stage, class_4587 poseStack) {
        this.stage = stage;
        this.poseStack = poseStack;
    }

    public Stage getStage() {
        return stage;
    }

    public class_4587 getPoseStack() {
        return poseStack;
    }

    public static final class Stage {
        public static final Stage AFTER_SKY = new Stage();
        public static final Stage AFTER_SOLID_BLOCKS = new Stage();
        public static final Stage AFTER_ENTITIES = new Stage();
        public static final Stage AFTER_PARTICLES = new Stage();
        public static final Stage AFTER_LEVEL = new Stage();
        /** The stages in the order a frame passes them. */
        public static final List<Stage> IN_ORDER = List.of(AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_ENTITIES,
                AFTER_PARTICLES, AFTER_LEVEL);

        private Stage() {
        }
    }
}
