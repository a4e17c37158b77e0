// Stand-in for NeoForge's OnDatapackSyncEvent: datapack contents are sent to one joining player,
// or, after a reload, to all of them (no player).
package net.neoforged.neoforge.event;

import net.minecraft.class_3222;
import net.minecraft.server.players.PlayerList;

public class OnDatapackSyncEvent {
    private final PlayerList playerList;
    private final class_3222 player;

    public OnDatapackSyncEvent(PlayerList playerList, class_3222 player) {
        this.playerList = playerList;
        this.player = player;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** The joining player, or null for the sync after a reload. */
    public class_3222 getPlayer() {
        return player;
    }
}
