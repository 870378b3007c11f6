// Stand-in for the skeleton-screen library the app imports (not served by any registry): a
// placeholder layout shown in place of a view while its content loads.
package skeleton;

public interface SkeletonScreen {
    SkeletonScreen show();

    void hide();
}
