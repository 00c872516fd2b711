/*
 * Checks ACache kept in a temporary folder. A value put with a lifetime in seconds is gone after
 * it, one put without a lifetime stays, a missing key gives null, and remove and clear drop
 * values.
 */
package com.cyribex.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ACacheTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loginKeptForItsLifetimeThenGone() throws Exception {
		ACache cache = ACache.get(folder.getRoot());
		cache.put("id", "3", 1800);
		cache.put("mobilenumber", "13800000003", 1);
		cache.put("truename", "王强");
		// 1200 ms outlives the 1-second mobile number but not the 1800-second id.
		Thread.sleep(1200);
		assertEquals("3", ACache.get(folder.getRoot()).getAsString("id"));
		assertNull(cache.getAsString("mobilenumber"));
		assertEquals("王强", cache.getAsString("truename"));
		assertNull(cache.getAsString("sex"));
	}

	@Test
	public void removeAndClearForgetValues() {
		ACache cache = ACache.get(folder.getRoot());
		cache.put("id", "3", 1800);
		cache.put("sex", "男", 1800);
		cache.remove("id");
		assertNull(cache.getAsString("id"));
		assertEquals("男", cache.getAsString("sex"));
		cache.clear();
		assertNull(cache.getAsString("sex"));
	}
}
