/*
 * Holds a tag that is "ConfigRepo" for any type except 1, which leaves it null.
 */
package weather.repo

class RepoTag(type: Int) {
    var tag: String? = null

    init {
        if (type != 1) {
            this.tag = "ConfigRepo"
        }

    }


}
