/*
 * Supplies the target platform name as a fixed string; getCurrentTarget returns "fabric" on every
 * call.
 */
package architectury_inject_BossBlueprintAPI_common_5f85b2826bde4f2990a4a43c44c3d6fd_7836cb1a632ff089626ed5916c4dddb0702a31aa227b7dbd3292a4c6df4a66c5bossblueprintapicommon0111211devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
