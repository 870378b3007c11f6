/*
 * Static helpers for the drag badge: cropping a bitmap out of the badge view, converting sp and dp
 * to whole pixels, and PointF geometry such as distance, midpoint, interpolation and perpendicular
 * points.
 */
package app.badge

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.util.TypedValue
import com.fz.badgeview.DragBadgeView

object BadgeUtils {

    /**
     * Crops rect from the view's drawing cache, clamping only left and top at 0; on
     * OutOfMemoryError it requests GC and retries, so retry 2 allows three attempts before
     * returning null. Other errors are not caught.
     */
    @JvmStatic
    fun captureBadge(dragBadgeView: DragBadgeView, rect: Rect, retry: Int): Bitmap? {
        try {
            dragBadgeView.isDrawingCacheEnabled = true
            return Bitmap.createBitmap(dragBadgeView.drawingCache,
                if (rect.left < 0) 0 else rect.left,
                if (rect.top < 0) 0 else rect.top, rect.width(), rect.height())
        } catch (e: OutOfMemoryError) {
            if (retry > 0) {
                System.gc()
                return captureBadge(dragBadgeView, rect, retry - 1)
            } else {
                return null
            }
        }
    }

    @JvmStatic
    fun spToPx(context: Context, spValue: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()).toInt()
    }

    /**
     * Both converters truncate: at density 1.5, 5dp is 7.5 and returns 7.
     */
    @JvmStatic
    fun dpToPx(context: Context, dpValue: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()).toInt()
    }


    /**
     * No clamping: between 10 and 30, fraction 0.25 gives 15 and 1.5 gives 40.
     */
    @JvmStatic
    fun lerp(fraction: Float, startValue: Number, endValue: Number): Float {
        return (startValue.toFloat() + fraction * (endValue.toFloat() - startValue.toFloat()))
    }


    @JvmStatic
    fun distance(p0: PointF, p1: PointF): Float {
        return Math.sqrt(Math.pow((p0.y - p1.y).toDouble(), 2.0) + Math.pow((p0.x - p1.x).toDouble(), 2.0)).toFloat()
    }

    /**
     * 求垂直点坐标
     * @param pMiddle 中心点
     * @param radius 半径
     * @param lineK 斜率
     * @return 垂直点坐标
     */
    @JvmStatic
    fun perpendicularPoints(pMiddle: PointF, radius: Float, lineK: Double?): Array<PointF> {
        // The angle's cos and sin scaled by radius are swapped when applied, placing the two
        // points radius away on either side of pMiddle at right angles to the line. Slope 0 gives
        // (x, y − r) and (x, y + r); null means a vertical line and gives (x + r, y) and (x − r,
        // y).
        val offsetX: Float
        val offsetY: Float
        if (lineK != null) {
            val atan = Math.atan(lineK).toFloat()
            offsetX = (radius * Math.cos(atan.toDouble())).toFloat()
            offsetY = (radius * Math.sin(atan.toDouble())).toFloat()
        } else {
            offsetX = 0.0f
            offsetY = radius
        }
        val point1 = PointF(pMiddle.x + offsetY, pMiddle.y - offsetX)
        val point2 = PointF(pMiddle.x - offsetY, pMiddle.y + offsetX)
        return arrayOf(point1, point2)
    }

    /**
     * 求中心点
     */
    @JvmStatic
    fun midpoint(p1: PointF, p2: PointF): PointF {
        return PointF((p1.x + p2.x) / 2.0f, (p1.y + p2.y) / 2.0f)
    }

    /**
     * 获取两点连线上指定百分比处的点坐标
     *
     * @param start       起点坐标
     * @param end        终点坐标
     * @param percent  百分比
     * @return 截断点坐标
     */
    @JvmStatic
    fun interpolatePoint(start: PointF, end : PointF, percent: Float): PointF {
        val x = lerp(percent, start.x, end.x)
        val y = lerp(percent, start.y, end.y)
        return PointF(x, y)
    }
}
