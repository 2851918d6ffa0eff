/*
 * Each instance applies one fixed branch of invoke, chosen by its tag; unknown tags return the
 * argument unchanged.
 */
package app.support

import app.service.ServiceBinder

/** Functions without captured state, picked by tag. Tag 6 maps a core host's local binder to the host. */
class StatelessLambda(private val tag: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (tag) {
        6 -> (p1 as ServiceBinder).service
        else -> p1
    }
}
