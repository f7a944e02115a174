/*
 * Checks that saved voice text overrides the session's text, and that setting the session id
 * again, even to the same value, restores it.
 */
package app.util.repo

import org.junit.Assert.assertEquals
import org.junit.Test

class BiometricRuntimeRepositoryTest {

    @Test
    fun `the backend's text is said until a new session starts`() {
        val repo = BiometricRuntimeRepository()
        repo.setSessionId("ab0123")
        assertEquals("788901", repo.getText())

        repo.saveVoiceText("4 2 7")
        assertEquals("4 2 7", repo.getText())

        repo.setSessionId("ab0123")
        assertEquals("788901", repo.getText())
    }
}
