/*
 * Drives the launcher's start in Robolectric on a 960x540 landscape mdpi screen and records each
 * stage for a person to read, asserting nothing. start moves through the stages, and between them
 * it runs the main looper through waitFor until an alert or the expected screen appears. show
 * takes one snapshot: layOut sizes windows that are not yet laid out, print and texts write the
 * visible text to standard output, and the window and this activity's showing dialogs are drawn
 * onto a single bitmap. The first snapshot is taken after create alone, before the window is
 * attached.
 */
package com.zalvidor.shentu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.shentu.ui.activity.AppActivity;
import com.zalvidor.shentu.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import updateserver.UpdateServer;

/**
 * The launcher's start, with Robolectric as its host (README: "Start"). It serves target/sample
 * with the update server stand-in (unless one already runs on its port), starts MainActivity,
 * prints what the screen shows at each stage and saves it as target/start-*.png: the loading
 * dialog, the server list once the update check is done, then, after pressing start on the
 * selected server, the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Stays null when the port is already taken, so the finally block stops only a server this
        // run started.
        UpdateServer server = null;
        try {
            // A BindException means another process holds the port, and the launcher's requests
            // then go to that server.
            server = new UpdateServer(new File("target/sample"), UpdateServer.DEFAULT_PORT);
        } catch (BindException e) {
            System.out.println("update server: using the one already on port " + UpdateServer.DEFAULT_PORT);
        }
        try {
            // The screen as onCreate leaves it, before the update check has answered.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
            // The same instance is kept through the rest of the lifecycle, so every later snapshot
            // shows this activity.
            final MainActivity activity = controller.get();
            show(activity, "1-loading");
            // Finishes the lifecycle only after the first snapshot, so that snapshot shows the
            // state onCreate leaves.
            controller.start().postCreate(null).resume().visible();

            // Either outcome ends the wait: an alert for a failed check, or rows in the centre
            // list for a finished one.
            waitFor(() -> TestSupport.showingAlert() != null
                    || ((ListView) activity.findViewById(R.id.ListViewCenter)).getAdapter().getCount() > 0);
            show(activity, "2-servers");
            // The agent-list platform (Constants.CUR_PLATFORM common) stops at its agent list.
            if (TestSupport.showingAlert() != null || activity.findViewById(R.id.BtnStartGame2) == null) {
                // Returning here still runs the finally block that stops the server.
                return;
            }

            activity.findViewById(R.id.BtnStartGame2).performClick();
            // A one-element array lets the lambda record the intent, because a lambda can capture
            // only effectively final locals.
            final Intent[] game = new Intent[1];
            // getNextStartedActivity removes the intent from Robolectric's queue, so it is kept
            // the first time it is seen.
            waitFor(() -> TestSupport.showingAlert() != null
                    || (game[0] = shadowOf(activity).getNextStartedActivity()) != null);
            show(activity, "3-update");
            // Null after an alert or when the wait ran out.
            if (game[0] != null) {
                // setup runs the full lifecycle on the intent MainActivity started, as the system
                // would.
                AppActivity app = Robolectric.buildActivity(AppActivity.class, game[0]).setup().get();
                // The path is only printed; the file's existence is not checked.
                System.out.println("AppActivity started; game library loaded from "
                        + new File(MainApplication.getInstance().getWritablePath(), "libcocos2dcpp.so"));
                show(app, "4-game");
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /**
     * Unlike TestSupport.waitFor, this returns silently when time runs out, so the example still
     * prints whatever the screen shows. The last idle runs once more, even when the condition held
     * on the first check.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints the texts of the window and of each showing dialog, and saves them drawn as a PNG.
     */
    private static void show(Activity activity, String name) throws Exception {
        System.out.println("==== " + name + ": " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            // Not attached yet: its content is laid out and drawn alone.
            root = activity.findViewById(android.R.id.content);
        }
        layOut(root, activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels);
        print(root, "  ");
        // Math.max keeps both sides at least 1, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The LinkedHashSet drops repeated entries for a dialog that was shown more than once and
        // keeps the order of first showing.
        for (Dialog dialog : new LinkedHashSet<Dialog>(ShadowDialog.getShownDialogs())) {
            // Only dialogs whose base context is this activity are drawn, so dialogs left over
            // from an earlier activity stay out of later snapshots.
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                View decor = dialog.getWindow().getDecorView();
                // A dialog is laid out at its window's width and height attributes, the values the
                // launcher sets on it.
                layOut(decor, dialog.getWindow().getAttributes().width, dialog.getWindow().getAttributes().height);
                System.out.println("  [" + dialog.getClass().getSimpleName() + "]");
                print(decor, "    ");
                canvas.save();
                // Centres the dialog on the bitmap: on a 960x540 bitmap, a 600x300 dialog is moved
                // by (180, 120).
                canvas.translate((bitmap.getWidth() - decor.getWidth()) / 2f, (bitmap.getHeight() - decor.getHeight()) / 2f);
                decor.draw(canvas);
                // restore undoes the translate, so the next dialog is centred from the origin
                // again.
                canvas.restore();
            }
        }
        File png = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
    }

    // A window that is not laid out yet is laid out at the given size.
    private static void layOut(View root, int width, int height) {
        if (root.getWidth() == 0) {
            // EXACTLY forces both sides to the given size. A view that already has a width is left
            // as it is.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
    }

    // The texts of a list row, on one line.
    private static String texts(View view) {
        // An invisible TextView still returns its text; the parent's loop below filters by
        // visibility.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof test in the loop condition makes a view that is neither a TextView nor a
        // ViewGroup return "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty() && ((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                // Visible, non-empty texts are joined with two spaces: a row holding "A" and "B"
                // gives "A  B".
                sb.append(sb.length() > 0 ? "  " : "").append(text);
            }
        }
        return sb.toString();
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // ListView comes before the ViewGroup branch because a ListView is a ViewGroup. Rows come
        // from the adapter, so rows scrolled off screen or not yet laid out are printed too.
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // A null convertView makes the adapter build a fresh row view on each call.
                System.out.println(indent + "- " + texts(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the printed tree is flat.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
