package app.core

/**
 * Ring buffer storage: the size of elements stays a power of two, so indexes wrap with a mask.
 */
class ArrayQueue<T> {
    @JvmField var elements = arrayOfNulls<Any>(16)
    @JvmField var head = 0
    @JvmField var tail = 0
}
