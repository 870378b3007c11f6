/*
 * Marks contexts that expose the descriptor of their class.
 */
package resolve.context

import kotlin.reflect.jvm.internal.impl.descriptors.d_2

interface ClassDescribed : Context{

    val classDescriptor : d_2


}
