package coroutine

import util.ObjectUtils

abstract class JobListenerNode : LinkedListNode(), Disposable, IncompleteState {
    lateinit var job: JobBase

    /**
     * Loops because the job's state can change between the read and the compare-and-set.
     */
    override fun dispose() {
        val currentJob = job
        while (true) {
            val state = currentJob.state
            if (state !is JobListenerNode) {
                // A node held in a list is unlinked from that list
                if (state is IncompleteState && state.list != null) {
                    remove()
                }
                return
            }
            // When this node is the job's only state, reset it to the empty active state
            if (state !== this || JobBase.stateUpdater.compareAndSet(currentJob, state, EMPTY_ACTIVE)) {
                return
            }
        }
    }

    override fun toString(): String =
        "${javaClass.simpleName}@${ObjectUtils.hexAddress(this)}[job@${ObjectUtils.hexAddress(job)}]"

    /**
     * A lone node stands for an active job that has no list yet.
     */
    override val isActive: Boolean
        get() = true

    override val list: ListenerList?
        get() = null
}
