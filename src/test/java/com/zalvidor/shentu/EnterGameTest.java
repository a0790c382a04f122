/*
 * Drives the launcher from its server list into the game. Picking a server sets its id and
 * resource type, and start downloads only what that type needs before AppActivity is launched.
 * Other tests take away or break the game library, a file's MD5, the extra catalog, a recent-list
 * server or a group's servers, and check the alert, error code or toast that stops the start.
 * TestSupport.reset between phases lets a fresh launcher show what the earlier one left behind.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.shentu.constants.Constants.DownloadStep;
import com.zalvidor.shentu.constants.Constants.ErrorCode;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.ui.activity.AppActivity;
import com.zalvidor.shentu.ui.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnterGameTest {

    @Rule
    public TestSupport.ServedSample served = new TestSupport.ServedSample();

    /**
     * Looks the list up in the activity's own views: the centre list holds the groups, the right
     * one a group's servers and the left one the recent logins.
     */
    private static ListView list(MainActivity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * Two entries in the centre list mean both groups have loaded.
     */
    private static MainActivity startToServerList() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("server list", () -> list(activity, R.id.ListViewCenter).getAdapter().getCount() == 2);
        return activity;
    }

    /**
     * Returns the started game intent, or null when an alert stopped the start instead; the wait
     * ends on whichever comes first.
     */
    private static Intent pressStart(final MainActivity activity) throws Exception {
        activity.findViewById(R.id.BtnStartGame2).performClick();
        final Intent[] started = new Intent[1];
        TestSupport.waitFor("game", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                || TestSupport.alertText() != null);
        return started[0];
    }

    /**
     * Server 101 uses resource2: start fetches resource2's files, the scripts, filelist and the
     * notice but nothing of resource3, records 101 as the latest login and finishes the launcher.
     */
    @Test
    public void startDownloadsResourcesOfServerTypeAndEntersGame() throws Exception {
        MainActivity activity = startToServerList();
        list(activity, R.id.ListViewRight).performItemClick(null, 1, 1);
        assertEquals(101, GlobalStatus.sServerID);
        assertEquals("resource2", GlobalStatus.sResourceType);

        Intent game = pressStart(activity);

        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        File res = new File(GlobalStatus.sOfficialPath);
        assertTrue(new File(res, "resource2/ui.txt").exists());
        assertFalse(new File(res, "resource3/ui.txt").exists());
        assertTrue(new File(res, "script/main.lua").exists());
        assertTrue(new File(res, "filelist.txt").exists());
        assertTrue(new File(MainApplication.getInstance().getWritablePath(), "extra/notice.txt").exists());
        assertEquals("101", RecentLoginServerList.getInstance().getLatestServerID());
        assertTrue(activity.isFinishing());

        // AppActivity loads the downloaded game library; a missing one throws UnsatisfiedLinkError.
        Robolectric.buildActivity(AppActivity.class, game).setup();

        // A second start finds everything up to date and downloads nothing.
        File version = new File(res, "version.txt");
        // The old timestamp marks version.txt: if the second start rewrote it, the time would
        // change and the last check would fail.
        assertTrue(version.setLastModified(1000000000L));
        TestSupport.reset();
        MainActivity again = startToServerList();
        // The restarted launcher reselects 101 from the recent logins.
        assertEquals("青龙一服", list(again, R.id.ListViewLeft).getAdapter().getItem(0));
        assertEquals(101, GlobalStatus.sServerID);
        game = pressStart(again);
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1000000000L, version.lastModified());
    }

    /**
     * resource3 is chosen and the served version raised to 1.0.2; that update still leaves map.zip
     * out, and only picking resource2 later fetches it along with resource2/ui.txt.
     */
    @Test
    public void resourcesSetAsideForTheOtherTypeAreDownloadedWhenItIsChosen() throws Exception {
        MainActivity activity = startToServerList();
        list(activity, R.id.ListViewRight).performItemClick(null, 0, 0);
        assertEquals("resource3", GlobalStatus.sResourceType);
        assertEquals(AppActivity.class.getName(), pressStart(activity).getComponent().getClassName());

        Files.write(new File(served.folder, "res/version.txt").toPath(), "1.0.2\n".getBytes("UTF-8"));
        TestSupport.reset();
        // No server is clicked, so this start runs with the server the earlier launcher chose.
        assertEquals(AppActivity.class.getName(), pressStart(startToServerList()).getComponent().getClassName());
        File res = new File(GlobalStatus.sOfficialPath);
        assertFalse(new File(res, "map.zip").exists());

        TestSupport.reset();
        activity = startToServerList();
        list(activity, R.id.ListViewRight).performItemClick(null, 1, 1);
        assertEquals("resource2", GlobalStatus.sResourceType);
        assertEquals(AppActivity.class.getName(), pressStart(activity).getComponent().getClassName());
        assertTrue(new File(res, "resource2/ui.txt").exists());
        assertTrue(new File(res, "map.zip").exists());
    }

    @Test
    public void retryAfterTheGameLibraryIsLostDownloadsItAgain() throws Exception {
        MainActivity activity = startToServerList();
        // With the library deleted, start stops with an alert carrying the SO_NOT_EXIST ordinal
        // and no intent.
        File so = new File(SoInfo.getInstance().getSoPath());
        assertTrue(so.delete());
        assertNull(pressStart(activity));
        assertEquals("u文件更新失败， 错误码：" + ErrorCode.SO_NOT_EXIST.ordinal(), TestSupport.alertText());

        TestSupport.showingAlert().findViewById(R.id.BtnOk).performClick();
        // && binds tighter than ||: the wait ends on a new alert, or once the step is back at
        // OEMSERVERLIST with no dialog showing, by which time the library must exist again.
        TestSupport.waitFor("server list", () -> TestSupport.alertText() != null
                || DownloadManager.getInstance().getDownloadStep() == DownloadStep.OEMSERVERLIST
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(so.exists());
        assertEquals(AppActivity.class.getName(), pressStart(activity).getComponent().getClassName());
    }

    @Test
    public void fileWithWrongMd5StopsTheUpdate() throws Exception {
        File res = new File(served.folder, "res");
        TestSupport.freezeCatalog(res);
        Files.write(new File(res, "version.txt").toPath(), "9.9.9\n".getBytes("UTF-8"));

        MainActivity activity = startToServerList();
        pressStart(activity);

        // Only the suffix is compared, so the alert's opening words do not matter.
        assertTrue(TestSupport.alertText().endsWith("错误码：" + ErrorCode.OFFICIAL_MD5.ordinal()));
    }

    @Test
    public void missingCatalogStopsTheUpdate() throws Exception {
        // File.delete fails on a folder that still has files, so they go first; without the folder
        // the catalog cannot be fetched and start fails with EXTRA_LIST_DOWN.
        for (File file : new File(served.folder, "extra").listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(new File(served.folder, "extra").delete());

        assertNull(pressStart(startToServerList()));
        assertTrue(TestSupport.alertText().endsWith("错误码：" + ErrorCode.EXTRA_LIST_DOWN.ordinal()));
    }

    @Test
    public void recreatedLauncherShowsTheServerListAgain() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor("server list", () -> list(controller.get(), R.id.ListViewCenter).getAdapter().getCount() == 2);

        // recreate tears down and rebuilds the activity; the new instance must load the list again
        // and still be able to start.
        controller.recreate();
        TestSupport.waitFor("server list again", () -> list(controller.get(), R.id.ListViewCenter).getAdapter().getCount() == 2);
        assertEquals(AppActivity.class.getName(), pressStart(controller.get()).getComponent().getClassName());
    }

    @Test
    public void mergedRecentServerIsDropped() throws Exception {
        File recent = new File(MainApplication.getInstance().getWritablePath(), "RecentLoginServerList.xml");
        // The recent list names server 555 first and 101 second, so 555 is selected at launch and
        // start is answered with the merge alert.
        Files.write(recent.toPath(), ("<root><group><item GameID=\"\" GroupName=\"青龙区\" StartTime=\"\" GroupDir=\"\" "
                + "OEMUrl=\"\" ServerID=\"555\" ServerName=\"旧服\" Res=\"resource2\"/>"
                + "<item GroupName=\"青龙区\" ServerID=\"101\" ServerName=\"青龙一服\" Res=\"resource2\"/></group></root>").getBytes("UTF-8"));

        MainActivity activity = startToServerList();
        assertEquals(555, GlobalStatus.sServerID);
        activity.findViewById(R.id.BtnStartGame2).performClick();
        TestSupport.waitFor("alert", () -> TestSupport.alertText() != null);

        assertTrue(TestSupport.alertText().startsWith("该区已经被合并至其他区"));
        // 555 is dropped from the left list, leaving only 101, and from the recent list.
        assertEquals(1, list(activity, R.id.ListViewLeft).getAdapter().getCount());
        assertEquals(-1, RecentLoginServerList.getInstance().getServerIndex("555"));
        TestSupport.reset();
        // Parsing again after reset shows the drop was saved: 101 is now at index 0.
        RecentLoginServerList.getInstance().parseXml();
        assertEquals(0, RecentLoginServerList.getInstance().getServerIndex("101"));
    }

    @Test
    public void groupWithoutServerAsksForOne() throws Exception {
        MainActivity activity = startToServerList();
        ListView groups = list(activity, R.id.ListViewCenter);
        // Once the first group has been clicked four times, the right list starts with the test
        // server.
        for (int i = 0; i < 4; i++) {
            groups.performItemClick(null, 0, 0);
        }
        assertEquals("测试服", list(activity, R.id.ListViewRight).getAdapter().getItem(0));
        groups.performItemClick(null, 1, 1);
        // Server id 0 marks no selection, so start is refused with a toast rather than an alert.
        assertEquals(0, GlobalStatus.sServerID);

        activity.findViewById(R.id.BtnStartGame2).performClick();
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.TextMessage);
        assertEquals("请先选择一个游戏版本", message.getText().toString());
    }
}
