/*
 * Runs a RefreshableListView under Robolectric and counts listener calls: a pull of 5 starts no
 * refresh, a pull of 400 starts one, and a second pull of 400 starts none until completeRefreshing
 * has been called.
 */
package com.allavia.radioapps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshableListViewTest {

    /**
     * JUnit makes a new instance for each test, so this count starts at zero in every test.
     */
    private int refreshes = 0;

    @Test
    public void onlyAFullPullRefreshesAndOnlyOnceUntilComplete() {
        RefreshableListView list = new RefreshableListView(RuntimeEnvironment.getApplication(), null);
        list.setOnRefreshListener(listView -> refreshes++);

        Device.pull(list, 5);
        assertEquals(0, refreshes);
        Device.pull(list, 400);
        assertEquals(1, refreshes);
        Device.pull(list, 400);
        assertEquals(1, refreshes);

        list.completeRefreshing();
        Device.pull(list, 400);
        assertEquals(2, refreshes);
    }
}
