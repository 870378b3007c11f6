/*
 * Contexts that can carry extra type information; it may be null.
 */
package resolve.context

import holder.TypeHolder

interface ReceiverContext : Context {

    val extras :TypeHolder?

}
