// Stand-in for Minecraft's MultiBufferSource (VertexConsumerProvider under its Mojang name) and its
// BufferSource, the frame's vertex consumer provider: it draws nothing and keeps, for each render
// layer, the camera-relative positions of the vertices written to it this frame.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

public interface MultiBufferSource extends class_4597 {
    class BufferSource implements MultiBufferSource {
        private final Map<class_1921, List<class_243>> vertices = new LinkedHashMap<>();
        private int requests;

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            requests++;
            return new Counter(vertices.computeIfAbsent(layer, key -> new ArrayList<>()));
        }

        /** Draws what was written; the stand-in has no screen to draw on. */
        public void endLastBatch() {
        }

        /** Starts a new frame. */
        public void clear() {
            vertices.clear();
            requests = 0;
        }

        /** How many buffers were asked for this frame: one for each strip drawn. */
        public int getRequests() {
            return requests;
        }

        /** The vertices written to the layer this frame. */
        public List<class_243> getVertices(class_1921 layer) {
            return List.copyOf(vertices.getOrDefault(layer, List.of()));
        }

        /** The vertices written to all layers this frame. */
        public int getVertexCount() {
            return vertices.values().stream().mapToInt(List::size).sum();
        }
    }

    /** A layer's vertex consumer, keeping the position of each vertex. */
    record Counter(List<class_243> written) implements class_4588 {
        @Override
        public class_4588 method_56824(class_4587.class_4665 matrix, float x, float y, float z) {
            // Only the position is kept, untransformed by the matrix, which vanilla applies;
            // colour, texture, overlay, light and normal are dropped.
            written.add(new class_243(x, y, z));
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            return this;
        }

        @Override
        public class_4588 method_22922(int overlay) {
            return this;
        }

        @Override
        public class_4588 method_60803(int light) {
            return this;
        }

        @Override
        public class_4588 method_60831(class_4587.class_4665 matrix, float x, float y, float z) {
            return this;
        }
    }
}
