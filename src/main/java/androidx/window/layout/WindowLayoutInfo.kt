/*
 * Wraps a list of display features with value semantics: equality, hash and text all derive from
 * that list.
 */
package androidx.window.layout

class WindowLayoutInfo internal constructor(val displayFeatures: List<DisplayFeature>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance never equals this one.
        if ((other?.javaClass != javaClass)) return false

        other as WindowLayoutInfo

        return (displayFeatures == other.displayFeatures)
    }

    override fun hashCode(): Int = displayFeatures.hashCode()

    override fun toString(): String {
        return displayFeatures.joinToString(
            prefix = "WindowLayoutInfo{ DisplayFeatures[",
            postfix = "] }",
            separator = ", "
        )
    }
}
