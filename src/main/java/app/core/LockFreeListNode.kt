package app.core

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public open class LockFreeListNode {
    /**
     * A fresh node links to itself in both directions, forming a one-node circular list.
     */
    @Volatile
    private var _next: Any = this

    @Volatile
    private var _prev: Any = this

    @Volatile
    private var _removedRef: Any? = null

    /**
     * A node is marked removed by wrapping its next link in Removed.
     */
    public open val isRemoved: Boolean get() = next is Removed

    public val next: Any get() {
        // Helps a pending operation on the link before reading it again
        while (true) {
            val next = _next
            if (next !is OpDescriptor) return next
            next.perform(this)
        }
    }

    public val nextNode: LockFreeListNode get() {
        val nextValue = next
        // For a removed node, the successor is the ref held inside the Removed wrapper.
        return (nextValue as? Removed)?.ref ?: nextValue as LockFreeListNode
    }

    /**
     * Walks from the stored previous node to the node whose next is this one, unlinking
     * removed nodes on the way, and stores it as this node's previous node.
     * Returns null if this node is removed meanwhile.
     */
    public fun correctPrev(op: OpDescriptor?): LockFreeListNode? {
        retry@ while (true) {
            val prev = _prev as LockFreeListNode
            var cur = prev
            while (true) {
                var last: LockFreeListNode? = null
                while (true) {
                    val prevNext = cur._next
                    if (prevNext === this) {
                        if (prev === cur) return cur
                        // A failed CAS means another thread changed prev, so the walk restarts
                        // from the new value.
                        if (!PREV_UPDATER.compareAndSet(this, prev, cur)) continue@retry
                        return cur
                    }
                    // Checked on every step so the walk stops once this node itself has been
                    // removed.
                    if (isRemoved) return null
                    if (prevNext == null) return cur
                    // The link is mid-operation, so help finish it, then restart because the links
                    // may have changed.
                    if (prevNext is OpDescriptor) {
                        prevNext.perform(cur)
                        continue@retry
                    }
                    if (prevNext is Removed) {
                        // cur is removed; swing last's next past it to cur's successor, then
                        // resume from last.
                        if (last != null) {
                            // unlink the removed node from the node before it
                            if (!NEXT_UPDATER.compareAndSet(last, cur, prevNext.ref)) continue@retry
                            cur = last
                            break
                        }
                        // No live predecessor has been seen in this walk, so step back through
                        // cur's prev link.
                        cur = cur._prev as LockFreeListNode
                        continue
                    }
                    last = cur
                    cur = prevNext as LockFreeListNode
                }
            }
        }
    }

    /**
     * Returns the previous node as found by [correctPrev].
     */
    public fun prevAlive(): LockFreeListNode = correctPrev(null) ?: run {
        // If correctPrev returned null, then the node was concurrently removed.
        // Jump over removed nodes, going backwards in the list using the prev pointers
        // until we find a non-removed node.
        var prev = _prev as LockFreeListNode
        while (prev.isRemoved) prev = prev._prev as LockFreeListNode
        return prev
    }

    /**
     * Sets the previous node of [next] to this node while [next] still follows this one.
     */
    public fun setPrevOfNext(next: LockFreeListNode) {
        do {
            val nextPrev = next._prev as LockFreeListNode
            // Give up once this node no longer links to next, so next's prev is never set to a
            // non-neighbour.
            if (this.next !== next) return
        } while (!PREV_UPDATER.compareAndSet(next, nextPrev, this))
        // If this node was removed meanwhile, next's prev may point at a removed node, so next
        // repairs it.
        if (isRemoved) next.correctPrev(null)
    }

    override fun toString(): String = "$classSimpleName@$hexAddress"

    public open fun isRemovedNode(): Boolean = isRemoved

    @PublishedApi
    internal abstract class NodeOperation(@JvmField val affected: LockFreeListNode) : AtomicDesc<LockFreeListNode>() {
        @JvmField var next: LockFreeListNode? = null
    }

    public companion object {
        @Suppress("UNCHECKED_CAST")
        private val NEXT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeListNode::class.java, Any::class.java, "_next")

        @Suppress("UNCHECKED_CAST")
        private val PREV_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeListNode::class.java, Any::class.java, "_prev")

        private val REMOVED_REF_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeListNode::class.java, Any::class.java, "_removedRef")
    }
}
