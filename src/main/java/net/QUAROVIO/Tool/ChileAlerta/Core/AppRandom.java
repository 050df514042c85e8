/*
 * Returns random integers in an inclusive range, either unseeded or seeded from a string, so the
 * same string always gives the same number.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import java.util.Random;

public class AppRandom {
	/**
	 * nextInt(max - min + 1) yields 0 to max-min, so Range(1, 6) gives 1 to 6.
	 */
	public static int Range(int min, int max) {return new Random().nextInt((max - min) + 1) + min;}

	public static int Range(int min, int max, String seed) {return new Random(stringToSeed(seed)).nextInt((max - min) + 1) + min;}

	/**
	 * Uses the String.hashCode polynomial but keeps it in a long; "ab" gives 31*97+98 = 3105, and
	 * null gives 0.
	 */
	static long stringToSeed(String s) {
		long hash = 0;
		if (s == null) {
			return hash;
		}
		for (char c : s.toCharArray()) {
			hash = 31L*hash + c;
		}
		return hash;
	}
}
