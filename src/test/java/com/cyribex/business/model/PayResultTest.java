/*
 * Checks that PayResult splits an answer of key={value} fields joined by ';' into status, memo and
 * result. Quotes, ';' and braces inside a value are kept, and result={} gives an empty string.
 */
package com.cyribex.business.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {
	@Test
	public void paidResultKeepsWholeValues() {
		PayResult r = new PayResult("resultStatus={9000};memo={处理成功};result={partner=\"2088\";success=\"true\";sign={abc}}");
		assertEquals("9000", r.getResultStatus());
		assertEquals("处理成功", r.getMemo());
		assertEquals("partner=\"2088\";success=\"true\";sign={abc}", r.getResult());
	}

	@Test
	public void cancelledResultIsNotPaid() {
		PayResult r = new PayResult("resultStatus={6001};memo={用户取消};result={}");
		assertEquals("6001", r.getResultStatus());
		assertEquals("", r.getResult());
	}
}
