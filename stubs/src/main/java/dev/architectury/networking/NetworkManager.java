// Stand-in for Architectury's NetworkManager: carries a server-to-client payload to the stand-in
// game's one client, as bytes through the payload's codec and back through the codec the client
// registered; a queued task runs at the client's next tick, or at once when no client is running.
package dev.architectury.networking;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class NetworkManager {
    private static final Map<class_2960, class_9139<? super class_9129, ?>> SERVER_CODECS = new HashMap<>();
    private static final Map<class_2960, Receiver<?>> CLIENT_RECEIVERS = new HashMap<>();

    private NetworkManager() {
    }

    public enum Side {
        S2C,
        C2S
    }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        /** Runs the task on the client thread. */
        void queue(Runnable task);
    }

    private record Receiver<T>(class_9139<? super class_9129, T> codec, NetworkReceiver<T> receiver) {
        void deliver(class_9129 buffer) {
            receiver.receive(codec.decode(buffer), task -> {
                if (class_310.method_1551() == null) {
                    task.run();
                } else {
                    class_310.method_1551().execute(task);
                }
            });
        }
    }

    /** A dedicated server's registration of a payload type it sends. */
    public static <T extends class_8710> void registerS2CPayloadType(class_8710.class_9154<T> id,
            class_9139<? super class_9129, T> codec) {
        SERVER_CODECS.put(id.id(), codec);
    }

    /** The client's registration of a receiver, which also registers the payload type. */
    public static <T extends class_8710> void registerReceiver(Side side, class_8710.class_9154<T> id,
            class_9139<? super class_9129, T> codec, NetworkReceiver<T> receiver) {
        // Architectury also accepts client-to-server receivers, but this stub rejects them.
        if (side != Side.S2C) {
            throw new UnsupportedOperationException("The stand-in game carries server-to-client payloads only");
        }
        SERVER_CODECS.putIfAbsent(id.id(), codec);
        CLIENT_RECEIVERS.put(id.id(), new Receiver<>(codec, receiver));
    }

    /** Whether a payload type is registered to be sent. */
    public static boolean isPayloadTypeRegistered(class_8710.class_9154<?> id) {
        return SERVER_CODECS.containsKey(id.id());
    }

    /** Whether the player's client registered a receiver for the payload type. */
    public static boolean canPlayerReceive(class_3222 player, class_8710.class_9154<?> id) {
        // The player is ignored here, unlike Architectury, which asks that player's connection.
        return CLIENT_RECEIVERS.containsKey(id.id());
    }

    @SuppressWarnings("unchecked")
    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_9139<? super class_9129, class_8710> codec = (class_9139<? super class_9129, class_8710>) SERVER_CODECS.get(id);
        if (codec == null) {
            throw new IllegalStateException("Payload type " + id + " is not registered");
        }
        class_9129 buffer = new class_9129(Unpooled.buffer());
        codec.encode(buffer, payload);
        Receiver<?> receiver = CLIENT_RECEIVERS.get(id);
        if (receiver != null) {
            // Decoded and handled at once, not sent over a connection as in Architectury.
            receiver.deliver(buffer);
        }
    }
}
