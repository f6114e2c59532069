/*
 * Starts SampleListActivity under Robolectric and checks that its list holds 25 items. It clicks
 * the third row, then builds SampleDetailActivity from the intent that click started. It expects
 * the detail text and toolbar title of the item with id 3.
 */
package qwe.qweqwe.texteditor.samples;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qwe.qweqwe.texteditor.R;
import qwe.qweqwe.texteditor.samples.items.ItemCatalog;

@RunWith(RobolectricTestRunner.class)
public class SampleListActivityTest {
    @Test
    public void listsTheItemsAndShowsADetail() {
        SampleListActivity list = Robolectric.setupActivity(SampleListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.sample_list);
        assertEquals(25, recycler.getAdapter().getItemCount());
        // Robolectric does not lay views out on its own, so the list is measured and laid out at
        // 480 by 2000 pixels; only then does getChildAt have row views to return.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 2000);
        // Child 2 is the third row, which the assertions below tie to item id 3 and the title Item
        // 3.
        recycler.getChildAt(2).performClick();

        SampleDetailActivity detail = Robolectric.buildActivity(SampleDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(ItemCatalog.itemsById.get("3").details,
                ((TextView) detail.findViewById(R.id.sample_detail)).getText().toString());
        assertEquals("Item 3", ((CollapsingToolbarLayout) detail.findViewById(R.id.toolbar_layout)).getTitle());
    }
}
