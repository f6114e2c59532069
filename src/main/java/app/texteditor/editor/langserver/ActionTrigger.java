/*
 * Wraps a callback so that each call to fire runs its onTriggered once, on the calling thread.
 */
package app.texteditor.editor.langserver;

public class ActionTrigger {

    interface Callback {
        void onTriggered();
    }

    private final Callback callback;

    ActionTrigger(Callback callback) {
        this.callback = callback;
    }

    void fire() {
        callback.onTriggered();
    }

}
