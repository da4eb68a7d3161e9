/*
 * Debug labels: an object's simple class name and its identity hash code in hexadecimal.
 */
package app.core

val Any.classSimpleName: String get() = javaClass.simpleName

val Any.hexAddress: String get() = Integer.toHexString(System.identityHashCode(this))
