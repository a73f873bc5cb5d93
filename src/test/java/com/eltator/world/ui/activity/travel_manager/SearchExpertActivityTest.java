/*
 * Checks the manager search screen in three ways. Opened with a destination name and id, it lists
 * matches at once. The search button refuses empty input with a toast, and a query with no match
 * shows the no-result hint. The third test runs a matching search first, so it can show that a
 * later empty result clears the old rows.
 */
package com.eltator.world.ui.activity.travel_manager;

import com.eltator.world.ui.Rows;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.SearchExpertListAdapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SearchExpertActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void searchByDestinationListsManagersAndOpensOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchExpertActivity.class)
                .putExtra("keyName", "九寨沟").putExtra("keyId", "3");
        SearchExpertActivity activity = StandIn.launch(SearchExpertActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.rv_search_expert);
        SearchExpertListAdapter adapter = (SearchExpertListAdapter) list.getAdapter();
        assertEquals(1, adapter.getData().size());
        // With a match, the no-result hint stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_result_hint).getVisibility());

        // Row positions run one ahead of the adapter data here: the single data item sits at row
        // 1, and clicking it opens that manager's page with id "3".
        Rows.row(list, 1).performClick();
        Intent open = Rows.started(ManagerHomePageActivity.class);
        assertEquals("3", open.getStringExtra("keyId"));
    }

    @Test
    public void typedSearchEmptyToastsAndNoMatchShowsTheHint() {
        SearchExpertActivity activity = StandIn.launch(SearchExpertActivity.class);
        EditText input = activity.findViewById(R.id.et_search_expert);
        // The toast is read without settling, so the empty check happens on the click itself.
        input.setText("");
        activity.findViewById(R.id.tv_search_expert).performClick();
        assertEquals("还没有输入哦", StandIn.lastToast());

        input.setText("舟山");
        activity.findViewById(R.id.tv_search_expert).performClick();
        // The non-empty search finishes only after pending work runs, so settle comes before the
        // hint check.
        StandIn.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_result_hint).getVisibility());
    }

    @Test
    public void aSearchWithNoMatchClearsTheOldRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchExpertActivity.class)
                .putExtra("keyName", "九寨沟").putExtra("keyId", "3");
        SearchExpertActivity activity = StandIn.launch(SearchExpertActivity.class, intent);
        SearchExpertListAdapter adapter = (SearchExpertListAdapter) ((RecyclerView) activity.findViewById(R.id.rv_search_expert)).getAdapter();
        assertEquals(1, adapter.getData().size());

        ((EditText) activity.findViewById(R.id.et_search_expert)).setText("舟山");
        activity.findViewById(R.id.tv_search_expert).performClick();
        StandIn.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_result_hint).getVisibility());
        // This is the same adapter read before the search, so zero here means its old match was
        // removed, not that a new adapter replaced it.
        assertEquals(0, adapter.getData().size());
    }
}
