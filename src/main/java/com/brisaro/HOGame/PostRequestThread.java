/*
 * Sends one POST of body to url on its own thread and passes the outcome to GameApp's ncallback_
 * method with callbackId. Bodies of 10240 characters or more are gzip-compressed and sent as
 * octet-stream, and shorter ones go as form-encoded text. A 200 reply delivers the response lines
 * joined without separators, with the flag false. A 500 delivers false with a fixed server-error
 * string, and any other status or any exception delivers true with an empty string. The connection
 * is disconnected in every case.
 */
package com.brisaro.HOGame;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

final class PostRequestThread extends Thread {

	PostRequestThread(String urlPath, String body, int callbackId) { this.url = urlPath; this.body = body; this.callbackId = callbackId;  }
	final String url;
	final String body;
	final int callbackId;

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			try {
				URL server = new URL(url); //创建一个URL对象   
				conn =(HttpURLConnection)NBSInstrumentation.openConnection(server.openConnection());// 使用URL打开一个HttpURLConnection   
				/* 允许Input、Output，不使用Cache */
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				// Redirects are not followed, so a 3xx reply falls to the last branch and is
				// reported as a failure.
				conn.setInstanceFollowRedirects(false);

				String postContent = body;
				// Plain bodies go out in the platform charset, compressed ones byte for byte.
				String postCharset = Charset.defaultCharset().name();
				// The test counts chars, not encoded bytes: a 10239-char body goes uncompressed
				// even when its UTF-8 form is larger.
				if (postContent.length() < 1024*10) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				}
				else {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					GZIPOutputStream gzipStream = new GZIPOutputStream(bos);
					gzipStream.write(postContent.getBytes("UTF-8"));
					String tempContent;
					gzipStream.close();
					// ISO-8859-1 maps each byte to one char and back, so getBytes(postCharset)
					// later writes the gzip bytes unchanged.
					tempContent = bos.toString("ISO-8859-1");

					if (tempContent.length() > 0) {
						//发出去的数据大小达到要求，则进行zip压缩
						conn.setRequestProperty("Content-Type", "application/octet-stream");
						conn.setRequestProperty("Content-Encoding", "deflate");
						Logger.log("Post data compression(" + postContent.length() + "-" + tempContent.length() + ")");
						Logger.log("Post data after compression:" + postContent);
						postContent = tempContent;
						postCharset = "ISO-8859-1";
					}
					else //如果压缩失败，则不进行
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				}

				conn.connect();
				OutputStream outputStream = conn.getOutputStream();
				outputStream.write(postContent.getBytes(postCharset));
				outputStream.flush();
				outputStream.close();

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					// The reply is decoded with the platform default charset.
					BufferedReader bf = new BufferedReader(new InputStreamReader(is));
					StringBuilder builder = new StringBuilder();
					for (;;) {
						String temp;
						if ((temp = bf.readLine()) == null)
							break;
						builder.append(temp);
					}

					is.close();
					bf.close();
					String result = builder.toString();
					GameApp.ncallback_49c3a9cbf848091726430375888954bf(callbackId, false, result);
				}
				else if (conn.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) { //服务器出现异常
					GameApp.ncallback_49c3a9cbf848091726430375888954bf(callbackId, false, "ERROR=MOERROR_SERVER_EXCEPTION;");
				}
				else {
					GameApp.ncallback_49c3a9cbf848091726430375888954bf(callbackId, true, "");
				}
			}
			catch(Exception ex) // 发生网络异常
			{
				GameApp.ncallback_49c3a9cbf848091726430375888954bf(callbackId, true, "");
			}
		}
		finally // 释放资源
		{				
			if (conn != null) conn.disconnect();
		}
	}
}
