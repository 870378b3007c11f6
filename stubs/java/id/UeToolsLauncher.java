/*
 * Stand-in for the UI-inspection developer tool (UETool) launcher, which no registry serves. The tool
 * is not available here, so launching it shows nothing.
 */
package id;

public final class UeToolsLauncher {

    private UeToolsLauncher() {
    }

    public static void launch() {
    }
}
