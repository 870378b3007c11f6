/*
 * Contexts that expose the type of their receiver.
 */
package resolve.context

import kotlin.reflect.jvm.internal.impl.types.d0_2

interface ReceiverTypeHolder : Context {

    val receiverType : d0_2
}
