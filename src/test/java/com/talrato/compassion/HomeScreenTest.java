package com.talrato.compassion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrato.compassion.activities.Dashboard;
import com.talrato.compassion.tools.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void launcherActivityStartsWithItsSevenTiles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Dashboard.class.getName(), launcher.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(Dashboard.class, launcher).setup().get();

        int[] tiles = {R.id.welcomeLayout, R.id.leapLayout, R.id.learningResourcesLayout,
                R.id.writingCompetitionLayout, R.id.takeActionLayout, R.id.photographersLayout, R.id.donateLayout};
        String[] labels = {"Welcome", "Leap", "Learning Resources", "Writing Competition", "Take Action",
                "Photographers", "Donate"};
        for (int i = 0; i < tiles.length; i++) {
            LinearLayout tile = home.findViewById(tiles[i]);
            assertEquals(labels[i], ((TextView) tile.getChildAt(0)).getText().toString());
        }
    }
}
