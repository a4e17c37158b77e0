// Stand-in for Fabric API's CommandRegistrationCallback: called when the server's command
// dispatcher is made, for mods to register their commands.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>();

    /** The registry access and environment are not modelled by the stand-in game: null. */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
