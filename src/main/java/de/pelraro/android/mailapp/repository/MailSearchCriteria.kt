package de.pelraro.android.mailapp.repository

import com.google.gson.JsonArray

/**
 * The criteria of a mail search (mail/search criteriaArray): every phrase in double or single
 * quotes is one TEXT criterion (without its quotes), then every other word separated by spaces;
 * all of them must match.
 */
object MailSearchCriteria {
    private val quoted = Regex("""(["']).*?\1""")

    @JvmStatic
    fun terms(query: String): List<String> {
        val phrases = LinkedHashSet<String>()
        quoted.findAll(query).forEach { phrases.add(it.value) }
        var rest = query
        val terms = ArrayList<String>()
        for (phrase in phrases) {
            rest = rest.replace(phrase, "")
            val inner = phrase.substring(1, phrase.length - 1)
            if (inner.isNotBlank()) terms.add(inner)
        }
        rest.trim().split(" ").filter { it.isNotEmpty() }.forEach { terms.add(it) }
        return terms
    }

    /** The JSON text sent as criteriaArray, e.g. foo "bar baz" gives [["TEXT","bar baz"],["TEXT","foo"]]. */
    @JvmStatic
    fun build(query: String): String {
        val criteria = JsonArray()
        for (term in terms(query)) {
            criteria.add(JsonArray().apply {
                add("TEXT")
                add(term)
            })
        }
        return criteria.toString()
    }
}
