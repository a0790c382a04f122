package com.zalvidor.shentu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.ResourceFileData;
import com.zalvidor.shentu.ui.dialog.CustomAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import updateserver.UpdateServer;

/**
 * Shared by the tests: a fresh copy of the built sample served by the update server stand-in on
 * the port that assets/config.xml names, the reset of the launcher's process-wide state, which
 * Robolectric's sandbox keeps between tests, and waiting on the main looper.
 */
final class TestSupport {

    static final String SERVER = "http://127.0.0.1:" + UpdateServer.DEFAULT_PORT + "/";

    private TestSupport() {
    }

    static void reset() throws Exception {
        String[] singletons = {"manager.DownloadManager", "manager.DialogManager", "manager.DataManager",
                "db.OEMServerList", "db.RecentLoginServerList", "db.Config", "db.AppInfo", "db.SoInfo",
                "db.AgentList", "db.FavoriteAgentList", "db.RecentLoginAgentList", "db.SharedPreference"};
        for (String name : singletons) {
            Field field = Class.forName("com.zalvidor.shentu." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        GlobalStatus.sOfficialPath = "";
        GlobalStatus.sResourceType = "";
        GlobalStatus.sOemURL = "";
        GlobalStatus.sGameID = "";
        GlobalStatus.sGroupAppID = "";
        GlobalStatus.WechatAPPID = "";
        GlobalStatus.sServerID = 0;
        GlobalStatus.sEnterGame = false;
        for (ResourceFileData data : new ResourceFileData[]{ResourceFileData.getOfficial(), ResourceFileData.getExtra()}) {
            data.reset();
            data.setURL("");
        }
    }

    /**
     * Before each test: the reset, and a fresh copy of the sample served; the server stops after.
     */
    static final class ServedSample extends ExternalResource {
        private final TemporaryFolder temp = new TemporaryFolder();
        private UpdateServer server;
        File folder;

        @Override
        protected void before() throws Throwable {
            temp.create();
            reset();
            folder = temp.newFolder("sample");
            server = serveSample(folder);
        }

        @Override
        protected void after() {
            server.stop();
            temp.delete();
        }
    }

    /**
     * Copies target/sample, which the build lays out, into folder and serves it.
     */
    static UpdateServer serveSample(File folder) throws IOException {
        Path from = new File("target/sample").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path to = folder.toPath().resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return new UpdateServer(folder, UpdateServer.DEFAULT_PORT);
    }

    /**
     * Stores the catalog the server computes for a folder as a file, so that it stays when the
     * files change.
     */
    static void freezeCatalog(File folder) throws IOException {
        String rel = folder.getName() + "/" + UpdateServer.CATALOG;
        try (InputStream in = new URL(SERVER + rel).openStream()) {
            Files.write(new File(folder, UpdateServer.CATALOG).toPath(), in.readAllBytes());
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 s.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    static CustomAlertDialog showingAlert() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomAlertDialog && dialog.isShowing()) {
                return (CustomAlertDialog) dialog;
            }
        }
        return null;
    }

    static String alertText() {
        CustomAlertDialog alert = showingAlert();
        return alert == null ? null : ((TextView) alert.findViewById(R.id.TextContent)).getText().toString();
    }
}
