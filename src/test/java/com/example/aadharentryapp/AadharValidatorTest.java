/*
 * Checks the check-digit validator with two numbers it accepts, and with a wrong last digit, a
 * changed inner digit, a letter, eleven digits and four digits, all of which it refuses.
 */
package com.example.aadharentryapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AadharValidatorTest {
    @Test
    public void acceptsOnlyTwelveDigitsEndingInTheirVerhoeffCheckDigit() {
        assertTrue(AadharValidator.validateAadharNumber("234123412346"));
        assertTrue(AadharValidator.validateAadharNumber("498765432102"));
        assertFalse(AadharValidator.validateAadharNumber("234123412347"));
        // Only the fifth digit differs from the first accepted number.
        assertFalse(AadharValidator.validateAadharNumber("234133412346"));
        assertFalse(AadharValidator.validateAadharNumber("2341234123a6"));
        assertFalse(AadharValidator.validateAadharNumber("23412341234"));
        assertFalse(AadharValidator.validateAadharNumber("2363"));
    }
}
