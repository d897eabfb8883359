/*
 * Exposes static helpers to the Cocos2d-x game through an Android activity: an exit confirmation
 * dialog, text and image sharing through the system chooser, application-label lookup, and a modal
 * loading indicator. onCreate stores the running instance in two static fields, and every static
 * helper reaches the activity through one of them, so none may be called before onCreate has run.
 * The UI work in the exit and loading helpers is posted with runOnUiThread. The loading helpers
 * share a single ProgressDialog kept on the instance.
 */
package net.cynolor.welrilin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    private static AppActivity objAppActivity;
    /**
     * Created lazily by ShowLoding and kept afterwards, so repeated show and hide calls reuse one
     * dialog instead of stacking new ones.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // Both statics point at the same instance; the helpers below use whichever one they name.
        activity = this;
        objAppActivity = this;
    }
    static Activity activity;

    public static void exitGame() {
        // Android dialogs must be built and shown on the UI thread, so the whole dialog
        // construction is posted there rather than run on the caller's thread.
        objAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("popoup", "dialog");

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(objAppActivity);
                alertDialogBuilder.setTitle("Exit Game");
                alertDialogBuilder.setMessage("         Are you sure want to exit?");
                alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // finish closes the activity and System.exit then ends the process.
                        objAppActivity.finish();
                        System.exit(0);
                    }
                });
                // The listener is empty because AlertDialog dismisses itself on a button click, so
                // No simply closes the dialog.
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialogBuilder.show();
            }
        });
    }

    /**
     * Any failure, such as no app able to handle the intent, is logged and swallowed, so the
     * caller gets no error back.
     */
    public static void ShareAppLinkAndroidJNI() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The package name is appended so the store link points at this app's own listing.
            String shareBody = "\nWord Game Connect & Search Words Puzzle Games! \nFree Word game to improve your English vocabulary.\n\nDownload now:  https://play.google.com/store/apps/details?id=" + activity.getPackageName()+ " \n\nWatch gameplay: https://gameplay-video.example/watch \n\nPlay and have fun!"+" "+"Don't forget to rate and review with Rating!";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,  activity.getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            activity.startActivity(Intent.createChooser(sharingIntent,"choose one"));

        } catch(Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Decodes a PNG from the app's internal files directory by name and re-encodes it into a
     * folder named after the app label on external storage. It then opens a share chooser for that
     * copy about one second later.
     */
    public static void ShareImageAndroidJNI(String imageName) {
        ContextWrapper cw = new ContextWrapper(AppActivity.activity);
        File mydir = cw.getFilesDir();
        String pathToFile = mydir.getPath() + "/" + imageName;
        Log.d("path", "devuser");
        Log.d("pathToFile", "path" + pathToFile);
        File imagePath = new File(pathToFile);
        Bitmap picture = BitmapFactory.decodeFile(imagePath.getAbsolutePath());

        File sdCard = Environment.getExternalStorageDirectory();
        File sharedFile = new File(sdCard.getAbsolutePath() + "/" + appName() + "/");
        if (!sharedFile.exists()) {
            sharedFile.mkdirs();
        }
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based and fields are joined without padding or separators, so
        // minute 7 contributes just "7" to the file name.
        String time = String.valueOf(now.get(Calendar.MONTH)) + String.valueOf(now.get(Calendar.DATE)) + String.valueOf(now.get(Calendar.YEAR)) + String.valueOf(now.get(Calendar.HOUR_OF_DAY)) + String.valueOf(now.get(Calendar.MINUTE)) + String.valueOf(now.get(Calendar.SECOND));

        final File file = new File(sharedFile, time + ".png");
        // try-with-resources closes the stream; a write failure is only printed, and the share
        // intent is still built afterwards.
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }


       final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        final String appLinkText = "Hey, Check out this "+AppActivity.activity.getString(R.string.app_name)+ " :\n\n";
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        final String appLink = " https://play.google.com/store/apps/details?id=" + AppActivity.activity.getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, appLinkText + appLink);
        shareIntent.setType("image/*");
        // Open the chooser after a one-second delay
        final Thread timerThread = new Thread(){
            public void run(){
                try{
                    synchronized(this){
                        // wait must be called while holding the monitor it waits on, so the thread
                        // synchronizes on itself; the wait acts as a one-second sleep, and an
                        // interrupt ends it early with the chooser still opened.
                        wait(1000);
                    }
                }
                catch(InterruptedException ex){
                    ex.printStackTrace();
                }
                AppActivity.activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        };
        timerThread.start();
    }


    public static String appPackageName() {
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo( activity.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // Returns the user-visible application label, or "(unknown)" when the package lookup
        // throws NameNotFoundException.
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
    }

    /**
     * Same lookup as appPackageName; ShareImageAndroidJNI uses this label as its folder name.
     */
    public static String appName() {
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo( activity.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
    }


    public static void ShowLoding(){
        Log.e("ShowLoding","ShowLoding");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()  {
                //Do something on UiThread
                if (objAppActivity.pDialog == null) {
                    objAppActivity.pDialog = new ProgressDialog(objAppActivity);
                }
                objAppActivity.pDialog.setMessage("Loading...");
                // Not cancelable, so the back button cannot close it; only HideLoding dismisses
                // it.
                objAppActivity.pDialog.setCancelable(false);
                objAppActivity.pDialog.show();
            }
        });
    }

    public static void HideLoding(){

        Log.e("AppActivity","DismissLoadingScreen()");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Do something on UiThread
                if (objAppActivity.pDialog != null) {
                    objAppActivity.pDialog.dismiss();
                }
            }
        });

    }
}
