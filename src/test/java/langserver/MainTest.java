package langserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static langserver.Main.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The server as the app runs it: a real process spoken to over its stdin and stdout.
 */
public class MainTest {
    private static final String URI = "file:///tmp/demo/A.java";
    private final BlockingQueue<JsonObject> messages = new LinkedBlockingQueue<>();
    private Process server;

    @Before
    public void start() throws IOException {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "langserver.Main", "-configuration", "c", "-data", "d").start();
        InputStream in = server.getInputStream();
        new Thread(() -> {
            try {
                for (int length; (length = Main.readHeaders(in)) >= 0; ) {
                    messages.add(JsonParser.parseString(new String(in.readNBytes(length), UTF_8)).getAsJsonObject());
                }
            } catch (IOException ignored) {
            }
        }).start();
    }

    @After
    public void stop() {
        server.destroy();
    }

    private void send(String method, String id, Object params) throws IOException {
        Map<String, Object> message = map("jsonrpc", "2.0", "method", method, "params", params);
        if (id != null) {
            message.put("id", id);
        }
        byte[] body = new Gson().toJson(message).getBytes(UTF_8);
        OutputStream out = server.getOutputStream();
        out.write(("Content-Length: " + body.length + "\r\nContent-Type: application/vscode-jsonrpc\r\n\r\n").getBytes(UTF_8));
        out.write(body);
        out.flush();
    }

    /**
     * The next notification with this method or the response with this id.
     */
    private JsonObject next(String methodOrId) throws InterruptedException {
        for (JsonObject m; (m = messages.poll(30, SECONDS)) != null; ) {
            if (methodOrId.equals((m.has("method") ? m.get("method") : m.get("id")).getAsString())) {
                return m;
            }
        }
        throw new AssertionError("no " + methodOrId);
    }

    private JsonArray open(String text) throws Exception {
        send("textDocument/didOpen", null, map("textDocument", map("uri", URI, "languageId", "java", "version", 0, "text", text)));
        return next("textDocument/publishDiagnostics").getAsJsonObject("params").getAsJsonArray("diagnostics");
    }

    private JsonElement request(String method, String id, int line, int character) throws Exception {
        send(method, id, map("textDocument", map("uri", URI), "position", map("line", line, "character", character)));
        return next(id).get("result");
    }

    private static List<String> values(JsonArray array, String key) {
        List<String> values = new ArrayList<>();
        array.forEach(e -> values.add(e.getAsJsonObject().get(key).getAsString()));
        return values;
    }

    @Test
    public void statusInitializeAndExit() throws Exception {
        JsonObject first = messages.poll(30, SECONDS);
        assertEquals("language/status", first.get("method").getAsString());
        assertEquals("Starting", first.getAsJsonObject("params").get("type").getAsString());
        assertEquals("Main thread launched", next("language/status").getAsJsonObject("params").get("message").getAsString());
        send("initialize", "1", map("processId", 0, "rootPath", "/tmp/demo"));
        assertEquals("[\".\"]", next("1").getAsJsonObject("result").getAsJsonObject("capabilities")
                .getAsJsonObject("completionProvider").get("triggerCharacters").toString());
        send("shutdown", "2", map());
        assertTrue(next("2").get("result").isJsonNull());
        send("exit", null, map());
        assertEquals(0, server.waitFor());
    }

    @Test
    public void diagnosticsOfMissingImportSyntaxErrorAndWarning() throws Exception {
        JsonArray diagnostics = open("class A {\n  List<String> a;\n  Object o = new Integer(1);\n}\n");
        JsonObject missing = diagnostics.get(0).getAsJsonObject();
        assertEquals(1, missing.get("severity").getAsInt());
        assertEquals("{\"start\":{\"line\":1,\"character\":2},\"end\":{\"line\":1,\"character\":6}}", missing.get("range").toString());
        assertEquals(2, diagnostics.get(1).getAsJsonObject().get("severity").getAsInt());
        send("textDocument/didChange", null, map("textDocument", map("uri", URI, "version", 1),
                "contentChanges", List.of(map("text", "class A { int x = 1 }"))));
        JsonObject syntax = next("textDocument/publishDiagnostics").getAsJsonObject("params").getAsJsonArray("diagnostics").get(0).getAsJsonObject();
        assertEquals("';' expected", syntax.get("message").getAsString());
        assertEquals("{\"line\":0,\"character\":19}", syntax.getAsJsonObject("range").get("start").toString());
    }

    @Test
    public void importFixPointsAtTheIndexOfItsDiagnostic() throws Exception {
        JsonArray diagnostics = open("package demo;\nclass A {\n  Foo f;\n  List<String> a;\n}\n");
        JsonArray sent = new JsonArray();
        sent.add(diagnostics.get(1)); // List
        sent.add(diagnostics.get(0)); // Foo, which has no fix
        send("textDocument/codeAction", "3", map("textDocument", map("uri", URI), "context", map("diagnostics", sent)));
        JsonArray actions = next("3").getAsJsonArray("result");
        assertTrue(values(actions, "title").contains("Import 'List' (java.util)"));
        assertEquals(List.of("java.apply.workspaceEdit/0"), values(actions, "command").stream().distinct().toList());
        JsonObject edit = actions.get(values(actions, "title").indexOf("Import 'List' (java.util)")).getAsJsonObject()
                .getAsJsonArray("arguments").get(0).getAsJsonObject().getAsJsonObject("changes").getAsJsonArray(URI).get(0).getAsJsonObject();
        assertEquals("import java.util.List;\n", edit.get("newText").getAsString());
        assertEquals("{\"line\":1,\"character\":0}", edit.getAsJsonObject("range").get("end").toString());
    }

    @Test
    public void completionOfSystemOffersOut() throws Exception {
        open("class A {\n  void f() {\n    System.\n  }\n}\n");
        JsonArray items = request("textDocument/completion", "4", 2, 11).getAsJsonObject().getAsJsonArray("items");
        assertTrue(values(items, "label").contains("out : PrintStream"));
        int exit = values(items, "insertText").indexOf("exit");
        assertEquals("exit(int) : void", values(items, "label").get(exit));
        assertEquals("3", values(items, "kind").get(exit));
    }

    @Test
    public void completionOffersKeywordsAndOtherNamesOfTheFile() throws Exception {
        open("class A {\n  int größe() { return 0; }\n  int grün = gr\n}\n");
        JsonArray items = request("textDocument/completion", "5", 2, 15).getAsJsonObject().getAsJsonArray("items");
        assertEquals(List.of("größe", "grün"), values(items, "label"));
        assertEquals(List.of("3", "6"), values(items, "kind"));
        items = request("textDocument/completion", "6", 2, 4).getAsJsonObject().getAsJsonArray("items");
        assertEquals(List.of("instanceof", "int", "interface"), values(items, "label"));
    }

    @Test
    public void hoverShowsClassAndMemberSignatures() throws Exception {
        open("class A {\n  void f() {\n    System.out.println(1);\n  }\n}\n");
        JsonArray contents = request("textDocument/hover", "7", 2, 6).getAsJsonObject().getAsJsonArray("contents");
        assertEquals(List.of("public final class java.lang.System"), values(contents, "value"));
        contents = request("textDocument/hover", "8", 2, 17).getAsJsonObject().getAsJsonArray("contents");
        assertTrue(values(contents, "value").contains("public void java.io.PrintStream.println(int)"));
    }
}
