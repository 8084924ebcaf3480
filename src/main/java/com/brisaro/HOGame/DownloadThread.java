/*
 * Downloads one file over HTTP on its own thread into a temp file named path plus ".d", then
 * renames it to path once the body has been read to its end. With resume set, it asks only for the
 * bytes past what the temp file already holds. A 416 reply deletes that file and asks again for
 * the whole file, and a 200 reply also starts the file over. Progress and the result go to the
 * ncallback_ methods or to GameApp's updateDownloadProgress and onDownloadFinished, as
 * nativeCallback chooses. DownloadManager's isDone flag is polled after each chunk.
 */
package com.brisaro.HOGame;

import android.net.http.AndroidHttpClient;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/*
 * 真正的文件下载线程
 */
final class DownloadThread extends Thread {

	final boolean resume;
	final String path;
	final String baseUrl;
	final String fileName;
	final int taskId;
	final boolean nativeCallback;

	/*
	 * @resume: 下载方式（续传or重新下载）
	 * @path: 下载到哪个路径
	 * @baseUrl: 从哪个网址下载
	 * @fileName: 拼接在baseUrl后的下载文件名
	 * @nativeCallback: 是否使用native回调
	 * @taskId: 回调时使用的任务编号
	 */
	DownloadThread(boolean resume, String path, String baseUrl, String fileName, boolean nativeCallback, int taskId) {
		this.resume = resume;
		this.path = path;
		this.baseUrl = baseUrl;
		this.fileName = fileName;
		this.taskId = taskId;
		this.nativeCallback = nativeCallback;
	}

	public void run() {
		String tempPath = path +".d"; //下载的文件名称固定加扩展名".d"
		InputStream inputStream = null;
		HttpGet httpRequest = null;
		int read = 0;
		int loaded = 0;
		int fileSize = 0;
		boolean append = resume;

		try {
			URL url = new URL(baseUrl + fileName);
			// The multi-argument URI constructor quotes characters that are illegal in a URI, so a
			// fileName with spaces still gives a valid request.
			URI contentUri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			httpRequest = new HttpGet(contentUri);
			httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");

			if (append) {
				loaded = DownloadManager.fileSize(tempPath);
				// With 5000 bytes already in the temp file the header is "Range: bytes=5000-"; a
				// size of 0 sends a plain request for the whole file.
				if (loaded != 0) {
					httpRequest.addHeader("Range", "bytes=" + loaded + "-");
				}
			}

			HttpResponse httpResponse;
			httpResponse = NBSInstrumentation.execute(DownloadManager.httpClient, httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) { //传回的下载状态是416，原先下载的那个文件有问题，删掉原先的temp文件，重新下载全部
				File f = new File(tempPath);
				if (f.exists()) 
					f.delete();

				httpRequest.abort();
				// An aborted request is refused until it is reset.
				httpRequest.reset();
				append = false;
				loaded = 0;
				httpRequest.removeHeaders("Range");
				httpResponse = NBSInstrumentation.execute(DownloadManager.httpClient, httpRequest);
			}

			int status = httpResponse.getStatusLine().getStatusCode();
			// Only 200 and 206 continue; any other status releases the connection and reports failure.
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
				httpRequest.abort();
				if (nativeCallback) {
					GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(taskId, true);	
				}
				else
					GameApp.onDownloadFinished(taskId, true);
				return;
			}
			// A 200 carries the whole file, so it replaces what the temp file holds.
			if (status == HttpURLConnection.HTTP_OK) {
				append = false;
				loaded = 0;
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			// The total counts bytes already on disk: a 206 carrying 3000 bytes after 5000 loaded
			// gives 8000, so progress keeps one scale across resumes.
			fileSize = (int)httpEntity.getContentLength() + loaded;
			//httpEntity是流实体

			inputStream = httpEntity.getContent();
		} catch (Exception e) {
			if (nativeCallback)
				GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(taskId, true);
			else
				GameApp.onDownloadFinished(taskId, true);
			return;
		}

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(tempPath, append);
			byte buf[] = new byte[16384];

			for (;;) {
				read = inputStream.read(buf, 0, buf.length);
				if (read == -1) 
					break;

				outputStream.write(buf, 0, read);
				loaded += read;

				if (nativeCallback)
					GameApp.ncallback_c9f83b1b61cdc0ae56c1f1adf94bdadd(taskId, fileSize, loaded);
				else
					GameApp.updateDownloadProgress(taskId, fileSize, loaded);
				// Checked only after the write, so stopping keeps every byte read so far in the
				// temp file.
				if (DownloadManager.isDone(taskId))
					break;
			}

			outputStream.flush();
			outputStream.close(); // close file

			inputStream.close();

			if (read != -1) //下载还没完成就跳出的
			{
				httpRequest.abort();
				// clearDone(taskId) runs before the failure report, and the temp file is kept for
				// a later resumed run.
				DownloadManager.clearDone(taskId);
				if (nativeCallback)
					GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(taskId, true);
				else
					GameApp.onDownloadFinished(taskId, true);
			}
			else {
				// Only a read that reached end of stream renames the temp file and reports false;
				// the failure paths all report true.
				DownloadManager.replaceFile(tempPath,path); //替换文件名
				if (nativeCallback)
					GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(taskId, false);
				else
					GameApp.onDownloadFinished(taskId, false);
			}
		} catch (IOException e) {
			// On a read or write error the file is closed and the request aborted before failure
			// is reported; bytes already written stay in the temp file.
			try {
				if (outputStream != null)
					outputStream.close();
			} catch (IOException ignored) {
			}
			if (httpRequest != null)
				httpRequest.abort();
			if (nativeCallback)
				GameApp.ncallback_dcb39f456a2002f3e563217fbbd12fe7(taskId, true);
			else
				GameApp.onDownloadFinished(taskId, true);
		}
	}
}
