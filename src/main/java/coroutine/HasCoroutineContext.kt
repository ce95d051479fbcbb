package coroutine

import kotlin.coroutines.CoroutineContext

/**
 * Classes implementing this interface provide an instance of [CoroutineContext].
 */
public interface HasCoroutineContext {
    /**
     * Only a getter is required, so implementers may compute the context on each read.
     */
    public val coroutineContext: CoroutineContext
}
