/*
 * Replacement for the catalog web service, which can't be had here: it answers the entity query
 * that the API browser posts, from a catalog file, behind HTTP Basic authentication.
 *
 * Usage: CatalogServer <catalog.json> <port> <user> <password>
 */
package stubs.catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonException;
import javax.json.JsonObject;

public class CatalogServer {

	public static final String PATH = "/com.ibm.etools.ad.catalog/cat/entity/retrieveEntity"; //$NON-NLS-1$

	public static void main(String[] args) throws IOException {
		if (args.length != 4) {
			System.err.println("usage: CatalogServer <catalog.json> <port> <user> <password>"); //$NON-NLS-1$
			System.exit(2);
		}
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
		System.out.println("catalog server on http://localhost:" + server.getAddress().getPort() + PATH); //$NON-NLS-1$
	}

	/**
	 * @param port
	 *            the port on the loopback address, 0 for a free one
	 */
	public static HttpServer start(File catalog, int port, String user, String password) throws IOException {
		String credentials = "Basic " //$NON-NLS-1$
				+ Base64.getEncoder().encodeToString((user + ':' + password).getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, exchange -> {
			try {
				if (!"POST".equals(exchange.getRequestMethod())) { //$NON-NLS-1$
					send(exchange, 405, "{}"); //$NON-NLS-1$
				} else if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) { //$NON-NLS-1$
					exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"catalog\""); //$NON-NLS-1$ //$NON-NLS-2$
					send(exchange, 401, "{}"); //$NON-NLS-1$
				} else {
					send(exchange, 200, answer(catalog, exchange.getRequestBody()));
				}
			} catch (JsonException | ClassCastException | NullPointerException | IndexOutOfBoundsException e) {
				send(exchange, 400, "{\"error\":" + Json.createValue(String.valueOf(e.getMessage())) + "}"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
		server.start();
		return server;
	}

	/**
	 * The entities of the catalog whose entityData.zOSC.zoscId contains the value of the
	 * request's entityCriteria.zOSC.zoscId ([value, "contains"]).
	 */
	private static String answer(File catalog, InputStream request) throws IOException {
		JsonArray criterion = Json.createReader(request).readObject().getJsonObject("entityCriteria") //$NON-NLS-1$
				.getJsonObject("zOSC").getJsonArray("zoscId"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!"contains".equals(criterion.getString(1))) { //$NON-NLS-1$
			throw new JsonException("unknown operator " + criterion.getString(1)); //$NON-NLS-1$
		}
		JsonArrayBuilder found = Json.createArrayBuilder();
		try (InputStream in = new FileInputStream(catalog)) {
			for (JsonObject entity : Json.createReader(in).readArray().getValuesAs(JsonObject.class)) {
				JsonObject data = entity.getJsonObject("entityData"); //$NON-NLS-1$
				JsonObject zosc = data != null ? data.getJsonObject("zOSC") : null; //$NON-NLS-1$
				if (zosc != null && zosc.getString("zoscId", "").contains(criterion.getString(0))) { //$NON-NLS-1$ //$NON-NLS-2$
					found.add(entity);
				}
			}
		}
		JsonObject result = Json.createObjectBuilder().add("entities", found).build(); //$NON-NLS-1$
		return Json.createObjectBuilder().add("results", Json.createArrayBuilder().add(result)).build().toString(); //$NON-NLS-1$
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
