/*
 * The diagnostics published for the document with the given URI.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class PublishDiagnosticsParams {
    public String uri;
    public Diagnostic[] diagnostics;
}
