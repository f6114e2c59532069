/*
 * Stand-in for the Eclipse JDT language server, which is not served. A small LSP server over
 * stdin/stdout with Content-Length framing that works on the text it is sent: diagnostics from
 * javax.tools for Java documents, completions (keywords, names in the file, members of JDK classes
 * and of variables of those types by reflection), import fixes as code actions, and signatures as
 * hover, with the doc comment from the JDK sources in lib/src.zip once they are installed. Run as
 * java -jar <jar> -configuration <dir> -data <dir>; -data names the app's folder that holds lib/.
 */
package langserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.source.util.JavacTask;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.module.ModuleDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

public class Main {

    static final List<String> KEYWORDS = Arrays.asList(("abstract assert boolean break byte case catch char class"
            + " continue default do double else enum extends final finally float for if implements import instanceof"
            + " int interface long native new package private protected public return short static super switch"
            + " synchronized this throw throws transient try var void volatile while true false null").split(" "));
    /**
     * Keywords that may stand before a declared name.
     */
    static final List<String> DECLARERS = Arrays.asList("boolean byte char class double enum float int interface long short var void".split(" "));
    static final Pattern WORD = Pattern.compile("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*");
    /**
     * The JDK sources (module/package/Class.java entries) that the app's docs download puts in lib/.
     */
    static File sources = new File("lib/src.zip");

    final Gson gson = new GsonBuilder().serializeNulls().create();
    /**
     * Latest text per document URI.
     */
    final Map<String, String> docs = new ConcurrentHashMap<>();
    /**
     * Compiles off the reading thread, so completions are answered while a check runs.
     */
    final ExecutorService checker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    });
    final OutputStream out;
    /**
     * Workspace folder: its src/main/java and itself are the source path of a check.
     */
    volatile String root = ".";

    Main(OutputStream out) {
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        // Only -data is read, and only to find lib/src.zip; the JDT server takes -data as its
        // workspace folder and -configuration as its configuration area, and -configuration is
        // ignored here.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-data")) {
                sources = new File(args[i + 1], "lib/src.zip");
            }
        }
        OutputStream out = new FileOutputStream(FileDescriptor.out);
        // stdout carries the protocol only
        System.setOut(System.err);
        new Main(out).serve(System.in);
    }

    /**
     * Answers every request in order until exit or the end of input.
     */
    void serve(InputStream in) throws IOException {
        status("Starting", "Init...");
        status("Starting", "Main thread launched");
        for (int length; (length = readHeaders(in)) >= 0; ) {
            JsonObject message = JsonParser.parseString(new String(in.readNBytes(length), StandardCharsets.UTF_8)).getAsJsonObject();
            String method = message.get("method").getAsString();
            if ("exit".equals(method)) {
                return;
            }
            Object result = null;
            try {
                JsonElement params = message.get("params");
                result = handle(method, params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (message.has("id")) {
                send(map("jsonrpc", "2.0", "id", message.get("id"), "result", result));
            }
        }
    }

    /**
     * Reads the header lines up to the blank one; gives the Content-Length, or -1 at the end.
     */
    static int readHeaders(InputStream in) throws IOException {
        int length = -1;
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') {
                if (line.length() == 0) {
                    return length;
                }
                if (line.toString().startsWith("Content-Length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
                line.setLength(0);
            } else if (c != '\r') {
                line.append((char) c);
            }
        }
        return -1;
    }

    Object handle(String method, JsonObject p) {
        switch (method) {
            case "initialize":
                if (p.has("rootPath") && !p.get("rootPath").isJsonNull()) {
                    root = p.get("rootPath").getAsString();
                }
                // Sync kind 1 makes the client send the whole text on every change, which
                // didChange below relies on by keeping only the last change; the JDT server offers
                // incremental sync (kind 2) instead.
                return map("capabilities", map("textDocumentSync", 1, "hoverProvider", true, "codeActionProvider", true,
                        "completionProvider", map("triggerCharacters", List.of("."))));
            case "textDocument/didOpen":
                check(uri(p), p.getAsJsonObject("textDocument").get("text").getAsString());
                break;
            case "textDocument/didChange":
                JsonArray changes = p.getAsJsonArray("contentChanges");
                check(uri(p), changes.get(changes.size() - 1).getAsJsonObject().get("text").getAsString());
                break;
            case "textDocument/didClose":
                docs.remove(uri(p));
                break;
            case "workspace/didChangeWorkspaceFolders":
                for (JsonElement folder : p.getAsJsonObject("event").getAsJsonArray("added")) {
                    root = new File(URI.create(folder.getAsJsonObject().get("uri").getAsString())).getPath();
                }
                break;
            case "textDocument/completion":
                return map("isIncomplete", false, "items", complete(text(p), offset(text(p), p.getAsJsonObject("position"))));
            case "textDocument/codeAction":
                return codeActions(uri(p), p.getAsJsonObject("context").getAsJsonArray("diagnostics"));
            case "textDocument/hover":
                return map("contents", hover(text(p), offset(text(p), p.getAsJsonObject("position"))));
        }
        // initialized, shutdown, and $/cancelRequest: requests are answered in order, so none is
        // pending when a cancel arrives.
        return null;
    }

    /**
     * Stores the text and queues its check; a check whose text is no longer the latest is skipped.
     */
    void check(String uri, String text) {
        docs.put(uri, text);
        checker.execute(() -> {
            if (docs.get(uri) != text) {
                return;
            }
            try {
                notify("textDocument/publishDiagnostics", map("uri", uri, "diagnostics", diagnose(uri, text)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Compiles the text of a Java document in memory (parse, attribute, flow; no class files) and
     * reports its own errors (severity 1) and warnings (2) with zero-based positions, each message
     * on one line. Other documents have none.
     */
    List<Object> diagnose(String uri, String text) throws IOException {
        if (!uri.endsWith(".java")) {
            return List.of();
        }
        DiagnosticCollector<JavaFileObject> collector = new DiagnosticCollector<>();
        JavaFileObject source = new SimpleJavaFileObject(URI.create(uri), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return text;
            }
        };
        // Only root is the class path, so jars a Maven project depends on are not seen and their
        // types are reported missing; the JDT server imports the project's build and puts its
        // dependencies on the class path.
        String sourcePath = root + "/src/main/java" + File.pathSeparator + root;
        ((JavacTask) ToolProvider.getSystemJavaCompiler().getTask(null, null, collector,
                List.of("-proc:none", "-classpath", root, "-sourcepath", sourcePath), null, List.of(source))).analyze();
        List<Object> result = new ArrayList<>();
        for (Diagnostic<? extends JavaFileObject> d : collector.getDiagnostics()) {
            int severity = d.getKind() == Diagnostic.Kind.ERROR ? 1
                    : d.getKind() == Diagnostic.Kind.WARNING || d.getKind() == Diagnostic.Kind.MANDATORY_WARNING ? 2 : 0;
            if (severity > 0 && d.getSource() == source) {
                long start = d.getStartPosition() < 0 ? d.getPosition() : d.getStartPosition();
                long end = d.getEndPosition() < 0 ? start : d.getEndPosition();
                // "cannot find symbol\n  symbol: class List\n  location: ..." gives "cannot find symbol: class List"
                String[] lines = d.getMessage(null).split("\n");
                StringJoiner message = new StringJoiner(", ", lines.length > 1 ? lines[0] + ": " : lines[0], "");
                for (int i = 1; i < lines.length; i++) {
                    if (!lines[i].trim().startsWith("location:")) {
                        message.add(lines[i].trim().replaceFirst("^symbol:\\s*", ""));
                    }
                }
                // code is javac's message key, such as compiler.err.cant.resolve.location, which
                // codeActions matches on; the JDT server sends numeric problem ids here instead.
                result.add(map("range", range(text, (int) start, (int) end), "severity", severity,
                        "code", d.getCode(), "source", "Java", "message", message.toString()));
            }
        }
        return result;
    }

    /**
     * After "Name." the members of that class (or of the fields after it); otherwise keywords and
     * the names in the file. Both start with the word before the cursor, in any case.
     */
    static List<Object> complete(String text, int offset) {
        int start = wordStart(text, offset);
        String prefix = text.substring(start, offset);
        List<Object> items = new ArrayList<>();
        if (start > 0 && text.charAt(start - 1) == '.') {
            Owner owner = owner(text, start - 1);
            for (Member member : owner == null ? List.<Member>of() : owner.members()) {
                if (startsWith(member.getName(), prefix)) {
                    items.add(item(member));
                }
            }
            return items;
        }
        for (String keyword : KEYWORDS) {
            if (startsWith(keyword, prefix)) {
                items.add(map("label", keyword, "insertText", keyword, "kind", 14));
            }
        }
        int end = offset;
        while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) {
            end++;
        }
        // the word being typed is not offered unless it occurs elsewhere
        String rest = text.substring(0, start) + " " + text.substring(end);
        Set<String> names = new LinkedHashSet<>();
        for (Matcher m = WORD.matcher(rest); m.find(); ) {
            String name = m.group();
            if (!KEYWORDS.contains(name) && startsWith(name, prefix) && names.add(name)) {
                // a name followed by '(' is a method
                items.add(map("label", name, "insertText", name, "kind", rest.startsWith("(", m.end()) ? 3 : 6));
            }
        }
        return items;
    }

    /**
     * For each "cannot find symbol" diagnostic, one import fix per public JDK class of that name;
     * the command ends in the diagnostic's index.
     */
    List<Object> codeActions(String uri, JsonArray diagnostics) {
        String text = docs.getOrDefault(uri, "");
        int at = 0;
        for (Matcher m = Pattern.compile("(?m)^\\s*(package|import)\\b.*\\n").matcher(text); m.find(); ) {
            at = m.end();
        }
        List<Object> actions = new ArrayList<>();
        for (int i = 0; i < diagnostics.size(); i++) {
            JsonObject d = diagnostics.get(i).getAsJsonObject();
            if (!d.has("code") || !d.get("code").getAsString().startsWith("compiler.err.cant.resolve")) {
                continue;
            }
            JsonObject range = d.getAsJsonObject("range");
            String name = text.substring(offset(text, range.getAsJsonObject("start")), offset(text, range.getAsJsonObject("end")));
            for (String pkg : packagesOf(name)) {
                Object edit = map("range", range(text, at, at), "newText", "import " + pkg + "." + name + ";\n");
                // The JDT server's command is plain java.apply.workspaceEdit; here a slash and the
                // diagnostic's index follow it.
                actions.add(map("title", "Import '" + name + "' (" + pkg + ")", "command", "java.apply.workspaceEdit/" + i,
                        "arguments", List.of(map("changes", map(uri, List.of(edit))))));
            }
        }
        return actions;
    }

    /**
     * Signatures of the members named at the cursor after "Name.", else the class of that name,
     * else the line that declares the name in the file. A JDK class or member also gets its doc
     * comment when the sources are there.
     */
    static List<Object> hover(String text, int offset) {
        int start = wordStart(text, offset);
        int end = offset;
        while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) {
            end++;
        }
        String name = text.substring(start, end);
        List<Object> contents = new ArrayList<>();
        Owner owner = start > 0 && text.charAt(start - 1) == '.' ? owner(text, start - 1) : null;
        if (owner != null) {
            for (Member member : owner.members()) {
                if (member.getName().equals(name)) {
                    contents.add(map("language", "java", "value", member instanceof Field f ? f.toGenericString()
                            : ((Method) member).toGenericString()));
                }
            }
            if (!contents.isEmpty()) {
                contents.add(doc(owner.type(), "\\b" + Pattern.quote(name) + "\\s*[(=;]"));
            }
        } else if (!name.isEmpty()) {
            Class<?> type = resolve(text, name);
            if (type != null) {
                contents.add(map("language", "java", "value", type.toGenericString()));
                contents.add(doc(type, "\\b(class|interface|enum|record)\\s+" + Pattern.quote(type.getSimpleName()) + "\\b"));
            } else {
                Matcher m = declaration(text, name);
                if (m != null) {
                    int lineEnd = text.indexOf('\n', m.end());
                    String line = text.substring(text.lastIndexOf('\n', m.start()) + 1, lineEnd < 0 ? text.length() : lineEnd);
                    contents.add(map("language", "java", "value", line.trim()));
                }
            }
        }
        contents.remove(null);
        return contents;
    }

    /**
     * Where the file declares the name: group 1 is its type. Null when it declares none.
     */
    static Matcher declaration(String text, String name) {
        Matcher m = Pattern.compile("([\\w$<>\\[\\],]+)\\s+" + Pattern.quote(name) + "\\b").matcher(text);
        while (m.find()) {
            if (!KEYWORDS.contains(m.group(1)) || DECLARERS.contains(m.group(1))) {
                return m;
            }
        }
        return null;
    }

    /**
     * The doc comment just before the first declaration that matches, in the type's source file in
     * the JDK sources, as plain text; null without the sources or a comment.
     */
    static String doc(Class<?> type, String declared) {
        Class<?> top = type;
        while (top.getEnclosingClass() != null) {
            top = top.getEnclosingClass();
        }
        if (!sources.isFile() || !type.getModule().isNamed()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(sources)) {
            ZipEntry entry = zip.getEntry(type.getModule().getName() + "/" + top.getName().replace('.', '/') + ".java");
            if (entry == null) {
                return null;
            }
            String source = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            for (Matcher m = Pattern.compile(declared).matcher(source); m.find(); ) {
                int end = source.lastIndexOf("*/", m.start());
                int start = source.lastIndexOf("/**", end);
                // only modifiers, annotations and the type stand between the comment and the name
                if (start >= 0 && source.substring(end + 2, m.start()).matches("[^;{}]*")) {
                    String comment = source.substring(start + 3, end).replaceAll("(?m)^\\s*\\*", "")
                            .split("(?m)^\\s*@\\w")[0]
                            .replaceAll("\\{@link(plain)?\\s+[^\\s}]+\\s+([^}]+)}", "$2")
                            .replaceAll("\\{@\\w+\\s+([^}]*)}", "$1")
                            .replaceAll("<[^>]*>", "")
                            .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                    return comment.replaceAll("\\s+", " ").trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A class and whether only its static members apply.
     */
    record Owner(Class<?> type, boolean statics) {
        List<Member> members() {
            List<Member> members = new ArrayList<>(Arrays.asList(type.getFields()));
            members.addAll(Arrays.asList(type.getMethods()));
            members.removeIf(m -> Modifier.isStatic(m.getModifiers()) != statics);
            return members;
        }
    }

    /**
     * The type of the dotted names that end at dot: a class name or a variable the file declares,
     * then public fields.
     */
    static Owner owner(String text, int dot) {
        int start = dot;
        while (start > 0 && (Character.isJavaIdentifierPart(text.charAt(start - 1)) || text.charAt(start - 1) == '.')) {
            start--;
        }
        String[] names = text.substring(start, dot).split("\\.");
        Class<?> type = resolve(text, names[0]);
        boolean statics = names.length == 1;
        if (type == null) {
            Matcher variable = declaration(text, names[0]);
            type = variable == null ? null : resolve(text, variable.group(1).replaceFirst("<.*", ""));
            statics = false;
        }
        if (type == null) {
            return null;
        }
        try {
            for (int i = 1; i < names.length; i++) {
                type = type.getField(names[i]).getType();
            }
        } catch (NoSuchFieldException e) {
            return null;
        }
        return new Owner(type, statics);
    }

    /**
     * A simple class name through the file's imports, then java.lang, java.util and java.io.
     */
    static Class<?> resolve(String text, String name) {
        List<String> packages = new ArrayList<>();
        Pattern imports = Pattern.compile("(?m)^\\s*import\\s+([\\w.]+)\\.(\\*|" + Pattern.quote(name) + ")\\s*;");
        for (Matcher m = imports.matcher(text); m.find(); ) {
            packages.add(m.group(1));
        }
        packages.addAll(List.of("java.lang", "java.util", "java.io"));
        for (String pkg : packages) {
            Class<?> type = load(pkg + "." + name);
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    /**
     * The exported JDK packages that hold a public class of this name.
     */
    static List<String> packagesOf(String name) {
        List<String> packages = new ArrayList<>();
        for (Module module : ModuleLayer.boot().modules()) {
            for (ModuleDescriptor.Exports exports : module.getDescriptor().exports()) {
                if (!exports.isQualified() && load(exports.source() + "." + name) != null) {
                    packages.add(exports.source());
                }
            }
        }
        return packages;
    }

    static Class<?> load(String className) {
        try {
            // Only classes the server's own system class loader can load are found, so types from
            // the workspace never get completions, hovers or import fixes; the JDT server resolves
            // them from the project.
            Class<?> type = Class.forName(className, false, ClassLoader.getSystemClassLoader());
            return Modifier.isPublic(type.getModifiers()) ? type : null;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    static Map<String, Object> item(Member member) {
        if (member instanceof Field field) {
            return map("label", field.getName() + " : " + field.getType().getSimpleName(), "insertText", field.getName(), "kind", 5);
        }
        Method method = (Method) member;
        StringJoiner label = new StringJoiner(", ", method.getName() + "(", ") : " + method.getReturnType().getSimpleName());
        for (Class<?> parameter : method.getParameterTypes()) {
            label.add(parameter.getSimpleName());
        }
        return map("label", label.toString(), "insertText", method.getName(), "kind", 3);
    }

    static int wordStart(String text, int offset) {
        while (offset > 0 && Character.isJavaIdentifierPart(text.charAt(offset - 1))) {
            offset--;
        }
        return offset;
    }

    static boolean startsWith(String name, String prefix) {
        return name.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    static int offset(String text, JsonObject position) {
        int at = 0;
        for (int line = position.get("line").getAsInt(); line > 0; line--) {
            int next = text.indexOf('\n', at);
            if (next < 0) {
                return text.length();
            }
            at = next + 1;
        }
        return Math.min(at + position.get("character").getAsInt(), text.length());
    }

    static Map<String, Object> range(String text, int start, int end) {
        return map("start", position(text, start), "end", position(text, end));
    }

    static Map<String, Object> position(String text, int offset) {
        offset = Math.max(0, Math.min(offset, text.length()));
        int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
        int line = 0;
        for (int i = 0; i < lineStart; i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return map("line", line, "character", offset - lineStart);
    }

    static String uri(JsonObject params) {
        return params.getAsJsonObject("textDocument").get("uri").getAsString();
    }

    String text(JsonObject params) {
        return docs.getOrDefault(uri(params), "");
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    void status(String type, String message) throws IOException {
        notify("language/status", map("type", type, "message", message));
    }

    void notify(String method, Object params) throws IOException {
        send(map("jsonrpc", "2.0", "method", method, "params", params));
    }

    /**
     * One Content-Length header (the client reads exactly one), counted in UTF-8 bytes.
     */
    synchronized void send(Object message) throws IOException {
        byte[] body = gson.toJson(message).getBytes(StandardCharsets.UTF_8);
        out.write(("Content-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
