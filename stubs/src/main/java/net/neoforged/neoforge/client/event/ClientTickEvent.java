// Stand-in for NeoForge's ClientTickEvent: Post comes at the end of each client tick.
package net.neoforged.neoforge.client.event;

public abstract class ClientTickEvent {
    public static class Post extends ClientTickEvent {
    }
}
