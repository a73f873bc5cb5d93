package com.eltator.world.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.world.MainActivity;
import com.eltator.world.R;
import com.eltator.world.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocialCircleFragmentTest {

    @Rule
    public StandIn server = new StandIn();

    @Test
    public void smoke() {
        server.login();
        MainActivity activity = StandIn.launch(MainActivity.class);
        ((ViewGroup) activity.findViewById(R.id.nav_bar_main)).getChildAt(1).performClick();
        StandIn.settle();
        SocialCircleFragment social = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SocialCircleFragment) social = (SocialCircleFragment) f;
        }
        assertNotNull(social);
        for (Fragment f : social.getChildFragmentManager().getFragments()) {
            System.out.println("child " + f);
        }
        System.out.println("toast " + StandIn.lastToast());
    }
}
