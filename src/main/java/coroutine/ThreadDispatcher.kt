/*
 * A ThreadExecutor bound to the thread given at construction.
 */
package coroutine

class ThreadDispatcher(override val thread: Thread) : ThreadExecutor()
