/*
 * Runs the launcher as the common platform and drives its agent list. Each test waits for three
 * agents, then checks search highlighting, a favourite kept across a restart, opening an agent's
 * servers and starting the game, the recent-logins group, or an agent whose first server group is
 * empty. Restarts call TestSupport.reset and build a fresh launcher, so what they show must come
 * from what the earlier one left behind.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.shentu.constants.Constants;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.ui.activity.AppActivity;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.fragment.AgentListFragment;
import com.zalvidor.shentu.ui.fragment.ServerListFragment;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The agent-list platform. Its tests run in a sandbox of their own (the instrumented package only
 * sets it apart), in which Constants.CUR_PLATFORM is switched to common before the launcher runs,
 * as building with the constant set to common does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.lib")
public class AgentListTest {

    @Rule
    public TestSupport.ServedSample served = new TestSupport.ServedSample();

    @Before
    public void setUp() throws Exception {
        // Reading the constant first initialises Constants, so that its initialiser runs before the switch.
        Tools.log("platform was " + Constants.CUR_PLATFORM);
        // Unsafe writes the common value straight into the static field's storage, at the base and
        // offset looked up for it, without the access checks that Field.set applies.
        Field platform = Constants.class.getDeclaredField("CUR_PLATFORM");
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(platform), unsafe.staticFieldOffset(platform), Constants.PlatformType.common);
    }

    /**
     * Returns the first attached fragment of the given type, or null; the waits call it
     * repeatedly, so null before the fragment attaches is expected.
     */
    private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static ListView list(Fragment fragment, int id) {
        return (ListView) fragment.getView().findViewById(id);
    }

    /**
     * Waiting for both the fragment and a count of three keeps every test from reading a list that
     * is still loading.
     */
    private static MainActivity startToAgentList() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("agent list", () -> fragment(activity, AgentListFragment.class) != null
                && list(fragment(activity, AgentListFragment.class), R.id.ListViewCenter).getAdapter().getCount() == 3);
        return activity;
    }

    private static String rowText(ListView list, int position, int id) {
        // A new row is built for the position each time, with no recycled view, so the text
        // reflects the adapter's current data; ImageHot and ImageStar are read as TextViews as
        // well.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Searching for the second agent's name colours its row with the blue drawable; starring it
     * labels the star, and after a restart group 1 of the server tree holds that agent as its
     * first child.
     */
    @Test
    public void agentListSearchAndFavouritesSurviveRestart() throws Exception {
        MainActivity activity = startToAgentList();
        AgentListFragment agents = fragment(activity, AgentListFragment.class);
        ListView agentList = list(agents, R.id.ListViewCenter);
        assertFalse(agents.isHidden());
        assertEquals("青龙代理", rowText(agentList, 0, R.id.TextTitle));
        assertEquals("2026年12月01日10点00分", rowText(agentList, 0, R.id.TextTime));
        assertEquals("热", rowText(agentList, 0, R.id.ImageHot));

        ((EditText) agents.getView().findViewById(R.id.EditTextSearch)).setText("朱雀");
        agents.getView().findViewById(R.id.BtnSearch).performClick();
        int blue = ((ColorDrawable) activity.getResources().getDrawable(R.drawable.blue)).getColor();
        assertEquals(blue, ((ColorDrawable) agentList.getAdapter().getView(1, null, agentList).getBackground()).getColor());

        // The click lands on a throwaway row, so the star state has to live in the adapter's data
        // for the rebuilt row below to show it.
        agentList.getAdapter().getView(1, null, agentList).findViewById(R.id.ImageStar).performClick();
        assertEquals("已收藏", rowText(agentList, 1, R.id.ImageStar));

        TestSupport.reset();
        MainActivity restarted = startToAgentList();
        ExpandableListAdapter groups = ((ExpandableListView) fragment(restarted, AgentListFragment.class).getView()
                .findViewById(R.id.ExpandableListViewServer)).getExpandableListAdapter();
        assertEquals("我的收藏", groups.getGroup(1));
        assertEquals("朱雀代理", groups.getChild(1, 0));
        assertEquals("已收藏", rowText(list(fragment(restarted, AgentListFragment.class), R.id.ListViewCenter), 1, R.id.ImageStar));
    }

    /**
     * Opening the second agent hides the agent list and shows its groups and servers; Back
     * returns. Opening the first agent sets game 1001, and starting writes its notice under
     * extra/1001 and launches AppActivity; after a restart that agent heads group 0, the recent
     * logins.
     */
    @Test
    public void agentServersStartTheGameAndJoinRecentLogins() throws Exception {
        final MainActivity activity = startToAgentList();
        final AgentListFragment agents = fragment(activity, AgentListFragment.class);
        final ServerListFragment servers = fragment(activity, ServerListFragment.class);

        // Position 1 is the second agent; the null view and an id equal to the position go
        // straight to the list's click listener.
        list(agents, R.id.ListViewCenter).performItemClick(null, 1, 1);
        TestSupport.waitFor("agent servers", () -> !servers.isHidden());
        assertTrue(agents.isHidden());
        assertEquals("朱雀区", list(servers, R.id.ListViewLeft).getAdapter().getItem(0));
        assertEquals("朱雀一服", list(servers, R.id.ListViewCenter).getAdapter().getItem(0));

        servers.getView().findViewById(R.id.BtnBack).performClick();
        TestSupport.waitFor("agent list again", () -> !agents.isHidden());

        list(agents, R.id.ListViewCenter).performItemClick(null, 0, 0);
        // Also waiting for two groups makes sure the first agent's servers have replaced the
        // second agent's before the game id is read.
        TestSupport.waitFor("agent servers", () -> !servers.isHidden()
                && list(servers, R.id.ListViewLeft).getAdapter().getCount() == 2);
        assertEquals("1001", GlobalStatus.sGameID);
        servers.getView().findViewById(R.id.BtnStartGame).performClick();
        final Intent[] game = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // one-element array, since a lambda cannot assign a local variable.
        TestSupport.waitFor("game", () -> (game[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AppActivity.class.getName(), game[0].getComponent().getClassName());
        assertTrue(new File(MainApplication.getInstance().getWritablePath(), "extra/1001/notice.txt").exists());

        TestSupport.reset();
        MainActivity restarted = startToAgentList();
        ExpandableListAdapter groups = ((ExpandableListView) fragment(restarted, AgentListFragment.class).getView()
                .findViewById(R.id.ExpandableListViewServer)).getExpandableListAdapter();
        assertEquals("最近登录", groups.getGroup(0));
        assertEquals("青龙代理", groups.getChild(0, 0));
    }

    /**
     * The third agent's first group is empty, so no server is selected: start is refused with a
     * toast and the step stays at OEMSERVERLIST, showing no download began; choosing the second
     * group selects server 501 and the game starts.
     */
    @Test
    public void agentWhoseFirstGroupIsEmptyLeavesNoServerSelected() throws Exception {
        final MainActivity activity = startToAgentList();
        final AgentListFragment agents = fragment(activity, AgentListFragment.class);
        final ServerListFragment servers = fragment(activity, ServerListFragment.class);
        list(agents, R.id.ListViewCenter).performItemClick(null, 1, 1);
        TestSupport.waitFor("agent servers", () -> !servers.isHidden());
        // Server 301 is selected first, so a selection carried over from the second agent would
        // let the refused start below through.
        assertEquals(301, GlobalStatus.sServerID);
        servers.getView().findViewById(R.id.BtnBack).performClick();
        TestSupport.waitFor("agent list again", () -> !agents.isHidden());

        list(agents, R.id.ListViewCenter).performItemClick(null, 2, 2);
        TestSupport.waitFor("agent servers", () -> !servers.isHidden()
                && list(servers, R.id.ListViewLeft).getAdapter().getCount() == 2);
        assertEquals(0, list(servers, R.id.ListViewCenter).getAdapter().getCount());
        servers.getView().findViewById(R.id.BtnStartGame).performClick();
        // The toast's view is the toast_view layout, so its text is read from TextMessage.
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.TextMessage);
        assertEquals("请先选择一个游戏版本", message.getText().toString());
        assertEquals(Constants.DownloadStep.OEMSERVERLIST, DownloadManager.getInstance().getDownloadStep());

        list(servers, R.id.ListViewLeft).performItemClick(null, 1, 1);
        assertEquals(501, GlobalStatus.sServerID);
        servers.getView().findViewById(R.id.BtnStartGame).performClick();
        final Intent[] game = new Intent[1];
        TestSupport.waitFor("game", () -> (game[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AppActivity.class.getName(), game[0].getComponent().getClassName());
    }
}
