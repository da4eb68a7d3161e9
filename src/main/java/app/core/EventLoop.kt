/*
 * Runs a queue of tasks and counts the loop's users in one Long. enqueue appends to a ring buffer
 * that is created on first use and grows by doubling, and each read of nextTask removes and runs
 * the oldest task. A confined use adds 1 and an unconfined use adds 2^32. When decrements bring
 * the count to zero or below and a confined use was ever registered, shutdown is called.
 */
package app.core

abstract class EventLoop : Dispatcher() {
    var queue: ArrayQueue<Task<*>>? = null
    var useCount = 0L
    var isShared = false

    open fun shutdown() = Unit

    fun decrementUseCount(unconfined: Boolean) {
        useCount -= delta(unconfined)
        if (useCount > 0) return
        if (isShared) shutdown()
    }

    fun enqueue(task: Task<*>) {
        var queue = queue
        if (queue == null) {
            queue = ArrayQueue()
            this.queue = queue
        }
        val elements = queue.elements
        elements[queue.tail] = task
        // The mask wraps tail only while the array length is a power of two, and doubling keeps it
        // one.
        queue.tail = (queue.tail + 1) and (elements.size - 1)
        // Ring buffer is full: double it and move the oldest task to index 0
        if (queue.tail == queue.head) {
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            // Example: length 4 and full at head 2. Slots 2..3 move to 0..1 and slots 0..1 move to
            // 2..3, leaving head 0 and tail 4 in a length-8 array.
            elements.copyInto(newElements, startIndex = queue.head)
            queue.elements.copyInto(
                newElements,
                destinationOffset = queue.elements.size - queue.head,
                endIndex = queue.head
            )
            queue.elements = newElements
            queue.head = 0
            queue.tail = size
        }
    }

    fun incrementUseCount(unconfined: Boolean) {
        useCount += delta(unconfined)
        if (!unconfined) isShared = true
    }

    val isUnconfinedLoopActive: Boolean
        get() = useCount >= delta(unconfined = true)

    /**
     * Reading this property has a side effect: it runs one task. It returns false when there is no
     * queue or the queue is empty.
     */
    val nextTask: Boolean
        get() {
            val queue = queue ?: return false
            var task: Task<*>? = null
            val head = queue.head
            if (head != queue.tail) {
                val elements = queue.elements
                val element = elements[head]
                elements[head] = null
                queue.head = (head + 1) and (elements.size - 1)
                task = element as Task<*>
            }
            if (task == null) return false
            task.run()
            return true
        }

    override fun limitedParallelism(parallelism: Int): Dispatcher {
        checkParallelism(parallelism)
        return this
    }

    // Unconfined uses are counted in the upper 32 bits
    fun delta(unconfined: Boolean) = if (unconfined) 0x100000000L else 1L
}
