/*
 * Checks that the city search box filters the city tag views in feed_layout_search_city. The test
 * starts from four tags, types a trimmed partial name that leaves one, clears the box back to
 * four, and ends with a name that matches none.
 */
package com.eltator.world.ui.activity;

import android.view.ViewGroup;
import android.widget.EditText;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.ui.Rows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchCityActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void theSearchBoxFiltersTheCitiesAndClearingListsThemAll() {
        SearchCityActivity cities = StandIn.launch(SearchCityActivity.class);
        ViewGroup tags = cities.findViewById(R.id.feed_layout_search_city);
        assertEquals(4, tags.getChildCount());

        ((EditText) cities.findViewById(R.id.et_search_city)).setText(" 杭 ");
        // Filtering runs after the text change, so settle() must come before the tag count is
        // read.
        StandIn.settle();
        assertEquals(1, tags.getChildCount());
        assertEquals("杭州市", Rows.text(tags.getChildAt(0)));

        // The clear control empties the box, which brings back all four tags.
        cities.findViewById(R.id.eliminate_search_city).performClick();
        StandIn.settle();
        assertEquals(4, tags.getChildCount());

        ((EditText) cities.findViewById(R.id.et_search_city)).setText("拉萨");
        StandIn.settle();
        assertEquals(0, tags.getChildCount());
    }
}
