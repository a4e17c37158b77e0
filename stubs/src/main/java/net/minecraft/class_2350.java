// Stand-in for Minecraft's Direction (net.minecraft.util.math.Direction), for its Axis.
package net.minecraft;

public enum class_2350 {
    ;

    /** Direction.Axis; Y is the one the files name. */
    public enum class_2351 {
        field_11052
    }
}
