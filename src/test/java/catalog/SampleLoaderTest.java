/*
 * Writes each malformed catalog text to a fresh temporary file and passes its path to
 * SampleLoader.load, expecting a JSONException every time.
 */
package catalog;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A catalog that is not the expected JSON is refused, not read as an empty or partial list. */
public class SampleLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void load(String json) throws Exception {
        // Each call gets its own new file from the rule, so no test sees another test's catalog.
        File file = folder.newFile();
        FileUtils.write(file, json);
        SampleLoader.load(null, file.getPath());
    }

    @Test(expected = JSONException.class)
    public void textThatIsNotJsonIsRefused() throws Exception {
        // The samples array and the outer array are never closed, so the text is not valid JSON at
        // all.
        load("[{\"title\": \"Java basics\", \"samples\": [");
    }

    @Test(expected = JSONException.class)
    public void libraryWithoutSamplesIsRefused() throws Exception {
        // Valid JSON, but the library entry has no samples key.
        load("[{\"title\": \"Java basics\", \"premium\": false}]");
    }

    @Test(expected = JSONException.class)
    public void sampleWithoutCodeIsRefused() throws Exception {
        // The samples list is present, but its one entry has no code key.
        load("[{\"title\": \"Java basics\", \"samples\": [{\"title\": \"Hello, world\"}]}]");
    }
}
