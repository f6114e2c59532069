/*
 * Request parameters naming, by id, the request to be cancelled.
 */
package qwe.qweqwe.texteditor.editor.langserver.models;

public class CancelParams {
    String id;

    public CancelParams(String id) {
        this.id = id;
    }
}
