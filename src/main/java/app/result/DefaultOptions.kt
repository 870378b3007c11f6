/*
 * Declares DefaultOptions as a singleton ResultOptions with an empty body.
 */
package app.result

object DefaultOptions : ResultOptions
