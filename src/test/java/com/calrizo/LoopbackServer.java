package com.calrizo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A loopback HTTP server standing in for the ad server: records each request, answers "ok". */
public class LoopbackServer implements AutoCloseable {

    public static class Hit {
        public final String path;
        public final Headers headers;
        public final String body;

        Hit(String path, Headers headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    public final List<Hit> hits = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            hits.add(new Hit(exchange.getRequestURI().toString(), exchange.getRequestHeaders(), body));
            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public long count(String path) {
        return hits.stream().filter(hit -> hit.path.equals(path)).count();
    }

    /** Waits (running the main looper) until the path has been requested, at most 5 s. */
    public boolean await(String path) throws InterruptedException {
        for (int i = 0; i < 100 && count(path) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return count(path) > 0;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
