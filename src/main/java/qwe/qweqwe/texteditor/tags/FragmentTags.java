/*
 * Builds a fragment tag from an index: 3 gives "fragment_at_3".
 */
package qwe.qweqwe.texteditor.tags;

public class FragmentTags {

	public static String getFragmentTag(int i) {
		return "fragment_at_" + String.valueOf(i);
	}

}
