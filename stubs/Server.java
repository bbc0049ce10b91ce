// Stand-in for the rates widget site and the CSV quote source: a small HTTPS server on
// 127.0.0.1:443 that builds its pages from rates.txt and quotes.csv beside it.
// Run by stubs/serve: java stubs/Server.java <stubs dir> <PKCS12 key store>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

	public static void main(String[] args) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(args[1]), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		List<String> rates = Files.readAllLines(Path.of(args[0], "rates.txt"));
		List<String> quotes = Files.readAllLines(Path.of(args[0], "quotes.csv"));

		// The first table: a title row, a head row, then a row a maturity of the asked BondCode.
		server.createContext("/Dotnet/YieldCenter/CompositeRatesWidget.aspx", ex -> {
			String page = "", code = param(ex, "BondCode") + ",";
			for (String line : rates) {
				if (line.startsWith(code)) {
					page += "<tr><td>" + line.substring(2).replace(",", "</td><td>") + "</td></tr>";
				}
			}
			send(ex, page.isEmpty() ? 404 : 200, "<table><tr><th colspan=5>Composite Bond Rates</th></tr><tr><th>Maturity</th>"
					+ "<th>Yield</th><th>Yesterday</th><th>Last Week</th><th>Last Month</th></tr>" + page + "</table>");
		});
		// A line a known symbol of the asked ones: "symbol",last price,change.
		server.createContext("/d/quotes.csv", ex -> {
			String csv = "";
			for (String symbol : param(ex, "s").split(",")) {
				for (String line : quotes) {
					if (line.startsWith(symbol + ",")) {
						csv += "\"" + symbol + "\"" + line.substring(symbol.length()) + "\n";
					}
				}
			}
			send(ex, 200, csv);
		});
		server.start();
	}

	private static String param(HttpExchange ex, String name) {
		for (String pair : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
