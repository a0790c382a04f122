/*
 * Tests the launcher's update check against a freshly served copy of the sample. The rule resets
 * the launcher's singletons and serves the copy before each test, so a test can edit the served
 * files before it builds MainActivity and steer the check toward one outcome. Each test then runs
 * the main looper until that outcome shows and checks it. Error alerts end with the error code's
 * ordinal, so the expected texts depend on the order of ErrorCode's constants.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.shentu.constants.Constants.ErrorCode;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.ui.activity.MainActivity;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The rule runs before each test method, so served.folder exists and is served by the time the
     * test body edits it.
     */
    @Rule
    public TestSupport.ServedSample served = new TestSupport.ServedSample();

    /**
     * Assumes the list already has an adapter; a null adapter throws out of the wait instead of
     * counting as zero.
     */
    private static int listCount(MainActivity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        return list.getAdapter().getCount();
    }

    private static String listItem(MainActivity activity, int id, int position) {
        return (String) ((ListView) activity.findViewById(id)).getAdapter().getItem(position);
    }

    /**
     * Builds the alert's ending from the ordinal: a constant at position 3 gives "错误码：3".
     */
    private static String code(ErrorCode code) {
        return "错误码：" + code.ordinal();
    }

    @Test
    public void startDownloadsGameLibraryAndShowsServerList() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Two rows in the centre list mean the area list has loaded.
        TestSupport.waitFor("server list", () -> listCount(activity, R.id.ListViewCenter) == 2);
        assertEquals("青龙区", listItem(activity, R.id.ListViewCenter, 0));
        assertEquals("白虎区", listItem(activity, R.id.ListViewCenter, 1));
        // The right list holds the servers of the first area, in the order the launcher gives
        // them.
        assertEquals("青龙二服", listItem(activity, R.id.ListViewRight, 0));
        assertEquals("青龙一服", listItem(activity, R.id.ListViewRight, 1));
        assertEquals("Nav v1.0.1", ((TextView) activity.findViewById(R.id.LabelSoVersion)).getText().toString());
        // The game library has been written to the path SoInfo reports.
        assertTrue(new File(SoInfo.getInstance().getSoPath()).exists());
    }

    @Test
    public void newerClientDownloadsApkAndStartsInstaller() throws Exception {
        // served.folder is the per-test copy, so edits never touch target/sample.
        File version = new File(served.folder, "ClientVersion.xml");
        String xml = new String(Files.readAllBytes(version.toPath()), "UTF-8");
        // Raises the served version from 1 to 2, so the client on offer is newer than the running
        // one. The replace matches only the exact text "<VersionCode>1<". Any other value leaves
        // the file unchanged, and the wait below then times out.
        Files.write(version.toPath(), xml.replace("<VersionCode>1<", "<VersionCode>2<").getBytes("UTF-8"));

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        final Intent[] started = new Intent[1];
        // The intent is stored as soon as it is taken, since getNextStartedActivity removes it
        // from the queue.
        TestSupport.waitFor("installer", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        File apk = new File(started[0].getData().getPath());
        // Equal lengths show the whole APK was downloaded from the served file.
        assertEquals(new File(served.folder, "app/launcher.apk").length(), apk.length());
    }

    @Test
    public void soPackageWithWrongMd5StopsUntilPutRight() throws Exception {
        File so = new File(served.folder, "so");
        // The catalog is frozen before the zips change, so it keeps the good checksums while the
        // served bytes no longer match them.
        TestSupport.freezeCatalog(so);
        File zip = new File(so, "armeabi-v7a.zip");
        byte[] good = Files.readAllBytes(zip.toPath());
        byte[] bad = good.clone();
        // Flipping the lowest bit of the middle byte keeps the size and changes the content, so
        // only the MD5 check can catch it.
        bad[bad.length / 2] ^= 1;
        Files.write(zip.toPath(), bad);
        // Both ABI packages are corrupted, so the check fails whichever one the launcher fetches.
        Files.write(new File(so, "arm64-v8a.zip").toPath(), bad);

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TestSupport.waitFor("so md5 alert", () -> TestSupport.alertText() != null);
        assertTrue(TestSupport.alertText().endsWith(code(ErrorCode.SO_MD5)));

        // The good bytes are restored before OK is pressed, so the retry downloads files that
        // match the frozen catalog.
        Files.write(zip.toPath(), good);
        Files.write(new File(so, "arm64-v8a.zip").toPath(), good);
        TestSupport.showingAlert().findViewById(R.id.BtnOk).performClick();
        TestSupport.waitFor("server list", () -> listCount(activity, R.id.ListViewCenter) == 2);
    }

    @Test
    public void serverListWithoutServerStops() throws Exception {
        File list = new File(served.folder, "OEMServerList.xml");
        // The file is read and written as GB2312 so that its encoding stays as the launcher
        // expects.
        String xml = new String(Files.readAllBytes(list.toPath()), Charset.forName("GB2312"));
        // (?s) lets . match line breaks, and the greedy match empties everything from the first
        // opening tag to the last closing tag.
        xml = xml.replaceAll("(?s)<serverlistv2>.*</serverlistv2>", "<serverlistv2></serverlistv2>");
        Files.write(list.toPath(), xml.getBytes(Charset.forName("GB2312")));

        Robolectric.buildActivity(MainActivity.class).setup();

        TestSupport.waitFor("alert", () -> TestSupport.alertText() != null);
        assertTrue(TestSupport.alertText().endsWith(code(ErrorCode.OEMSERVERLIST_SIZE_ZERO)));
    }

    @Test
    public void noNetworkStopsAtFirstStep() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection to the launcher's network check.
        shadowOf(cm).setActiveNetworkInfo(null);

        Robolectric.buildActivity(MainActivity.class).setup();

        TestSupport.waitFor("alert", () -> TestSupport.alertText() != null);
        assertTrue(TestSupport.alertText().endsWith(code(ErrorCode.NO_NET)));
    }
}
