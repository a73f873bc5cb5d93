/*
 * Tests the destination picker. Its list starts with one hot-destination entry followed by region
 * groups, whose nested child lists open the manager search. Search runs from the keyboard's search
 * action and fills a tag layout. Blank text only toasts, a match shows tags that open the same
 * search screen, and clearing the field hides the results again. The last test pins the tag text
 * size under an xhdpi configuration.
 */
package com.eltator.world.ui.activity.travel_manager;

import com.eltator.world.ui.Rows;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.entity.tab.travel_manager.TargetAdapterData;
import com.eltator.world.adapter.TargetFieldAdapter;
import com.melrovel.library.ui.widget.layout.AutoLineFeedLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTargetFieldActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void regionsListHotThenGroupsAndAChildOpensTheExpertSearch() {
        SearchTargetFieldActivity activity = StandIn.launch(SearchTargetFieldActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_target_field);
        List<TargetAdapterData> rows = ((TargetFieldAdapter) list.getAdapter()).getData();
        // Four entries: the hot entry at index 0, then groups, with the first group holding two
        // children.
        assertEquals(4, rows.size());
        assertTrue(rows.get(0).isHotDestination());
        assertEquals("四川省", rows.get(1).getDestinationName());
        assertEquals(2, rows.get(1).getChildren().size());

        // Row 2 of the outer list carries its own RecyclerView of children; clicking its second
        // child passes that destination's name and id on.
        RecyclerView children = Rows.row(list, 2).findViewById(R.id.rv_child_target);
        Rows.row(children, 1).performClick();
        Intent open = Rows.started(SearchExpertActivity.class);
        assertEquals("丽江", open.getStringExtra("keyName"));
        assertEquals("6", open.getStringExtra("keyId"));
    }

    @Test
    public void searchByNameShowsTagsBlankToastsAndClearingHides() {
        SearchTargetFieldActivity activity = StandIn.launch(SearchTargetFieldActivity.class);
        EditText input = activity.findViewById(R.id.et_search_target);
        View results = activity.findViewById(R.id.search_result_linear);

        // Spaces alone count as blank, so the text is trimmed before the empty check, and the
        // results area stays hidden.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入目的地", StandIn.lastToast());
        assertEquals(View.GONE, results.getVisibility());

        input.setText("江");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling the main looper runs the posted search work before the results are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, results.getVisibility());
        AutoLineFeedLayout tags = activity.findViewById(R.id.auto_line_search_result);
        assertEquals(1, tags.getChildCount());            // 丽江 (the hot group is skipped)
        assertEquals("丽江", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        // A tag leads to the same destination id "6" as the child row in the first test.
        assertEquals("6", StandIn.nextStarted().getStringExtra("keyId"));

        input.setText("");
        // Clearing the field hides the results without a new search action.
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aResultTagDrawsItsNameAt12sp() {
        SearchTargetFieldActivity activity = StandIn.launch(SearchTargetFieldActivity.class);
        EditText input = activity.findViewById(R.id.et_search_target);
        input.setText("丽");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView tag = (TextView) ((AutoLineFeedLayout) activity.findViewById(R.id.auto_line_search_result)).getChildAt(0);
        assertEquals("丽江", tag.getText().toString());
        // At xhdpi the scale is 2, so 12 sp × 2 = 24 px; the exact value holds only under this
        // configuration.
        assertEquals(24f, tag.getTextSize(), 0f); // 12sp at xhdpi
    }
}
