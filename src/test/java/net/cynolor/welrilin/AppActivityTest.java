/*
 * Runs the game's launcher activity under Robolectric and checks the static helpers on
 * AppActivity: the app label, the loading dialog, the share intents and the exit dialog. Before
 * every test a fresh activity is launched through the package's launch intent. The tests then
 * inspect the dialogs and started intents that Robolectric records for that activity. Image
 * sharing reaches the chooser only after a delay, so that test polls for it. The exit test swaps
 * in a security manager so that System.exit becomes a catchable exception.
 */
package net.cynolor.welrilin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Rebuilt before each test; its shadow keeps a queue of the intents it started.
     */
    private Activity activity;

    /** Starts the game as the host does: the package's launch intent names the activity. */
    @Before
    public void startFromLauncher() throws Exception {
        // The launcher entry is looked up rather than naming AppActivity, so the first test fails
        // if the manifest's launcher entry names another activity. If there is no launcher entry,
        // launch is null and setup fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.cynolor.welrilin");
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(type, launch).setup().get();
    }

    @Test
    public void startsTheGameFromTheLauncher() {
        assertTrue(activity instanceof AppActivity);
        assertFalse(activity.isFinishing());
        assertEquals("Welrilin", AppActivity.appName());
    }

    @Test
    public void appNameAndPackageNameGiveTheLabel() {
        assertEquals("Welrilin", AppActivity.appName());
        // Despite its name, appPackageName returns the label here, not the package name.
        assertEquals("Welrilin", AppActivity.appPackageName());

        // With the package gone, the label lookup fails; both helpers answer "(unknown)" instead
        // of throwing.
        shadowOf(activity.getPackageManager()).removePackage("net.cynolor.welrilin");
        assertEquals("(unknown)", AppActivity.appName());
        assertEquals("(unknown)", AppActivity.appPackageName());
    }

    @Test
    public void loadingDialogCannotBeCancelledAndIsReused() {
        // Hiding before any show must neither throw nor create a dialog.
        AppActivity.HideLoding();
        assertNull(ShadowDialog.getLatestDialog());

        AppActivity.ShowLoding();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading...", shadowOf(dialog).getMessage().toString());
        // A back press leaves the dialog showing, so the dialog cannot be cancelled.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        AppActivity.HideLoding();
        assertFalse(dialog.isShowing());
        AppActivity.ShowLoding();
        // A second show brings back the same instance rather than building a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void sharesTheStoreLink() {
        AppActivity.ShareAppLinkAndroidJNI();
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Welrilin", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The trailing space checks that more text follows the id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("/store/apps/details?id=net.cynolor.welrilin "));
    }

    @Test
    public void sharesAPngCopyOfThePictureAfterASecond() throws Exception {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "shot.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The share starts about a second late; the 900 ms bound leaves slack for timer error.
        long start = System.currentTimeMillis();
        AppActivity.ShareImageAndroidJNI("shot.png");
        Intent chooser = awaitChooser();
        assertTrue(System.currentTimeMillis() - start >= 900);
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey, Check out this Welrilin :"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=net.cynolor.welrilin"));

        // The stream Uri carries a plain file path to the copy made for sharing.
        File copy = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Welrilin"), copy.getParentFile());
        assertTrue(copy.getName().endsWith(".png"));
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(copy)) {
            assertEquals(4, in.read(head));
        }
        // These are the first four bytes of the PNG signature, so the copy is a real PNG and not
        // an empty file.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);

        // A name with no file behind it still shares.
        AppActivity.ShareImageAndroidJNI("missing.png");
        assertNotNull(awaitChooser().getParcelableExtra(Intent.EXTRA_INTENT));
    }

    /**
     * Polls 50 times at 100 ms each, so it waits about five seconds before failing. Returns the
     * first intent started.
     */
    private Intent awaitChooser() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no chooser was opened");
    }

    @Test
    public void exitDialogNoGoesOnAndYesEndsTheGame() {
        AppActivity.exitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Game", shadowOf(dialog).getTitle().toString());
        assertEquals("Are you sure want to exit?", shadowOf(dialog).getMessage().toString().trim());
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the posted click handling, so the dismissal shows up before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        AppActivity.exitGame();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Yes", again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // checkExit turns System.exit into an exception carrying its status, so the test JVM
        // survives. The empty checkPermission allows every other check, including the later reset
        // to null.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Runs in finally so later tests never run under this manager.
            System.setSecurityManager(null);
        }
        // The Yes handler finishes the activity before it calls System.exit(0).
        assertTrue(activity.isFinishing());
    }
}
