/*
 * Three checks on a MainActivity built with setup and no update server started here: the loading
 * dialog and screen after start, the download dialog's width after a screen-size change, and
 * leaving the app with two back presses.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.dialog.DownloadDialog;
import com.zalvidor.shentu.ui.dialog.LoadingDialog;
import com.zalvidor.shentu.ui.fragment.SingleServerListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsLoadingDialogOverServerList() {
        // setup runs create, start, postCreate, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        LoadingDialog loading = null;
        // The last LoadingDialog shown is kept. With none, loading stays null and the next lookup
        // throws a NullPointerException rather than failing an assertion.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog) {
                loading = (LoadingDialog) dialog;
            }
        }
        assertEquals("正在检测最新客户端", ((TextView) loading.findViewById(R.id.TextExplain)).getText().toString());
        // The server list fragment is expected in the R.id.content container.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content) instanceof SingleServerListFragment);
        assertEquals("App v1.0.0", ((TextView) activity.findViewById(R.id.LabelVersionCode)).getText().toString());
    }

    @Test
    public void downloadDialogFollowsScreenSize() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showDownloadResourceDialog();
        // The latest dialog is taken straight after showing, so it is the one
        // showDownloadResourceDialog opened.
        Dialog download = ShadowDialog.getLatestDialog();

        RuntimeEnvironment.setQualifiers("w1000dp-h600dp-land-mdpi");
        // onConfigurationChanged is called directly with the new configuration, as the system
        // would call it on a resize.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());

        assertTrue(download instanceof DownloadDialog);
        // At mdpi, 1000dp is 1000 px, and the width scales that by 1000/1794: (int) (1000000 /
        // 1794.0F) = 557.
        assertEquals((int) (1000 * 1000 / 1794.0F), download.getWindow().getAttributes().width);
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        // Idling the looper lets the posted toast show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom view, so its text is read from R.id.TextMessage.
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.TextMessage);
        assertEquals("再点一次退出游戏", message.getText().toString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill of the current pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
