package com.brisaro.HOGame;

import java.io.File;

class ExpansionFile
{
	public String title = "";
	
	// The local file path
	public String filePath = "";

	// The expected md5
	public String expectedMd5 = "";
	
	public int expectedSize = 0;
	
	public int version = 0;

    public float progress = 0.0f;
    
	public int status = 0;
	
	public int retryCount = 0;
	
	// If the file exists at the specified location and has the required md5 string
	public boolean isValid()
	{
		boolean result = false;

		if(expectedMd5 == null || expectedMd5.length() == 0)
			return true; // No checksum to verify
			
		File file = new File(filePath);
		if(file.exists() && file.canRead())
		{
			String md5 = GameApp.computeMd5(file);
			// compareTo is case sensitive, so the expected md5 must use the same letter case as
			// computeMd5 returns.
			result = (0 == md5.compareTo(expectedMd5));
		}
	
		return result;
	}
}
