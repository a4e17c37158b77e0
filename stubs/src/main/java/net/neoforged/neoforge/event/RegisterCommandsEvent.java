// Stand-in for NeoForge's RegisterCommandsEvent: the server's command dispatcher is being filled.
package net.neoforged.neoforge.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;

/**
 * NeoForge's event also carries the command selection and build context.
 */
public class RegisterCommandsEvent {
    private final CommandDispatcher<class_2168> dispatcher;

    public RegisterCommandsEvent(CommandDispatcher<class_2168> dispatcher) {
        this.dispatcher = dispatcher;
    }

    public CommandDispatcher<class_2168> getDispatcher() {
        return dispatcher;
    }
}
