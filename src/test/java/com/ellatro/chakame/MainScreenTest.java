/*
 * Starts the main screen with the host set up, then checks that its five section entries are shown
 * and that the navigation drawer holds exactly the expected items, in order.
 */
package com.ellatro.chakame;

import android.support.design.widget.NavigationView;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Sets up the host before the activity is built. setup() then runs create, start and resume,
     * so the views are laid out and isShown can be true.
     */
    static ActivityMain startMain() {
        StartApp.setUpHost();
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    @Test
    public void showsTheFiveEntriesAndTheDrawerItems() {
        ActivityMain main = startMain();
        for (int id : new int[]{R.id.elementary, R.id.preintermediate, R.id.intermediate, R.id.conversation_section, R.id.music_section_text}) {
            assertTrue(main.findViewById(id).isShown());
        }
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_shopping, R.id.nav_support, R.id.nav_faq, R.id.nav_another_apps, R.id.nav_share};
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], menu.getItem(i).getItemId());
        }
    }
}
