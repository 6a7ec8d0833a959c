// The stub server's https side: a CONNECT proxy that answers every tunnel with an https server on
// this machine, whose certificate (stubs/server/tls/server.p12, for api.radio.example and
// api.music.radiohost.example, the https hosts the app calls) the JVM trusts through stubs/server/tls/trust.p12. Behind the TLS it
// hands each request to the stub server's own routes.
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class TlsTunnel {
	static final String DIR = "stubs/server/tls/";
	static final char[] PASSWORD = "stubpass".toCharArray();

	private final HttpsServer https;
	private final ServerSocket proxy;

	TlsTunnel(HttpHandler handler) throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get(DIR + "server.p12"))) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", handler);
		https.start();
		proxy = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::accept, "stub-tls-proxy");
		accept.setDaemon(true);
		accept.start();
	}

	int port() {
		return proxy.getLocalPort();
	}

	void stop() throws IOException {
		proxy.close();
		https.stop(0);
	}

	private void accept() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				Thread t = new Thread(() -> tunnel(client), "stub-tls-tunnel");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads the CONNECT request's head, answers 200, then pipes both ways to the https server. */
	private void tunnel(Socket client) {
		try (Socket c = client; Socket server = new Socket("127.0.0.1", https.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			int matched = 0;
			while (matched < 4) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				matched = (b == "\r\n\r\n".charAt(matched)) ? matched + 1 : (b == '\r' ? 1 : 0);
			}
			OutputStream out = c.getOutputStream();
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			Thread up = new Thread(() -> pipe(in, server), "stub-tls-up");
			up.setDaemon(true);
			up.start();
			pipe(server.getInputStream(), c);
			up.join();
		} catch (IOException | InterruptedException e) {
			// the client closed the tunnel
		}
	}

	private static void pipe(InputStream from, Socket to) {
		byte[] buf = new byte[8192];
		try {
			OutputStream out = to.getOutputStream();
			for (int n; (n = from.read(buf)) > 0;) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// one side closed
		}
	}
}
