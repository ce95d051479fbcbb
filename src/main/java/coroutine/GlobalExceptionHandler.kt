package coroutine

import kotlinx.coroutines.CoroutineExceptionHandler
import java.util.ServiceLoader
import kotlin.coroutines.CoroutineContext

object GlobalExceptionHandler {

    /**
     * A list of global [CoroutineExceptionHandler] found on the system classpath provided by [ServiceLoader].
     */
    private val handlers: List<CoroutineExceptionHandler> =
        ServiceLoader.load(
            CoroutineExceptionHandler::class.java,
            CoroutineExceptionHandler::class.java.classLoader
        ).iterator().asSequence().toList()

    /**
     * Passes [exception] in the given [context] to every loaded handler and then
     * to the current thread's uncaught exception handler.
     */
    fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        // Every loaded handler runs in turn, and one that throws does not stop the others.
        for (handler in handlers) {
            try {
                handler.handleException(context, exception)
            } catch (t: Throwable) {
                // Use thread's handler if custom handler failed to handle exception
                val currentThread = Thread.currentThread()
                // A handler that rethrows the same exception passes it on unchanged; any other
                // failure is wrapped, with the original attached as suppressed.
                currentThread.uncaughtExceptionHandler.uncaughtException(
                    currentThread, if (exception === t) exception else RuntimeException("Exception while trying to handle coroutine exception", t).apply {
                        addSuppressed(exception)
                    }
                )
            }
        }

        // The exception is always passed on to the thread's handler as well
        val currentThread = Thread.currentThread()
        // This runs even with no loaded handlers, so a failing handler makes the thread's handler
        // see the exception twice.
        currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
    }

}
