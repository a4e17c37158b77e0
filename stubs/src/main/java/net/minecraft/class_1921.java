// Stand-in for Minecraft's RenderLayer (net.minecraft.client.render.RenderLayer): a named layer
// and its phases, into which the stand-in renderer counts vertices.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1921 {
    private final String name;
    private final List<class_4668> phases;

    private class_1921(String name, List<class_4668> phases) {
        this.name = name;
        this.phases = phases;
    }

    /** of */
    public static class_1921 method_24049(String name, class_293 format, class_293.class_5596 mode, int bufferSize,
            boolean hasCrumbling, boolean translucent, class_4688 phases) {
        // Only the name and phases are kept; Minecraft's layer also keeps the vertex format, draw
        // mode, buffer size and crumbling and translucency flags, which this stub ignores.
        return new class_1921(name, phases.phases);
    }

    @Override
    public String toString() {
        return name + phases;
    }

    /** RenderLayer.MultiPhaseParameters */
    public static final class class_4688 {
        private final List<class_4668> phases;

        private class_4688(List<class_4668> phases) {
            this.phases = List.copyOf(phases);
        }

        /** builder */
        public static class_4689 method_23598() {
            return new class_4689();
        }

        /** RenderLayer.MultiPhaseParameters.Builder */
        public static final class class_4689 {
            private final List<class_4668> phases = new ArrayList<>();

            /**
             * Each setter appends its phase, so setting the same kind twice keeps both, whereas
             * Minecraft's builder replaces the earlier one.
             */
            private class_4689 with(class_4668 phase) {
                phases.add(phase);
                return this;
            }

            /** program */
            public class_4689 method_34578(class_4668 program) {
                return with(program);
            }

            /** texture */
            public class_4689 method_34577(class_4668 texture) {
                return with(texture);
            }

            /** transparency */
            public class_4689 method_23615(class_4668 transparency) {
                return with(transparency);
            }

            /** cull */
            public class_4689 method_23603(class_4668 cull) {
                return with(cull);
            }

            /** lightmap */
            public class_4689 method_23608(class_4668 lightmap) {
                return with(lightmap);
            }

            /** overlay */
            public class_4689 method_23611(class_4668 overlay) {
                return with(overlay);
            }

            /** writeMaskState */
            public class_4689 method_23616(class_4668 writeMask) {
                return with(writeMask);
            }

            /** build */
            public class_4688 method_23617(boolean affectsOutline) {
                // The outline flag is ignored here, unlike Minecraft, which records it in the
                // built parameters.
                return new class_4688(phases);
            }
        }
    }
}
