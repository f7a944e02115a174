package com.bravirex.sdk_components.analytics.events.verification

// Alternatives are joined into one entry; a single document is wrapped in asterisks.
internal fun transformRequiredDocuments(input: List<List<String>>): List<String> {
    if (input.isEmpty()) {
        return emptyList()
    }
    return input.map {
        // Inner lists must be non-empty: first() throws on an empty list.
        if (it.size > 1) {
            // Default separator: [a, b] gives "a, b".
            it.joinToString { string ->
                string
            }
        } else {
            "*" + it.first() + "*"
        }
    }
}
