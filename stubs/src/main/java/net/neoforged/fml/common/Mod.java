// Stand-in for NeoForge's @Mod: marks the mod's class, constructed once when the mod loads.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id, as neoforge.mods.toml lists it. */
    String value();
}
