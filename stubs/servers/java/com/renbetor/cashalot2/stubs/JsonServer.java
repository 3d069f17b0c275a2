/*
 * Stand-in server base (stubs/): the app's game servers can't be had here, so DemoServer and
 * MoneyServer answer their APIs on 127.0.0.1 through OkHttp's MockWebServer and Gson.
 */
package com.renbetor.cashalot2.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public abstract class JsonServer {
//============================================================================================
    /** An answer other than 200: its status and message. */
    protected static class Failure extends RuntimeException {
        final int status;
        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
    //========================================================================================
    protected static final Gson GSON = new Gson();
    /** Kept, so that its level stays: MockWebServer logs every request otherwise. */
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    static {
        LOG.setLevel(Level.WARNING);
    }
    private final MockWebServer _server = new MockWebServer();
    //========================================================================================
    protected JsonServer() {
        _server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return _serve(request);
            }
        });
        try {
            // Port 0 lets the system choose a free port, so url() differs for each instance and
            // the app must be pointed at it.
            _server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
    //========================================================================================
    public String url() {
        return "http://127.0.0.1:" + _server.getPort();
    }
    public void stop() {
        try {
            _server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
    //========================================================================================
    /** The answer to one request: a JSON object, or a byte[] sent as it is. */
    protected abstract Object answer(String method, String path, RecordedRequest request, JsonObject body);
    //========================================================================================
    private synchronized MockResponse _serve(RecordedRequest request) {
        MockResponse response = new MockResponse();
        try {
            JsonObject body = "POST".equals(request.getMethod())
                    ? GSON.fromJson(request.getBody().readUtf8(), JsonObject.class) : null;
            String path = request.getRequestUrl().encodedPath();
            Object answer = answer(request.getMethod(), path, request, body == null ? new JsonObject() : body);
            if (answer instanceof byte[])
                return response.setHeader("Content-Type", path.endsWith(".png") ? "image/png" : "text/html")
                        .setBody(new okio.Buffer().write((byte[]) answer));
            return response.setHeader("Content-Type", "application/json").setBody(GSON.toJson(answer));
        } catch (Failure f) {
            JsonObject error = new JsonObject();
            error.addProperty("message", f.getMessage());
            return response.setResponseCode(f.status).setBody(GSON.toJson(error));
        } catch (RuntimeException e) {
            // Any other runtime error, such as a malformed body or a bad number, gets a fixed 400
            // with the same message.
            return response.setResponseCode(400).setBody("{\"message\":\"bad request\"}");
        }
    }
    //========================================================================================
    protected static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }
//============================================================================================
}
