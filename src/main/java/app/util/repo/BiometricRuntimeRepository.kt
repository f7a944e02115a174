package app.util.repo

/**
 * Holds the digits the user says in voice liveness. Until the backend sends new ones with a failed
 * attempt, they are made from the session id: each of its last six characters gives one digit.
 */
class BiometricRuntimeRepository {

    private var sessionId: String = ""
    private var voiceText: String? = null

    /** A new session drops the text saved for the previous one. */
    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId.orEmpty()
        voiceText = null
    }

    fun saveVoiceText(text: String) {
        voiceText = text
    }

    fun getText(): String = voiceText ?: sessionId.takeLast(6).map { it.code % 10 }.joinToString("")
}
