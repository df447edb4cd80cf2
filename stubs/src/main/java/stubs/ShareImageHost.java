// Stand-in for the web host of YSDK.ShareImageUrl, which can't be reached here: serves stubs/share.png on
// 127.0.0.1 and points http.proxyHost/http.proxyPort at itself, so the code's URL stays as it is.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ShareImageHost {
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if ("/tmgp/gdmj/share.png".equals(exchange.getRequestURI().getPath())) {
				byte[] body = Files.readAllBytes(Paths.get("stubs/share.png"));
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}
