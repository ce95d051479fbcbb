/*
 * Holds one city search result and turns it into a JSONObject with four named fields;
 * convert2SearchCityBean reads those same field names back, so the two functions round-trip.
 */
package com.quamedex.dofunweather.model

import org.json.JSONObject

data class SearchByCityResultBean(
    val path: String,
    val country: String,
    val name: String,
    val key: String
) {
    fun convert2Json(): JSONObject {
        val json = JSONObject()
        json.put("path", this.path)
        json.put("country", this.country)
        json.put("name", this.name)
        json.put("key", this.key)
        return json
    }

    // Two results are the same city when key and country match.
    override fun equals(other: Any?): Boolean {
        val otherBean = other as? SearchByCityResultBean ?: return false
        return otherBean.key == key && otherBean.country == country
    }

    override fun hashCode(): Int {
        // Hashes only key and country, matching equals, so results differing in path or name still
        // collapse together in hash sets.
        return 31 * key.hashCode() + country.hashCode()
    }
}

fun JSONObject.convert2SearchCityBean(): SearchByCityResultBean {
    // Missing fields become empty strings through optString instead of throwing.
    return SearchByCityResultBean(
        path = this.optString("path"),
        country = this.optString("country"),
        name = this.optString("name"),
        key = this.optString("key")
    )
}
