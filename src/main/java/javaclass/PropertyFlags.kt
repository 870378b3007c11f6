/*
 * Interface extending c_2 that adds a single query, isHidden.
 */
package javaclass

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.c_2

interface PropertyFlags: c_2 {
    fun isHidden(): Boolean
}
