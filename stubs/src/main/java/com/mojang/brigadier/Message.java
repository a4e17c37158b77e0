// Part of the small working replacement for Brigadier, the game's command library: a message
// carried by a command error.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
