/*
 * Stand-in for Android's legacy HTTP client, which SDK 35 no longer holds: an org.apache.http
 * client with the given user agent, its connections pooled so that several DownloadThreads use it
 * at once. HttpClient's own TLS factory can't load beside the older org.apache.http.conn.ssl
 * classes that SDK 35 still holds, so https goes through the JDK's TLS, host names checked by
 * HttpClient's DefaultHostnameVerifier.
 */
package android.net.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends CloseableHttpClient
{
	private final CloseableHttpClient client;

	private AndroidHttpClient(CloseableHttpClient client)
	{
		this.client = client;
	}

	public static AndroidHttpClient newInstance(String userAgent)
	{
		// No timeouts are set and redirects are followed here, unlike Android's client, which
		// gives up after 60 seconds and returns redirects to the caller.
		return new AndroidHttpClient(HttpClientBuilder.create().setUserAgent(userAgent).setSSLSocketFactory(new TlsSocketFactory())
				.setMaxConnPerRoute(20).setMaxConnTotal(20).build());
	}

	@Override
	protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request, HttpContext context) throws IOException
	{
		return client.execute(target, request, context);
	}

	@Override
	public void close() throws IOException
	{
		client.close();
	}

	@Override
	public HttpParams getParams()
	{
		return client.getParams();
	}

	@Override
	public ClientConnectionManager getConnectionManager()
	{
		return client.getConnectionManager();
	}

	private static final class TlsSocketFactory extends PlainConnectionSocketFactory implements LayeredConnectionSocketFactory
	{
		@Override
		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote, InetSocketAddress local,
				HttpContext context) throws IOException
		{
			return createLayeredSocket(super.connectSocket(timeout, socket, host, remote, local, context), host.getHostName(),
					remote.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException
		{
			SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			tls.startHandshake();
			if (!new DefaultHostnameVerifier().verify(target, tls.getSession()))
				throw new SSLPeerUnverifiedException("Host name " + target + " does not match the certificate");
			return tls;
		}
	}
}
