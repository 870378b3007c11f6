/*
 * A type context for a class that holds its descriptor and an optional TypeHolder of extras. Its
 * string form shows the type and the descriptor.
 */
package resolve.context

import holder.TypeHolder
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.types.d0_2

class ClassContext(
        private val classDescriptor: d_2,
        receiverType: d0_2,
        override val extras: TypeHolder?,
        context: Context?) : TypeContext(receiverType, context), ReceiverContext {


    override fun toString(): String {
        return "$type: Ctx { $classDescriptor }"
    }


}
