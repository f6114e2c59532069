/*
 * Builds the samples catalog in memory. load opens the source and reads it whole as UTF-8 text. It
 * parses a JSON array and turns each entry into a LibraryItem that holds its Sample objects. Any
 * I/O or JSON error propagates out of load, so the caller gets either the full list or an
 * exception, never part of a catalog.
 */
package catalog;

import android.content.Context;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import catalog.model.LibraryItem;
import catalog.model.Sample;

/**
 * Reads the samples catalog: a JSON array of libraries
 * ({"title", "description", "premium", "samples": [{"title", "description", "language", "code"}]})
 * from an "assets://" URL, another URL (http, file) or a file path.
 */
public class SampleLoader {
    private static final String ASSETS = "assets://";

    public static ArrayList<LibraryItem> load(Context context, String url) throws IOException, JSONException {
        JSONArray libraries;
        try (InputStream in = url.startsWith(ASSETS) ? context.getAssets().open(url.substring(ASSETS.length()))
                : url.contains("://") ? new URL(url).openStream() : new FileInputStream(url)) {
            // The try block closes the stream before the entries are converted, so conversion
            // works only on the parsed array.
            libraries = new JSONArray(IOUtils.toString(in, "UTF-8"));
        }
        ArrayList<LibraryItem> result = new ArrayList<>();
        for (int i = 0; i < libraries.length(); i++) {
            JSONObject json = libraries.getJSONObject(i);
            LibraryItem library = new LibraryItem();
            // title, samples and code are required, and getString or getJSONArray throws
            // JSONException when one is missing. description and premium fall back to org.json's
            // defaults instead.
            library.title = json.getString("title");
            library.description = json.optString("description");
            library.premium = json.optBoolean("premium");
            JSONArray samples = json.getJSONArray("samples");
            for (int j = 0; j < samples.length(); j++) {
                JSONObject sampleJson = samples.getJSONObject(j);
                Sample sample = new Sample();
                sample.title = sampleJson.getString("title");
                sample.description = sampleJson.optString("description");
                // A sample that gives no language is treated as Java.
                sample.language = sampleJson.optString("language", "java");
                sample.code = sampleJson.getString("code");
                library.items.add(sample);
            }
            result.add(library);
        }
        return result;
    }
}
