/*
 * A type context for a declaration that holds its descriptor and an optional TypeHolder of extras.
 * The receiver type and the outer context are passed on to TypeContext.
 */
package resolve.context

import holder.TypeHolder
import kotlin.reflect.jvm.internal.impl.descriptors.a_2
import kotlin.reflect.jvm.internal.impl.types.d0_2

class DeclarationContext(val declarationDescriptor: a_2,
                         receiverType: d0_2,
                         override val extras: TypeHolder?,
                         context: Context?) : TypeContext(receiverType, context), ReceiverContext {

    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
