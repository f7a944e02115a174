/*
 * Builds one DocPage per document kind, each as page 1, and compares the isTwoSided answers
 * position by position in the order national id, driving licence, passport, proof of residency,
 * custom.
 */
package com.bravirex.sdk_components.common.models.clean

import org.junit.Assert.assertEquals
import org.junit.Test

class DocPageTest {

    @Test
    fun `only driving licences and national ids ask for a back page`() {
        val twoSided = listOf(NationalId(null), DrivingLicense(null), Passport(null), ProofOfResidency(), CustomDoc("utility-contract"))
            .map { DocPage(it, 1).isTwoSided() }
        assertEquals(listOf(true, true, false, false, false), twoSided)
    }
}
