package com.eltator.world.ui.activity.travel_manager;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eltator.world.R;
import com.eltator.world.StandIn;
import com.eltator.world.adapter.ManagerListAdapter;
import com.eltator.world.adapter.TargetAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TravelManagerActivityTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void browseShowsBannerHotDestinationsAndManagers() {
        server.login();
        TravelManagerActivity activity = StandIn.launch(TravelManagerActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_travel_manager);
        ManagerListAdapter adapter = (ManagerListAdapter) list.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("3", adapter.getData().get(0).getBusUserId());
        assertEquals(3, adapter.getHeaderLayoutCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.apply_manager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.manager_management).getVisibility());
    }
}
