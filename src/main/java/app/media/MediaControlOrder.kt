/*
 * Sealed set of media control commands, each carrying a lowercase command name; Unspecified
 * carries none, so its toString renders the name as null.
 */
package app.media

/**
 * 媒体控制命令。
 */
sealed class MediaControlOrder private constructor(val name: String?) {

    /**
     * 上一首
     */
    object Previous : MediaControlOrder("previous")

    /**
     * 下一首
     */
    object Next : MediaControlOrder("next")

    /**
     * 播放
     */
    object Play : MediaControlOrder("play")

    /**
     * 暂停
     */
    object Pause : MediaControlOrder("pause")

    class Unspecified protected constructor() : MediaControlOrder(null)

    override fun toString(): String {
        return "[media ctrl order:$name]"
    }
}
