/*
 * Wraps a b_2 bounds value so that two metrics compare equal exactly when their wrapped values do.
 * The public Rect is derived from that value.
 */
package androidx.window.layout

import android.graphics.Rect
import androidx.window.core.b_2

class WindowMetrics(private val _bounds: b_2) {

    constructor(bounds: Rect) : this(b_2(bounds))

    val bounds: Rect
        get() = _bounds.f()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as WindowMetrics

        return _bounds == other._bounds
    }

    override fun hashCode(): Int {
        return _bounds.hashCode()
    }

    override fun toString(): String {
        return "WindowMetrics { bounds: $bounds }"
    }
}
