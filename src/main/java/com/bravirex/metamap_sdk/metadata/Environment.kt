package com.bravirex.metamap_sdk.metadata

/**
 * The backend the SDK talks to.
 */
sealed class Environment {
    object Production : Environment()
    object Staging : Environment()
    data class Devel(val name: String) : Environment()
}
