/*
 * Two Robolectric checks. Activity_Settings sets a layout whose first view under the content frame
 * is a TextView reading "Settings". MyPrefs gives 0 for a counter never set, and a value set
 * through one instance is read back by a separate instance.
 */
package com.nk.coin2;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndCounterTest {

    @Test
    public void settingsOpensWithItsLayout() {
        Activity_Settings settings = Robolectric.buildActivity(Activity_Settings.class).setup().get();
        ViewGroup content = settings.findViewById(android.R.id.content);
        assertEquals("Settings", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void counterIsZeroUntilSetThenKept() {
        assertEquals(0, new MyPrefs(RuntimeEnvironment.getApplication()).getCounter());
        new MyPrefs(RuntimeEnvironment.getApplication()).setCounter(3);
        assertEquals(3, new MyPrefs(RuntimeEnvironment.getApplication()).getCounter());
    }
}
