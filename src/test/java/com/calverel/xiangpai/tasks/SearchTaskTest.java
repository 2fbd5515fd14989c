/*
 * Opens SearchTaskActivity with the tasktype and taskstate extras, and registers the test on the
 * default EventBus. The YQDFrgEvent and YTJFrgEvent that a search posts are then collected in
 * posted, in order. The first test searches from the grabbed list and checks the trimmed keyword
 * and type in the event. It then reopens the screen from the submitted list and searches again by
 * tapping the saved history tag. The second test checks that a blank keyword is refused with a
 * toast and no event, and that clear hides the history, also on the next opening.
 */
package com.calverel.xiangpai.tasks;

import android.view.View;
import android.widget.EditText;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.SearchTaskActivity;
import com.calverel.xiangpai.beans.YQDFrgEvent;
import com.calverel.xiangpai.beans.YTJFrgEvent;
import com.calverel.xiangpai.db.CalverelDBHelper;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.calverel.xiangpai.tasks.Tasks.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Search of my tasks: the keyword goes to the list the search was opened from (tasktype and
 * taskstate as TaskFragment sends them) and stays in the history, whose tags search again.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTaskTest {

    /**
     * Events in the order they were posted, so index 0 is the first search in a test.
     */
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void setUp() {
        Tasks.user1();
        CalverelDBHelper.reGetSharedInstance(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps events from later tests away from this instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGrabbed(YQDFrgEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void onSubmitted(YTJFrgEvent event) {
        posted.add(event);
    }

    private SearchTaskActivity open(String tasktype, String taskstate) {
        return Tasks.open(SearchTaskActivity.class, "tasktype", tasktype, "taskstate", taskstate);
    }

    @Test
    public void aKeywordSearchesTheListItCameFromAndIsKeptForNextTime() {
        SearchTaskActivity search = open("yqd", "0");
        assertEquals(View.GONE, search.findViewById(R.id.ll_search).getVisibility());
        ((EditText) search.findViewById(R.id.et_tasksearch)).setText(" 可口可乐 ");
        click(search, R.id.task_search);
        assertTrue(search.isFinishing());
        YQDFrgEvent grabbed = (YQDFrgEvent) posted.get(0);
        // Searching with tasktype yqd posts a YQDFrgEvent of type 1, with the keyword trimmed of
        // its spaces.
        assertEquals(1, grabbed.getType());
        assertEquals("可口可乐", grabbed.getKeyword());

        SearchTaskActivity again = open("ytj", "1,8");
        // The keyword stored by the first search is now the only history tag.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_search).getVisibility());
        TagFlowLayout tags = again.findViewById(R.id.search_flowlayout);
        assertEquals(1, tags.getChildCount());
        // Tapping the tag searches again without typing; from ytj it posts a YTJFrgEvent that
        // carries taskstate 1,8 as given.
        tags.getChildAt(0).performClick();
        YTJFrgEvent submitted = (YTJFrgEvent) posted.get(1);
        assertEquals("可口可乐", submitted.getKeyword());
        assertEquals("1,8", submitted.getState());
        assertTrue(again.isFinishing());
    }

    @Test
    public void anEmptyKeywordIsRefusedAndTheHistoryCanBeCleared() {
        SearchTaskActivity search = open("yqd", "0");
        ((EditText) search.findViewById(R.id.et_tasksearch)).setText("   ");
        click(search, R.id.task_search);
        // A keyword of spaces only is blank after trimming, so the activity stays open and posts
        // nothing.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        assertTrue(posted.isEmpty());

        ((EditText) search.findViewById(R.id.et_tasksearch)).setText("蒙牛");
        click(search, R.id.task_search);
        SearchTaskActivity again = open("yqd", "0");
        // Clear hides the history at once, and a new opening shows none either, so the stored
        // history was removed.
        click(again, R.id.clear);
        assertEquals(View.GONE, again.findViewById(R.id.ll_search).getVisibility());
        assertEquals(View.GONE, open("yqd", "0").findViewById(R.id.ll_search).getVisibility());
    }
}
