// Stands in for a download helper library: fetches url into dest through PostQuery.
package download;

import java.io.File;
import java.io.IOException;

import net.PostQuery;

public class HttpFetcher {
    public void fetch(String url, File dest, PostQuery.ProgressListener listener) throws IOException {
        PostQuery.getFile(url, dest, listener);
    }
}
