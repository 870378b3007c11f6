/*
 * Plays a burst effect that breaks a badge bitmap into 225 colored circles which scatter, arc and
 * fade. The constructor samples a 15 by 15 grid of pixel colors and gives each particle a random
 * size, speed, spread and fade window, while the animator runs its value from 0 to 1.4 over 300
 * ms. Each drawParticles call moves every particle to the current value, draws the visible ones
 * and posts an invalidate of a box around the badge so drawing continues while the animation runs.
 */
package app.badge

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import com.fz.badgeview.DragBadgeView
import java.util.Random

class ParticleBurstAnimator(dragBadgeView: DragBadgeView, rect: Rect, bitmap: Bitmap) : ValueAnimator() {

    private val badgeView: DragBadgeView
    private val paint: Paint
    private val particles: Array<Particle?>
    private val sourceRect: Rect
    private val boundsRect: Rect

    /**
     * These values are shared by all instances; each constructor overwrites them from its view's
     * density before creating particles.
     */
    companion object {
        // 大粒子的最大目标半径
        private var spreadDistance = 0f
        // 粒子初始位置的随机偏移范围
        private var driftRange = 0f
        // 半径
        private var maxRadius = 0f
        private var minRadius = 0f

        private val interpolator: Interpolator = AccelerateInterpolator(0.6f)
    }

    init {
        setFloatValues(0f, 1.4f)
        setDuration(300)
        setInterpolator(ParticleBurstAnimator.interpolator)
        spreadDistance = BadgeUtils.dpToPx(dragBadgeView.getContext(), 5.0f).toFloat()
        driftRange = BadgeUtils.dpToPx(dragBadgeView.getContext(), 20.0f).toFloat()
        maxRadius = BadgeUtils.dpToPx(dragBadgeView.getContext(), 2.0f).toFloat()
        minRadius = BadgeUtils.dpToPx(dragBadgeView.getContext(), 1.0f).toFloat()
        this.paint = Paint()
        this.boundsRect = Rect()
        this.badgeView = dragBadgeView
        this.sourceRect = rect
        // Redraw box: the source rect grown by three times its size on each side, so a 20 by 10
        // rect becomes 140 by 70 around the same center.
        this.boundsRect.set(rect.left - rect.width() * 3, rect.top - rect.height() * 3, rect.right + rect.width() * 3, rect.bottom + rect.height() * 3)
        val num1 = 15
        val num2 = 15
        this.particles = arrayOfNulls(num1 * num2)

        val random = Random(System.currentTimeMillis())
        // Samples at steps 1 to 15 of width/17 and height/17, skipping the borders: a 34 pixel
        // wide bitmap gives x from 2 to 30. Below 17 pixels the step is 0 and that axis reads only
        // pixel 0.
        val tempWidth = (bitmap.width / (num1 + 2))
        val tempHeight = (bitmap.height / (num2 + 2))
        for (row in 0 until num2) {
            for (column in 0 until num1) {
                particles[row * num1 + column] = createParticle(bitmap.getPixel((column + 1) * tempWidth, (row + 1) * tempHeight), random)
            }
        }
    }

    private fun createParticle(color: Int, random: Random): Particle {
        val particle = Particle()
        particle.setColor(color)
        particle.setRadius(ParticleBurstAnimator.maxRadius)
        // One particle in five gets a target radius between maxRadius and spreadDistance (2 to 5
        // dp); the rest get 1 to 2 dp.
        if (random.nextFloat() < 0.2f) {
            particle.setTargetRadius(ParticleBurstAnimator.maxRadius + (ParticleBurstAnimator.spreadDistance - ParticleBurstAnimator.maxRadius) * random.nextFloat())
        } else {
            particle.setTargetRadius(ParticleBurstAnimator.minRadius + (ParticleBurstAnimator.maxRadius - ParticleBurstAnimator.minRadius) * random.nextFloat())
        }
        // This one draw sets both speed and velocity: below 0.2 keeps base speed and full
        // velocity, 0.2 to 0.8 adds up to 20% speed and scales velocity by 0.6, and higher values
        // add speed and scale velocity by 0.3.
        val nextFloat = random.nextFloat()
        var speed: Float = sourceRect.height() * (0.2f + random.nextFloat() * 0.18f)
        particle.setSpeed(if (nextFloat < 0.2f) speed else speed + speed * 0.2f * random.nextFloat())
        particle.setVelocity((sourceRect.height() * (random.nextFloat() - 0.5f)) * 1.8f)
        particle.setVelocity(if (nextFloat < 0.2f) particle.getVelocity() else particle.getVelocity() * (if (nextFloat < 0.8f) 0.6f else 0.3f))
        // With drag = 4·speed/velocity and gravity = −drag/velocity, the vertical path in update
        // becomes originY + 4·speed·t·(t − 1): the particle rises speed pixels by t = 0.5 and is
        // back at its start height at t = 1.
        val drag = 4.0f * particle.getSpeed() / particle.getVelocity()
        particle.setDrag(drag)
        particle.setGravity(-drag  / particle.getVelocity() )
        // Origin x is the rect's right edge (center plus half the width) with up to half of
        // driftRange either way: left 100 and width 40 give a base of 140.
        particle.setOriginX(((sourceRect.centerX() + driftRange * (random.nextFloat() - 0.5f)) + (sourceRect.width() / 2)) as Float)
        particle.setX(particle.getOriginX())
        speed = (sourceRect.centerY() + driftRange * (random.nextFloat() - 0.5f))
        particle.setOriginY(speed)
        particle.setY(speed)
        // The particle stays hidden before fadeStart (under 0.14) and after 1 − fadeEnd (fadeEnd
        // under 0.4) of the run.
        particle.setFadeStart(random.nextFloat() * 0.14f)
        particle.setFadeEnd(random.nextFloat() * 0.4f)
        particle.setAlpha(1.0f)
        return particle
    }

    private fun invalidateBounds() {
        badgeView.postInvalidate(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.bottom)
    }

    fun drawParticles(canvas: Canvas) {
        if (!this.isStarted) {
            return
        }
        for (i in this.particles.indices) {
            this.particles[i]!!.update(this.animatedValue as Float)
            if (this.particles[i]!!.getAlpha() > 0.0f) {
                this.paint.color = this.particles[i]!!.getColor()
                this.paint.alpha = (Color.alpha(this.particles[i]!!.getColor()) * this.particles[i]!!.getAlpha()).toInt()
                canvas.drawCircle(this.particles[i]!!.getX(), this.particles[i]!!.getY(), this.particles[i]!!.getRadius(), this.paint)
            }
        }
        // Invalidating after each draw requests the next frame while the animation runs.
        this.invalidateBounds()
    }


    /**
     * The first invalidate comes from here, since drawParticles does nothing until the animator
     * has started.
     */
    override fun start() {
        super.start()
        this.invalidateBounds()
    }

    private class Particle {
        private var alpha = 0f
        private var color = 0
        private var fadeEnd = 0f
        private var fadeStart = 0f
        private var drag = 0f
        private var gravity = 0f
        private var originX = 0f
        private var originY = 0f
        private var radius = 0f
        private var speed = 0f
        private var targetRadius = 0f
        private var velocity = 0f
        private var x = 0f
        private var y = 0f

        /**
         * Maps the 0 to 1.4 value to a run fraction, hides the particle outside its fade window,
         * then rescales that window to 0 to 1 and back to a time up to 1.4; alpha falls linearly
         * from 1 to 0 over the last 30%. Example: fadeStart 0.1, fadeEnd 0.2 and progress 0.7 give
         * fraction 0.5, window 0.571, time 0.8, alpha 1.
         */
        fun update(progress: Float) {
            val animationPercent = progress / 1.4f
            if (animationPercent < fadeStart) {
                alpha = 0.0f
                return
            } else if (animationPercent > 1.0f - fadeEnd) {
                alpha = 0.0f
                return
            }
            //动画执行百分比
            val particleTimePercent = (animationPercent - fadeStart) / (1.0f - fadeStart - fadeEnd)
            //粒子运动时间
            val time = particleTimePercent * 1.4f
            alpha = 1.0f - if (particleTimePercent < 0.7f) 0.0f else (particleTimePercent - 0.7f) / 0.3f
            val range:Float = velocity * time
            x = originX + range
            // With speed 10, time 0.8 puts y at originY − 6.4 and time 1.4 at originY + 22.4.
            y = (originY - gravity * Math.pow(range.toDouble(), 2.0)).toFloat() - range * drag
            // Radius overshoots targetRadius after time 1: maxRadius 2 and target 1 give 0.6 at
            // time 1.4.
            radius = maxRadius + (targetRadius - maxRadius) * time
        }

        fun getAlpha(): Float {
            return alpha
        }

        fun getOriginX(): Float {
            return originX
        }

        fun getVelocity(): Float {
            return velocity
        }

        fun getColor(): Int {
            return color
        }

        fun getX(): Float {
            return x
        }

        fun getY(): Float {
            return y
        }

        fun getDrag(): Float {
            return drag
        }

        fun getRadius(): Float {
            return radius
        }

        fun getSpeed(): Float {
            return speed
        }

        fun setAlpha(value: Float) {
            alpha = value
        }

        fun setOriginX(value: Float) {
            originX = value
        }

        fun setOriginY(value: Float) {
            originY = value
        }

        fun setTargetRadius(value: Float) {
            targetRadius = value
        }

        fun setVelocity(value: Float) {
            velocity = value
        }

        fun setColor(value: Int) {
            color = value
        }

        fun setX(value: Float) {
            x = value
        }

        fun setY(value: Float) {
            y = value
        }

        fun setFadeStart(value: Float) {
            fadeStart = value
        }

        fun setDrag(value: Float) {
            drag = value
        }

        fun setGravity(value: Float) {
            gravity = value
        }

        fun setFadeEnd(value: Float) {
            fadeEnd = value
        }

        fun setRadius(value: Float) {
            radius = value
        }

        fun setSpeed(value: Float) {
            speed = value
        }
    }
}
