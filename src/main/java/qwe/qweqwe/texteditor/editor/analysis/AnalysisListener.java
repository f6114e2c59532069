/*
 * Callbacks for an analysis panel: analysis start and finish, clearing errors or selecting one by
 * index, refresh requests, and the panel being shown or hidden.
 */
package qwe.qweqwe.texteditor.editor.analysis;

public interface AnalysisListener {


    void onAnalysisStarted();
    void onAnalysisFinished();

    void onErrorsCleared();
    void onErrorSelected(int itemIndex);

    void onRefreshRequested();

    void onShown();
    void onHidden();
}
