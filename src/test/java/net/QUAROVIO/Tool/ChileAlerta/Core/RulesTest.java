/*
 * Checks two plain helpers: which URLs WClient.openInternalWebURL counts as the app's own, and the
 * bounds and seeding of AppRandom.Range, whose upper bound is inclusive.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void internalUrlsAreTheAppsOwnHostsOnly() {
		assertTrue(WClient.openInternalWebURL("https://chilealerta.com/"));
		// Scheme and host compare without regard to case, while other subdomains, lookalike hosts,
		// non-http schemes, a bare host and null fail.
		assertTrue(WClient.openInternalWebURL("HTTP://Www.ChileAlerta.com/e/1"));
		assertTrue(WClient.openInternalWebURL("https://www.sismologia.cl/x"));
		assertFalse(WClient.openInternalWebURL("https://noticias.chilealerta.com/x"));
		assertFalse(WClient.openInternalWebURL("https://notchilealerta.com/"));
		assertFalse(WClient.openInternalWebURL("ftp://chilealerta.com/"));
		assertFalse(WClient.openInternalWebURL("chilealerta.com"));
		assertFalse(WClient.openInternalWebURL(null));
	}

	@Test
	public void randomRangeStaysInBoundsAndSeedRepeats() {
		for(int i = 0; i < 200; i++) {
			int r = AppRandom.Range(3, 5);
			assertTrue(r >= 3 && r <= 5);
		}
		assertEquals(AppRandom.Range(0, 1000, "abc"), AppRandom.Range(0, 1000, "abc"));
		assertEquals(7, AppRandom.Range(7, 7, null));
		// stringToSeed follows the 31*h+c rule of String.hashCode in a long: "ab" gives 31*97+98 =
		// 3105.
		assertEquals(31L * 'a' + 'b', AppRandom.stringToSeed("ab"));
	}
}
