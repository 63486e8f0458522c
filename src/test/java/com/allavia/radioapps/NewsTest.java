package com.allavia.radioapps;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** News against the Twitter API's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsListsTheStationsTimelineAndAPullReadsItAgain() throws Exception {
        Device.savePreferences("Sam", "0123", 1);
        MainActivity main = Device.launch();
        Device.choose(main, R.id.menu_news);

        RefreshableListView news = main.findViewById(R.id.newsfeed);
        Device.waitFor(() -> news.getCount() > news.getHeaderViewsCount());
        assertTimeline(news);

        news.setAdapter(null);
        Device.pull(news, 400);
        Device.waitFor(() -> news.getCount() > news.getHeaderViewsCount());
        assertTimeline(news);
    }

    private static void assertTimeline(RefreshableListView news) {
        String[] statuses = {"Breakfast show: your requests until ten", "This week's competition is open",
                "Road closed by the market on Sunday"};
        assertEquals(statuses.length, news.getCount() - news.getHeaderViewsCount());
        for (int i = 0; i < statuses.length; i++) {
            int row = news.getHeaderViewsCount() + i;
            TextView text = news.getAdapter().getView(row, null, news).findViewById(R.id.textView1);
            assertEquals(statuses[i], text.getText().toString());
        }
    }
}
