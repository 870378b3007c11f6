/*
 * Gives the item type for an image entry; every call returns 0.
 */
package ui.section;

public final class ItemTypeResolver {

    public static int resolveItemType(ImageItem item) {
        return 0;
    }

}
