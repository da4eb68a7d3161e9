package app.core

/**
 * Wraps the next link of a removed node; [ref] is the node that followed it.
 */
class Removed(@JvmField val ref: LockFreeListNode)
