package com.brisaro.HOGame;

import android.net.http.AndroidHttpClient;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager 
{
	/**
	 * Ids wrap at 65535, so after wrapping 0 can be issued and old ids repeat; the counter is not
	 * synchronized, so concurrent callers may get the same id.
	 */
	public static int requestCounter = 1;
	protected static Handler handler = null;
	public static ArrayList<Integer> completedIds = new ArrayList<Integer>();
	
	// Thread pool
	public static  ExecutorService executor; 
	
	// Http client
	public static AndroidHttpClient httpClient; 
			
	// Get the size of the file
	protected static int fileSize(String path)
	{				
		File file = new File(path);
		int ret = 0;
		if(file.exists())
			ret = (int)file.length();		

		return ret;
	}

	// Fetch text from certain source
	public static int fetchText(String url, String urlParams)
	{
		requestCounter++;
		requestCounter = requestCounter % 65535;
		int ret = requestCounter;
		PostRequestThread fetchThread = new PostRequestThread(url, urlParams, ret);		
		executor.execute(fetchThread);
		return ret;
	}
	
	// Download file from source to filePath
	public static int downloadFile(String filePath, String url, String name, boolean unzipFile, boolean ignoreContent)
	{
		requestCounter++;
		requestCounter = requestCounter % 65535;
		int ret = requestCounter;
		DownloadThread fetchThread = new DownloadThread(unzipFile, filePath, url, name, ignoreContent, ret);		
		executor.execute(fetchThread);
		return ret;
	}
		
	// Fetch url from source and return native callback
	public static int fetchUrl(String url, boolean isJson)
	{
		requestCounter++;
		requestCounter = requestCounter % 65535;
		int ret = requestCounter;
		UrlFetchThread fetchThread = new UrlFetchThread(url, isJson, ret);		
		executor.execute(fetchThread);
		return ret;
	}

	// Set up the handler, thread pool and http client
	public static void init()
	{
		handler = new Handler();
		// Must run on a thread with a Looper because of the Handler, and before any fetch call, or
		// executor is null.
		executor  = Executors.newCachedThreadPool();
		final String userAgent = "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
		httpClient = AndroidHttpClient.newInstance(userAgent); 
	}

	// Mark a download id as completed
	public static synchronized void markDone(int id)
	{
		// Holds each id at most once, so markDone is idempotent.
		if(!completedIds.contains(id))
			completedIds.add(id);
	}

	// Check it the given id is a completed download
	protected static synchronized Boolean isDone(int id)
	{
		return completedIds.contains(id);
	}

	/**
	 * Errors are swallowed; the caller cannot tell whether the rename happened.
	 */
	protected static void replaceFile(String srcPath, String dstPath)
    {
        try {
            File fdest=new File(dstPath);
            if(fdest.exists())
            	fdest.delete();

            File fsrc=new File(srcPath);
            fsrc.renameTo(new File(dstPath));
        } catch (Exception e) {}
    }
	
	
	protected static synchronized void clearDone(int id)
	{
		if(completedIds.contains(id))
			completedIds.remove(new Integer(id));
	}

}
