/*
 * Checks that a constant in StringResourceIds points at the string resource of the same name.
 */
package com.bravirex.metamap_sdk

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {

    @Test
    fun `an id constant of the first commit names its resource`() {
        val resources = RuntimeEnvironment.getApplication().resources
        val id = StringResourceIds.metamap_AllowCameraMobileBlock_description

        assertEquals("metamap_AllowCameraMobileBlock_description", resources.getResourceEntryName(id))
        // The constant must also equal the generated R value, not just resolve to a resource.
        assertEquals(R.string.metamap_AllowCameraMobileBlock_description, id)
    }
}
