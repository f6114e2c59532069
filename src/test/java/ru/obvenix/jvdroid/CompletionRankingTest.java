/*
 * Checks the order in which JavaLanguageServer.filterCompletions returns completion items for a
 * typed prefix, using items built from plain label strings. A new server is built from a set-up
 * JvActivity before each test and stopped after it. Results are compared by label only.
 */
package ru.obvenix.jvdroid;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qwe.qweqwe.texteditor.editor.langserver.models.CompletionItem;
import qwe.qweqwe.texteditor.editor.langserver.models.CompletionList;

/**
 * The order in which JavaLanguageServer shows the server's completions.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletionRankingTest {
    private JavaLanguageServer server;

    @Before
    public void start() {
        server = new JavaLanguageServer(Robolectric.buildActivity(JvActivity.class).setup().get());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Labels of the items as ranked for the prefix; each label is "insertText" or "insertText - rest".
     */
    private List<String> ranked(String prefix, String... labels) {
        CompletionList list = new CompletionList();
        list.items = new CompletionItem[labels.length];
        for (int i = 0; i < labels.length; i++) {
            list.items[i] = new CompletionItem();
            list.items[i].label = labels[i];
            // insertText is the label up to the first space or opening parenthesis. For example,
            // indexOf(String) : int gives indexOf, and Integer - java.lang gives Integer.
            list.items[i].insertText = labels[i].split("[ (]")[0];
        }
        List<String> result = new ArrayList<>();
        for (CompletionItem item : server.filterCompletions(prefix, list).items) {
            result.add(item.label);
        }
        return result;
    }

    @Test
    public void exactCasePrefixThenKeywordsThenErrorsLast() {
        // With prefix in, the lowercase matches int and indexOf come before Integer, and
        // InternalError comes last even though it was given first.
        assertEquals(List.of("int", "indexOf(String) : int", "Integer - java.lang", "InternalError - java.lang"),
                ranked("in", "InternalError - java.lang", "Integer - java.lang", "indexOf(String) : int", "int"));
    }

    @Test
    public void commonPackagesFirstInternalOnesLastAndDuplicatesAfterAll() {
        // The java.util names lead and the com.sun.javafx name follows. The second List, whose
        // insertText repeats an earlier one, goes after all the others.
        assertEquals(List.of("List - java.util", "ListResourceBundle - java.util", "ListView - com.sun.javafx", "List - java.awt"),
                ranked("List", "ListView - com.sun.javafx", "List - java.awt", "ListResourceBundle - java.util", "List - java.util"));
    }
}
