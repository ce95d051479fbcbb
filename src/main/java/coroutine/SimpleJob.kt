/*
 * A job that attaches to an optional parent and records whether any ancestor handles exceptions;
 * onCancelComplete is always true.
 */
package coroutine

open class SimpleJob(parent: CoroutineJob?) : JobBase(true), CompletableCoroutineJob {
    // True when a job up the parent chain handles exceptions
    override val handlesException: Boolean

    init {
        initParentJob(parent)
        // Walks up ParentHandleNode links from parentHandle after initParentJob(parent) and stops
        // at the first job reporting handlesException. For a chain this→B→A where only A handles,
        // the result is true.
        var handles = false
        var parentNode = parentHandle as? ParentHandleNode
        while (parentNode != null) {
            val parentJob = parentNode.job
            if (parentJob.handlesException) {
                handles = true
                break
            }
            parentNode = parentJob.parentHandle as? ParentHandleNode
        }
        handlesException = handles
    }

    override val onCancelComplete: Boolean
        get() = true
}
