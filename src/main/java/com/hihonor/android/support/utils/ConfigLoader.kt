/*
 * Reads the knowledge query key from a bundled JSON asset, opening and parsing the file again on
 * every call. Nothing here catches errors, so a missing asset or missing key makes the call throw.
 */
package com.hihonor.android.support.utils

import android.app.Application
import com.google.gson.JsonParser
import java.io.InputStreamReader

object ConfigLoader {
    private const val PATH = "local_support_configs.json"
    private const val KEY_KNOWLEDGE_QUERY_KEY = "knowledge_query_key"

    fun getKnowledgeQueryKey(application: Application): String {
        val jsonObject = JsonParser.parseReader(InputStreamReader(application.assets.open(PATH)))
            .asJsonObject
        return jsonObject.get(KEY_KNOWLEDGE_QUERY_KEY).asString
    }
}
