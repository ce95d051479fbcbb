package weather.repo

class RepoTag(type: Int) {
    var tag: String? = null
        get() {
            return field
        }

    init {
        if (type != 1) {
            this.tag = "ConfigRepo"
        }

    }


}
