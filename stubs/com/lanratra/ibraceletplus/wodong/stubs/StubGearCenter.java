/*
 * Stand-in for the vendor's gear center (device authorization server), which can't be had here.
 * A plain HTTP server on 127.0.0.1 that records each request body and refuses every band with 403.
 */
package com.lanratra.ibraceletplus.wodong.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubGearCenter {
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    public StubGearCenter() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + "?"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
    }

    /** The base URL to give the app as the system property server_url. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Each request as path?body. */
    public List<String> getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }
}
