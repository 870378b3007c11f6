/*
 * Property descriptor built from a Java getter, an optional setter and an overridden property,
 * whose parts go to the LoadingBinding constructor.
 */
package javaclass

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.e_2
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.n0_2
import kotlin.reflect.jvm.internal.impl.descriptors.r0_2

/**
 * Visibility and source come from the getter and the name from the overridden property; the
 * property is mutable only when a setter exists.
 */
class JavaPropertyDescriptor(
        ownerDescriptor: d_2,
        private val getter: r0_2,
        private val setter: r0_2?,
        private val overriddenProperty: n0_2
) : LoadingBinding(
        ownerDescriptor,
        e_2.c0.b(), getter.o(),
        getter.visibility, setter != null,
        overriddenProperty.name, getter.source,
        null,
        CallableMemberDescriptor.Kind.DECLARATION, false, null
)
