package app.texteditor.editor.langserver.jsonrpc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import qwe.qweqwe.texteditor.AppLog;

/**
 * Generates random request ids and serializes outbound requests to the server.
 * Hands the inbound response to the per-request callback.
 */
public class JsonRpcClient {

    private final Process process;
    private final Random random = new Random();

    private final NotificationHandler notificationHandler;

    /**
     * Key is the {@code requestId}
     * Value is the ResponseCallback that will receive the lsp response
     */
    Map<String, JsonRpcClient.ResponseCallback> listeners = Collections.synchronizedMap(new HashMap<>());

    private BufferedOutputStream output;

    public JsonRpcClient(Process process, NotificationHandler notificationDispatcher) {
        this.process = process;
        this.notificationHandler = notificationDispatcher;
        startReading();
    }

    /**
     * Starts reading on the InputStream
     */
    private void startReading() {
        // Without a process there are no streams, and output stays null.
        if (process == null) {
            return;
        }
        output = new BufferedOutputStream(getProcess().getOutputStream());
        final InputStream inputStream = process.getInputStream();
        // create a background thread to listen for all incoming messages
        new Thread(() -> {
            BufferedInputStream in = new BufferedInputStream(inputStream);
            try {
                // Each message is one header line, a blank line, then the body; only a
                // Content-Length header is expected.
                while (true) {
                    String head = "";
                    char actual;
                    do {
                        int intRead = in.read();
                        if (intRead == -1) {
                            break;
                        }
                        actual = ((char) intRead);
                        head += actual;
                    } while (actual != '\n');
                    // An empty header line, including one read at end of stream, closes the stream
                    // and ends this thread.
                    head = head.replace("\r\n", "");
                    if ("".equals(head)) {
                        AppLog.debug("MyJsonRpcClient", "Stopping server");
                        inputStream.close();
                        return;
                    }
                    AppLog.debug("MyJsonRpcClient", head);
                    // "Content-Length: " is 16 chars, so "Content-Length: 52" gives 52, a byte
                    // count.
                    int length = Integer.parseInt(head.substring("Content-Length: ".length(), head.length()));
                    // These two reads drop the CR LF of the blank line before the body.
                    in.read();
                    in.read();
                    byte[] buffer = new byte[length];
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int received = 0;
                    // read may return fewer bytes than asked, so this loops until length bytes are
                    // collected.
                    while (received < length) {
                        int count = in.read(buffer, 0, length - received);
                        received += count;
                        byteArrayOutputStream.write(buffer, 0, count);
                    }
                    String json = byteArrayOutputStream.toString();
                    // length counts bytes and realLength counts chars, so any multi-byte character
                    // makes realLength smaller.
                    int realLength = json.length();
                    if (realLength < length) {
                        AppLog.warn("MyJsonRpcClient", "BIG PROBLEM: messageLength=" + realLength);
                    }
                    handleMessage(json);
                    AppLog.debug("MyJsonRpcClient", json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        final InputStream errorStream = process.getErrorStream();
        // stderr is drained on its own thread so the server never blocks on a full pipe; each line
        // is logged as a warning.
        new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(errorStream));
            try {
                String line;
                while (null != (line = in.readLine())) {
                    AppLog.warn("MyJsonRpcClient", line);
                }
                errorStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * A message with "method" goes to the notification handler, one with "result" to the listener
     * for its id, which is removed after its callback returns; an "error" only removes the listener.
     * Both run on the reader thread.
     */
    private void handleMessage(String text) {
        try {
            JSONObject message = new JSONObject(text);
            if (message.has("method")) {
                notificationHandler.onNotification(message.getString("method"), message.has("params") ? message.getString("params") : null);
            }
            if (message.has("result")) {
                String id = message.getString("id");
                JsonRpcClient.ResponseCallback listener = listeners.get(id);
                if (listener == null) {
                    throw new Exception("No listener for " + id + " found!");
                } else {
                    listener.onResult(message.getString("result"));
                    listeners.remove(id);
                }
            }
            if (message.has("error")) {
                listeners.remove(message.optString("id"));
            }
        } catch (Exception e) {
            AppLog.warn("MyJsonRpcClient", "problem with: " + text);
            AppLog.warn("MyJsonRpcClient", "trace: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private String nextId() {
        // A non-negative decimal string below Integer.MAX_VALUE.
        return String.valueOf(random.nextInt(Integer.MAX_VALUE));
    }

    /**
     * Write JSON text as LSP
     *
     * @param method the RPC method identifier
     * @param jsonText the payload to transmit to the server
     * @param callback the handler that can receive the reply
     * @return request id, or null if without a callback
     */
    public RequestId send(String method, String jsonText, JsonRpcClient.ResponseCallback callback) {
        try {
            JSONObject json = new JSONObject();
            String id = null;
            // Only requests with a callback get an id and a listener; without one the message is a
            // notification. The listener is stored before writing, so a fast reply finds it.
            if (callback != null) {
                id = nextId();
                listeners.put(id, callback);
                json.put("id", id);
            }
            json.put("jsonrpc", "2.0");
            json.put("method", method);
            // jsonText must be a JSON object; anything else throws here and send returns null.
            json.put("params", new JSONObject(jsonText));
            String jsonString = json.toString();
            // Content-Length counts the bytes of getBytes, not chars: the 7-byte body {"a":1}
            // gives "Content-Length: 7".
            String text = String.format("Content-Length: %d\r\nContent-Type: application/vscode-jsonrpc;charset=utf8\r\n\r\n%s",
                    jsonString.getBytes().length, jsonString);
            output.write(text.getBytes());
            AppLog.debug("MyJsonRpcClient", "writed value:\n\n" + text + "\n\n");
            output.flush();
            if (id == null) {
                return null;
            }
            return new RequestId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Process getProcess() {
        return process;
    }

    /**
     * Receive the server's response to a particular request
     */
    public interface ResponseCallback {

        /**
         * Raw JSON of the response result
         */
        void onResult(String value);
    }

    /**
     * Receive a server-initiated message
     */
    public interface NotificationHandler {

        /**
         * @param method the RPC method identifier
         * @param jsonText the payload from the server
         */
        void onNotification(String method, String jsonText);
    }

    /**
     * Forgets a pending request; a later result with that id is logged as having no listener.
     */
    protected void removeListener(String requestId) {
        listeners.remove(requestId);
    }
}
