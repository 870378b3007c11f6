/*
 * Copies value-parameter descriptors onto a new owner with replaced types, and searches outward
 * through enclosing descriptors for a static class scope.
 */
package javaclass

import kotlin.reflect.jvm.internal.impl.descriptors.a1_2
import kotlin.reflect.jvm.internal.impl.descriptors.a_2
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ValueParameterDescriptorImpl
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaStaticClassScope
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.types.d0_2

object DescriptorCopyUtils {
    @JvmStatic
    fun copyValueParameters(newValueParameterTypes: Collection<d0_2>, oldValueParameters: Collection<a1_2>, newOwner: a_2): List<a1_2> {
        // Pairs match by position, and zip stops at the shorter collection, so with assertions off
        // a size mismatch drops the trailing entries.
        assert(newValueParameterTypes.size == oldValueParameters.size)
        return newValueParameterTypes.zip(oldValueParameters).map { (newType, oldParameter) ->
            ValueParameterDescriptorImpl(
                    newOwner, null,
                    oldParameter.index, oldParameter.annotations, oldParameter.name,
                    newType,
                    oldParameter.v0(), oldParameter.m0(), oldParameter.k0(),
                    oldParameter.q0()?.let { DescriptorUtilsKt.p(newOwner).k().k(newType) },
                    oldParameter.source
            )
        }
    }

    @JvmStatic
    fun findStaticScope(descriptor: d_2): LazyJavaStaticClassScope? {
        val outer = DescriptorUtilsKt.t(descriptor) ?: return null
        // Starts from the outer descriptor, not descriptor itself, and recurses until it finds a
        // match or reaches a null outer.
        return (outer.h0() as? LazyJavaStaticClassScope) ?: findStaticScope(outer)
    }
}
