// Stand-in for the game's order server, which this repository does not hold: a small HTTP server on loopback
// that takes the pay info (the form field "info": 12 fields split by '|', the amount ninth) and answers
// {"code": 0, "orderId": a new id, "params": "amount=…&serverId=…"}, or code 1 when the amount is not positive.
// Start it alone with: java -cp target/classes orderserver.OrderServer <port>
package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderServer {
	private static final AtomicInteger sNextOrder = new AtomicInteger(1);

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String info = URLDecoder.decode(body.replaceFirst("^info=", ""), StandardCharsets.UTF_8);
				String[] fields = info.split("\\|", -1);
				int amount = fields.length == 12 && fields[8].matches("\\d+") ? Integer.parseInt(fields[8]) : 0;
				String answer = amount <= 0 ? "{\"code\": 1}"
						: String.format("{\"code\": 0, \"orderId\": \"%d%04d\", \"params\": \"amount=%d&serverId=%s\"}",
								System.currentTimeMillis(), sNextOrder.getAndIncrement(), amount, fields[7].replaceAll("\\D", ""));
				byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
}
