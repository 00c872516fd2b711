/*
 * Checks ValidatorRegx. An 11-digit mobile number passes, while one starting 12, a shorter or
 * longer one, or null fails. An email needs a dotted domain and no spaces. ID cards are tried in
 * 18-digit and 15-digit forms.
 */
package com.cyribex.business.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorRegxTest {
	@Test
	public void mobileNumbers() {
		assertTrue(ValidatorRegx.isMobile("13800000001"));
		assertFalse(ValidatorRegx.isMobile("12800000001"));
		assertFalse(ValidatorRegx.isMobile("1380000000"));
		assertFalse(ValidatorRegx.isMobile("138000000012"));
		assertFalse(ValidatorRegx.isMobile(null));
	}

	@Test
	public void emailAddresses() {
		assertTrue(ValidatorRegx.isEmail("li.na@mail.example.com"));
		assertFalse(ValidatorRegx.isEmail("li.na@example"));
		assertFalse(ValidatorRegx.isEmail("li na@example.com"));
	}

	@Test
	public void idCardsNeedCheckDigitAndRealBirthDate() {
		assertTrue(ValidatorRegx.isIDCard("11010519491231002X"));
		assertTrue(ValidatorRegx.isIDCard("11010519491231002x"));
		// The same number fails with a different last digit, and also with month 13.
		assertFalse(ValidatorRegx.isIDCard("110105194912310021"));
		assertFalse(ValidatorRegx.isIDCard("11010519491331002X"));
		assertTrue(ValidatorRegx.isIDCard("110105491231002"));
		assertFalse(ValidatorRegx.isIDCard("11010519491231002"));
	}
}
