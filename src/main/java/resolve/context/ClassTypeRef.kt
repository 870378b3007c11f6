/*
 * Refers to a class by its descriptor and reads the type from the descriptor's m() on each access.
 * Equality and hashing use only the descriptor, so two refs with different roots are equal when
 * their descriptors are equal.
 */
package resolve.context

import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.types.j0_2

open class ClassTypeRef : Context, ClassDescribed {
    constructor(classDescriptor: d_2, root: ClassTypeRef?) {
        this.classDescriptor = classDescriptor
        // Falls back to this instance when no root is given
        this.root = root ?: this
        descriptor = classDescriptor
    }

    override val type: j0_2
        get() = classDescriptor.m()



    private val root: ClassTypeRef
    final override val classDescriptor: d_2
    private val descriptor: d_2

    override fun equals(other: Any?): Boolean {
        // For any object that is not a ClassTypeRef, otherRef is null, so the check compares
        // against null and returns false.
        val otherRef = other as? ClassTypeRef
        return classDescriptor == otherRef?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()

    }

    override fun toString(): String {
        return "Class{${type}}"
    }
}
