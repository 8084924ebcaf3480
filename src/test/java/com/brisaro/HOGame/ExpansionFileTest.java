/*
 * Writes one small file, then flips expectedMd5 and filePath on a single ExpansionFile to check
 * isValid in four cases.
 */
package com.brisaro.HOGame;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An expansion file is valid when its MD5 is the expected one, or when none is expected.
 */
public class ExpansionFileTest extends GameTest
{
	@Test
	public void validWhenTheMd5Matches() throws Exception
	{
		File file = new File(app.getFilesDir(), "main.obb");
		Files.write(file.toPath(), "expansion".getBytes("UTF-8"));
		ExpansionFile expansion = new ExpansionFile();
		expansion.filePath = file.getPath();
		expansion.expectedMd5 = "1180a13c0273c83a6e0b2dcd9a7a6f62";
		assertTrue(expansion.isValid());

		// This digest differs from the matching one only in its first character, and it is
		// refused.
		expansion.expectedMd5 = "0180a13c0273c83a6e0b2dcd9a7a6f62";
		assertFalse(expansion.isValid());

		expansion.expectedMd5 = "1180a13c0273c83a6e0b2dcd9a7a6f62";
		// A path with no file fails even with the matching digest.
		expansion.filePath = file.getPath() + ".missing";
		assertFalse(expansion.isValid());

		// filePath still points at no file here, yet an empty expectation passes.
		expansion.expectedMd5 = "";
		assertTrue(expansion.isValid());
	}
}
