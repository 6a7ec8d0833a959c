/*
 * Stand-in for android.net.http.AndroidHttpClient, which left the platform after API 22 and is
 * not in the android-all jar (not served). It hands each request to an Apache httpclient 4.5
 * client built with useSystemProperties(), so the JVM proxy settings (http.proxyHost/Port,
 * https.proxyHost/Port) and javax.net.ssl.trustStore reach it.
 * httpclient's own SSLConnectionSocketFactory cannot load under Robolectric (android-all's older
 * org.apache.http.conn.ssl verifiers shadow the jar's), so https uses the JVM's default TLS
 * socket factory, with the host name checked in the handshake.
 */
package android.net.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Unlike the platform class, which implements HttpClient and offers many execute overloads, this
 * stub offers only execute(HttpUriRequest) and close.
 */
public final class AndroidHttpClient {

	private final CloseableHttpClient client;

	private AndroidHttpClient(String userAgent) {
		PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSocketFactory())
						.build());
		// No connection or socket timeout is set here, whereas the platform's newInstance sets
		// both, so a silent server can hold a call far longer in this stub.
		client = HttpClientBuilder.create().useSystemProperties().setUserAgent(userAgent)
				.setConnectionManager(connections).build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	/** Releases the connections; the response must have been read before. */
	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** TLS over the JVM's default SSLSocketFactory; layered on the proxy tunnel too. */
	private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

		@Override
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			Socket plain = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				plain.bind(localAddress);
			}
			plain.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(socket, target, port, true);
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			ssl.startHandshake();
			return ssl;
		}
	}
}
