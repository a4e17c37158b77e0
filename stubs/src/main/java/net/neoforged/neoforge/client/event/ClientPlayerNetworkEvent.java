// Stand-in for NeoForge's ClientPlayerNetworkEvent: LoggingOut comes when the client's player
// leaves the server.
package net.neoforged.neoforge.client.event;

public abstract class ClientPlayerNetworkEvent {
    /**
     * Empty here; NeoForge's LoggingOut gives the player and connection.
     */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
