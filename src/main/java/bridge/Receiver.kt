/*
 * Function type that takes one string and returns nothing.
 */
package bridge

typealias Receiver = (String) -> Unit
