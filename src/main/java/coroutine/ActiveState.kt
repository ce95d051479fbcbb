/*
 * Single shared JobState instance whose toString gives "Active".
 */
package coroutine

object ActiveState : JobState {
    override fun toString(): String = "Active"
}
