/*
 * Plain JUnit tests of internal support code. EventLoop must keep tasks in order while its queue
 * grows. LockFreeListNode must repair a prev link past a removed node. Thread-context state is
 * checked for zero, one and several elements. The view model factories must pick the right
 * creator, and CustomPushEvent must escape text into script. Node fields are set by reflection, so
 * node states can be built directly.
 */
package app.core

import androidx.lifecycle.viewmodel.CreationExtras
import com.seldano.workplace.presentation.workplace.CustomPushEvent
import javax.inject.Provider
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.ThreadContextElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SupportClassesTest {

    /**
     * VmB extends VmA so the factories can be checked for exact-class and subclass matching.
     */
    open class VmA : BaseViewModel()
    class VmB : VmA()

    /**
     * Logs each update and restore in the shared list; update returns "old-<name>" as the saved
     * state, so restore order can be read from the log.
     */
    class Tag(private val name: String, private val log: MutableList<String>) : ThreadContextElement<String> {
        /**
         * Each Tag gets its own new key object, so adding two Tags to a context keeps both instead
         * of the second replacing the first.
         */
        override val key = object : CoroutineContext.Key<Tag> {}
        override fun updateThreadContext(context: CoroutineContext): String = "old-$name".also { log += "update $name" }
        override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
            log += "restore $name $oldState"
        }
    }

    @Test
    fun eventLoopQueueKeepsOrderWhenItGrows() {
        val loop = object : EventLoop() {}
        val ran = mutableListOf<Int>()
        // Two tasks run first so that the growth happens with head away from index 0.
        repeat(2) { i -> loop.enqueue(object : Task<Unit> { override fun run() { ran += i } }) }
        // Each read of nextTask is expected to run one queued task and report true, leaving the
        // head at 2.
        assertTrue(loop.nextTask && loop.nextTask)
        // 38 more tasks force growth while the head is off index 0; the results must still be 0
        // through 39 in order.
        for (i in 2 until 40) loop.enqueue(object : Task<Unit> { override fun run() { ran += i } })
        while (loop.nextTask) Unit
        assertEquals((0 until 40).toList(), ran)
    }

    private fun field(name: String) = LockFreeListNode::class.java.getDeclaredField(name).apply { isAccessible = true }

    @Test
    fun lockFreeListNodePrevRepair() {
        val (a, r, c) = List(3) { LockFreeListNode() }
        // Ring a -> r -> c -> a, with r removed and c's prev still at r.
        field("_next").set(a, r); field("_next").set(r, Removed(c)); field("_next").set(c, a)
        field("_prev").set(a, c); field("_prev").set(r, a); field("_prev").set(c, r)
        // c's prev points at removed r; prevAlive skips it back to a and unlinks r, so a.next is
        // then c.
        assertSame(a, c.prevAlive())
        assertSame(c, a.next)

        val (x, y, z) = List(3) { LockFreeListNode() }
        field("_next").set(x, y)
        // x's next is y, so y's prev becomes x.
        x.setPrevOfNext(y)
        assertSame(x, field("_prev").get(y))
        // z is not followed by y, so y's prev stays x.
        z.setPrevOfNext(y)
        assertSame(x, field("_prev").get(y))
    }

    @Test
    fun threadStateForNoneOneAndManyElements() {
        // An empty context yields the shared NO_THREAD_ELEMENTS value, and restoring it must not
        // throw.
        assertSame(NO_THREAD_ELEMENTS, prepareThreadState(EmptyCoroutineContext, null))
        restoreThreadState(EmptyCoroutineContext, NO_THREAD_ELEMENTS)

        val log = mutableListOf<String>()
        val one = Tag("a", log)
        val state = prepareThreadState(one, null)
        // With one element, the state is that element's own return value.
        assertEquals("old-a", state)
        restoreThreadState(one, state)
        assertEquals(listOf("update a", "restore a old-a"), log)

        log.clear()
        val two = Tag("a", log) + Tag("b", log)
        restoreThreadState(two, prepareThreadState(two, null))
        // With several elements, updates run in context order and restores run in reverse.
        assertEquals(listOf("update a", "update b", "restore b old-b", "restore a old-a"), log)
    }

    @Test
    fun viewModelFactories() {
        val first = VmA()
        val last = VmA()
        val factory = InitializerFactory(
            InitializerEntry(VmA::class.java) { first },
            InitializerEntry(VmA::class.java) { last },
        )
        // With two entries for the same class, the later entry wins.
        assertSame(last, factory.create(VmA::class.java, CreationExtras.Empty))
        // VmB has no entry, and the lookup does not fall back to the VmA entry, so it throws.
        assertTrue(runCatching { factory.create(VmB::class.java, CreationExtras.Empty) }
            .exceptionOrNull() is IllegalArgumentException)

        val sub = VmB()
        val creators = mapOf<Class<out BaseViewModel>, Provider<BaseViewModel>>(VmB::class.java to Provider { sub })
        // Given only a VmB creator, a request for VmA returns that VmB, so this factory accepts a
        // creator whose class is assignable to the requested one.
        assertSame(sub, ViewModelFactory(creators).create(VmA::class.java))
    }

    @Test
    fun customPushEventWritesListAsScriptArray() {
        // The second item holds an apostrophe, a backslash and a newline; they come out as \', \\
        // and \n inside single-quoted array items.
        val script = CustomPushEvent(type = "push", pushList = listOf("a", "Dr O'Neil\\\n")).toString()
        // The script is passed as the assertion message, so a failure shows the actual output.
        assertTrue(script, script.contains("""data: ['a','Dr O\'Neil\\\n']"""))
    }
}
