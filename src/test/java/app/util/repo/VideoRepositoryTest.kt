package app.util.repo

import android.util.Base64
import com.bravirex.sdk_components.common.models.clean.verification.VerificationResult
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoRepositoryTest {

    @Test
    fun `uploadVideo sends the whole file base64-encoded under the session id`() = runBlocking {
        val bytes = ByteArray(3000) { it.toByte() }
        val file = File.createTempFile("clip", ".mp4").apply { writeBytes(bytes); deleteOnExit() }
        var sent: Pair<String, String>? = null
        val repo = object : VideoRepository {
            override suspend fun upload(extractedBytesBase64String: String, sessionId: String): VerificationResult<*> {
                sent = extractedBytesBase64String to sessionId
                return VerificationResult<Unit>(status = "ok")
            }
        }

        val result = repo.uploadVideo("session-1", file.path)

        assertEquals("ok", result.status)
        assertEquals("session-1", sent!!.second)
        assertArrayEquals(bytes, Base64.decode(sent!!.first, Base64.DEFAULT))
        assertEquals(-1, sent!!.first.indexOf('\n'))
    }
}
