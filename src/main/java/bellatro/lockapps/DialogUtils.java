/*
 * Builds, shows and wires the app's modal dialogs: a usage-access prompt, passcode recovery by
 * mail, two rating prompts, SD-card and manual-delete guidance, and a destination chooser that
 * leads into moving files into a folder under Utils.TMP_DIRECTORY. Most methods inflate a layout
 * into a themed Dialog, attach click handlers and show it through show(), which drops any
 * exception from showing. Two static fields carry state between calls: destinationDialog lets the
 * move callbacks close the chooser, and listener lets showDeleteManuallyDialog reopen the SD-card
 * dialog with an earlier callback. The chooser path runs openDestinationChooserDialog, then
 * moveFileIntoFolder, then ImportAsyncTask or a direct move, and reports back through the caller's
 * ImportExportListener. Passcode recovery passes a request URL to RequestTask, which runs it off
 * the main thread and toasts the outcome.
 */
package bellatro.lockapps;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.WelreVia.ImportAsyncTask;
import com.WelreVia.ImportExportListener;
import com.bahubali.game.applock.R;
import com.bg.processes.ConnectionDetector;

import custom.adapters.PopupListElementAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import mysqlite.dbdata.DbFilePaths;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import vault.goldclock.InitialActivity;
import vault.goldclock.MediaType;
import vault.goldclock.OperationStatus;
import vault.goldclock.Utils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DialogUtils {
    /**
     * Holds the chooser most recently opened by openDestinationChooserDialog. It is overwritten on
     * every call, so the click handlers and move callbacks always dismiss the latest chooser. It
     * stays null until the first call, which is why the completion handlers check it for null
     * before dismissing.
     */
    public static Dialog destinationDialog;


    /**
     * The only button closes the dialog and asks InitialActivity to open the settings screen. The
     * dialog has no cancel button, but back-press cancelling is left at its default.
     */
    public static void showApplockPermissionDialog(final Activity act) {
        final Dialog dialog = new Dialog(act, R.style.CustomDialogTheme);
        View view = act.getLayoutInflater().inflate(R.layout.usage_permission_dialog,
                null);
        dialog.setContentView(view);


        view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This goes through the static InitialActivity.act, not the act parameter. That
                // field must therefore be set by the time the button is tapped.
                InitialActivity.act.startSettingIntent();
            }
        });


        // If show() throws, the exception is dropped and the prompt simply does not appear.
        try {
            dialog.show();
        }
        catch (Exception e){}
    }



    /**
     * Before Lollipop nothing is checked and true is returned. From Lollipop on, AppOpsManager is
     * asked about the usage-stats op for this app's uid and package. Only MODE_ALLOWED counts as
     * granted, so MODE_DEFAULT, MODE_IGNORED or MODE_ERRORED all give false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean hasApplockPermission(Context context) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            if (mode != AppOpsManager.MODE_ALLOWED) {
                granted = false;
            }
        }
        return granted;
    }





    /**
     * Reuses the mail layout as a one-button notice with a fixed title and the app_protection_text
     * message. Only button1 is wired, and it just dismisses.
     */
    public static void showUninstallDialog(final Activity act) {
        View view = act.getLayoutInflater().inflate(
                R.layout.get_password_by_mail_layout, null);
        final Dialog dialog = new Dialog(act, R.style.CustomDialogTheme);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Utils.tfBold);

        TextView tvMsg = (TextView) view.findViewById(R.id.tvmsg);
        // The setTextAppearance(Context, int) overload is deprecated from API 23 (M), so the
        // branch picks whichever overload the running version expects.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvMsg.setTextAppearance(act, android.R.style.TextAppearance_Small);
        } else {
            tvMsg.setTextAppearance(android.R.style.TextAppearance_Small);
        }
        tvMsg.setTextColor(act.getResources().getColor(R.color.text_black));

        tvTitle.setTypeface(Utils.tfBold);
        tvMsg.setTypeface(Utils.tf);
        tvTitle.setText("Must Read(IMPORTANT)!!");
        tvMsg.setText(act.getResources().getString(R.string.app_protection_text));

        view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        dialog.show();

    }


    /**
     * Creates the Pictures, Videos, Files and Ads folders under lockerVault in the app's internal
     * files directory. mkdirs also creates lockerVault itself on the first run, and folders that
     * already exist are left alone. The return value is true on every path, even if mkdirs fails.
     */
    public static boolean createInitialFolders(Activity activity) {
        final String PATH= activity.getFilesDir().getAbsolutePath();
        File f = new File(PATH+"/lockerVault/Pictures");
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(PATH + "/lockerVault/Videos");
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(PATH + "/lockerVault/Files");
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(PATH + "/lockerVault/Ads");
        if (!f.exists()) {
            f.mkdirs();
        }
        return true;
    }

    /**
     * Builds the same structure under FVault, with only Pictures, Videos and Files and no Ads
     * folder. Like createInitialFolders, it returns true whatever mkdirs does.
     */
    public static boolean createInitialFoldersInDecoy(Activity activity) {
        final String PATH;
        PATH= activity.getFilesDir().getAbsolutePath();
        File f = new File(PATH + "/FVault/Pictures");
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(PATH + "/FVault/Videos");
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(PATH+ "/FVault/Files");
        if (!f.exists()) {
            f.mkdirs();
        }

        return true;
    }







    /**
     * Takes a plain Context rather than an Activity. The window is typed TYPE_SYSTEM_ALERT so the
     * dialog can be added without an activity window. If the system refuses that window type or
     * permission, show() throws, and the catch below only logs the error.
     */
    public static void showSendMailDialogForPasscode(final Context act,
                                                     final String mailId, final String pwd) {
        Log.e("forgotted", "mailId==========/ " + mailId);
        View view = LayoutInflater.from(act).inflate(
                R.layout.get_password_by_mail_layout, null);
        final Dialog dialog = new Dialog(act, R.style.CustomDialogTheme);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        TextView tvMsg = (TextView) view.findViewById(R.id.tvmsg);

        TextView tvMailId = (TextView) view.findViewById(R.id.tvmailid);
        // The mail-id row and button2 are switched on explicitly here. showUninstallDialog uses
        // the same layout without touching them.
        tvMailId.setVisibility(View.VISIBLE);
        tvMailId.setText(mailId);




        tvTitle.setText("Passcode Recovery");
        tvMsg.setText("your passcode will be sent to your following email id.");
        Button tvOk = (Button) view.findViewById(R.id.button1);
        tvOk.setText("send");

        view.findViewById(R.id.button2).setVisibility(View.VISIBLE);

        view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked first. When offline, the dialog stays open and a toast
                // is shown so the user can retry.
                if (ConnectionDetector.isConnectingToInternet(act)) {
                    new RequestTask(act)
                            .execute(act.getResources().getString(R.string.forgot_password_url)
                                    + Uri.encode(mailId) + "&password=" + Uri.encode(pwd));
                    // The dialog closes as soon as the task starts. Progress and the result reach
                    // the user only through RequestTask's toasts.
                    dialog.dismiss();
                } else
                    Toast.makeText(act, "Please connect to internet",
                            Toast.LENGTH_LONG).show();

            }
        });

        view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        try {
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }catch (Exception e){
            Log.e("forgotted", "ignored exceptions=============/ " + e.getMessage());
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });


    }


    /**
     * Tracks answers in the given preferences. Starting from empty prefs, a first Yes stores
     * yesCount=1 and rateCount=2, and a second Yes (yesCount already above 0) sets neverRate. No
     * follows the same pattern with noCount and rateCount=0. The neutral button changes nothing.
     * Both Yes cases open the store page.
     */
    public static void showRatingDialog(final Activity act, final SharedPreferences mSharedPrefs) {
        final SharedPreferences.Editor mEdit = mSharedPrefs.edit();
        AlertDialog.Builder adb;

        // From Lollipop on, the builder uses StackedAlertDialogStyle; older versions get the
        // default alert theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adb = new AlertDialog.Builder(act,
                    R.style.StackedAlertDialogStyle);
        } else {
            adb = new AlertDialog.Builder(act);
        }
        adb.setTitle(act.getResources().getString(R.string.rate_dialog_title));
        adb.setMessage(act.getResources().getString(R.string.rate_dialog_message));
        adb.setPositiveButton(act.getString(R.string.rate_dialog_ok),
                new Dialog.OnClickListener() {

                    public void onClick(DialogInterface dlg, int which) {
                        dlg.dismiss();
                        if (mSharedPrefs.getInt("yesCount", 0) > 0) {
                            mEdit.putBoolean("neverRate", true);
                        } else {
                            mEdit.putInt("rateCount", 2);
                            mEdit.putInt("yesCount", 1);
                        }
                        // commit() writes synchronously, so the counters are saved before the
                        // store page takes the foreground.
                        mEdit.commit();

                        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                + act.getPackageName())));


                    }
                });

        adb.setNegativeButton(act.getString(R.string.rate_dialog_no),
                new Dialog.OnClickListener() {

                    public void onClick(DialogInterface dlg, int which) {
                        dlg.dismiss();
                        if (mSharedPrefs.getInt("noCount", 0) > 0) {
                            mEdit.putBoolean("neverRate", true);
                        } else {
                            mEdit.putInt("rateCount", 0);
                            mEdit.putInt("noCount", 1);
                        }
                        // The No branch commits here as well, so a second refusal makes neverRate
                        // persistent at once.
                        mEdit.commit();


                    }
                });
        adb.setNeutralButton(act.getString(R.string.rate_dialog_cancel),
                new Dialog.OnClickListener() {

                    public void onClick(DialogInterface dlg, int which) {
                        dlg.dismiss();

                    }
                });
        AlertDialog dialog = adb.create();
        try {
            dialog.show();
        }catch (Exception e){}

        // Stack the dialog buttons vertically
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(dialog!=null){
                try{
                    // AlertDialog buttons exist only after show() has run, so the vertical layout
                    // is applied afterwards. Any failure, such as a null button or a parent that
                    // is not a LinearLayout, is caught and leaves the default horizontal row.
                    Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    LinearLayout parent = (LinearLayout) button.getParent();
                    parent.setOrientation(LinearLayout.VERTICAL);
                }catch (Exception e ) {

                }
            }

        }
    }

    /**
     * Set by showSelectSDCardDialog and read by showDeleteManuallyDialog to reopen the SD-card
     * dialog with the same callback. It is null until showSelectSDCardDialog has run once.
     */
    public static SelectSdCardDialogButtonClickListener listener;
    /**
     * Lists the entries of Utils.TMP_DIRECTORY and lets the user pick one or create a new folder.
     * With moveAfterSelect set, the chosen or created path goes to moveFileIntoFolder. Otherwise a
     * pick is reported through mDirListener.onDirSelected. A new folder is always reported through
     * onDirAdded, whatever moveAfterSelect is.
     */
    public static void openDestinationChooserDialog(final Activity act, final ArrayList<String> listSources, final boolean fromCapture, final onNewDirAddListener mDirListener, final ImportExportListener mListener, final boolean moveAfterSelect, final boolean fromSDCARD) {

        destinationDialog = new Dialog(act, R.style.CustomDialogTheme);
        View view = act.getLayoutInflater().inflate(R.layout.dialog_destination_chooser,
                null);

        TextView tv = (TextView) view.findViewById(R.id.textView1);
        tv.setTypeface(Utils.tfBold);

        Button btnCreateFolder = (Button) view.findViewById(R.id.btnCreateFolder);
        btnCreateFolder.setTypeface(Utils.tfBold);
        view.findViewById(R.id.btnCreateFolder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog nameDialog = new Dialog(act, R.style.CustomDialogTheme);

                LayoutInflater li = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = li.inflate(R.layout.custom_dialog, null);

                TextView tv = (TextView) view.findViewById(R.id.textView1);
                tv.setTypeface(Utils.tfBold);
                ((TextView) view.findViewById(R.id.tvDone)).setTypeface(Utils.tfBold);
                ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(Utils.tfBold);

                final EditText name = (EditText) view.findViewById(R.id.editText1);
                // Asks for the soft keyboard to be shown as soon as the name dialog opens, so the
                // user can type straight away.
                nameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                name.setTypeface(Utils.tf);

                view.findViewById(R.id.rlCreate)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String folderName = name.getText().toString();
                                // Names that are empty or only whitespace are rejected, but the
                                // name that is kept is not trimmed. The first character is
                                // upper-cased, so "trip" becomes "Trip" and the folder path
                                // becomes TMP_DIRECTORY + "/Trip".
                                if (folderName.trim().length() > 0) {
                                    folderName = Character.toString(folderName.charAt(0))
                                            .toUpperCase()
                                            + folderName.substring(1);
                                    String thumbsDirPath = Utils.TMP_DIRECTORY
                                            + "/" + folderName;
                                    File folder = new File(thumbsDirPath);
                                    // The existence check runs on the capitalised name, so "trip"
                                    // collides with an existing "Trip". On a collision the name
                                    // dialog stays open and a toast asks for another name.
                                    if (!folder.exists()) {
                                        folder.mkdirs();

                                        nameDialog.dismiss();

                                        String absPath = folder.getAbsolutePath();
                                        // The new absolute path is reported first, then the
                                        // chooser closes, and only then does any move start.
                                        mDirListener.onDirAdded(absPath);
                                        destinationDialog.dismiss();
                                        if (moveAfterSelect)
                                            moveFileIntoFolder(act, listSources, absPath, fromCapture, mListener, fromSDCARD);
                                    } else {
                                        Utils.showToast(act, "Error!! Folder already exists.");
                                    }

                                } else {
                                    Utils.showToast(act, "Please Enter Some Name");
                                }
                            }
                        });
                view.findViewById(R.id.rlCancel)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                nameDialog.dismiss();

                            }
                        });

                nameDialog.setContentView(view);
                nameDialog.show();

            }
        });
        ListView lvDest = (ListView) view.findViewById(R.id.lvDirs);
        // File.list() returns bare names, not paths, in no guaranteed order, and it includes plain
        // files as well as folders. The click handler rebuilds the full path from TMP_DIRECTORY.
        final String[] paths = new File(
                Utils.TMP_DIRECTORY)
                .list();
        PopupListElementAdapter adapter = new PopupListElementAdapter(
                paths, act);

        lvDest.setAdapter(adapter);
        // With more than five entries, the list height is capped at 5.5 rows so that a
        // half-visible row shows the list can scroll. A first row of 60 px gives 5.5 × 60 = 330
        // px. If measuring throws, a fixed 330 px is used instead.
        if (adapter.getCount() > 5) {
            try {
                View listItem = adapter.getView(0, null, lvDest);
                listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight returns the row's
                // natural height.
                listItem.measure(0, 0);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) (5.5 * listItem.getMeasuredHeight()));

                lvDest.setLayoutParams(params);
            } catch (Exception e) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, 330);
                lvDest.setLayoutParams(params);
            }
        }
        lvDest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index,
                                    long id) {
                // An entry named exactly "Ads" is refused, and the chooser stays open for another
                // choice.
                if (paths[index].equals("Ads")) {
                    Toast.makeText(
                            act,
                            "Please choose other options",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {

                    destinationDialog.dismiss();
                    String opPath = Utils.TMP_DIRECTORY + "/"
                            + paths[index];

                    if (moveAfterSelect)
                        moveFileIntoFolder(act, listSources, opPath, fromCapture, mListener, fromSDCARD);
                    else
                        mDirListener.onDirSelected(opPath);

                }
            }
        });
        try {
            destinationDialog.setContentView(view);
            // show() already catches failures from showing. This outer try also covers
            // setContentView.
            show(destinationDialog);
        }catch (Exception e){}
    }

    /**
     * For a capture, only listSources.get(0) is handled, by media type: a video goes to
     * ImportAsyncTask, while a photo is moved synchronously on the caller's thread. Either way the
     * file gets a new timestamped name. Otherwise the whole list is handed to ImportAsyncTask with
     * opPath as the target folder. Each path that ends in a result reports it through
     * mListener.onComplete.
     */
    private static void moveFileIntoFolder(final Activity act, final ArrayList<String> listSources, String opPath, final boolean fromCapture, final ImportExportListener mListener, boolean fromSDCARD) {
        if (fromCapture) {
            // A null TMP_DIRECTORY ends the capture path with a toast, and mListener is not
            // called.
            if (Utils.TMP_DIRECTORY != null) {
                MediaType type = Utils.getFileType(act,
                        new File(listSources.get(0)).getName());
                // A type other than VIDEO or PHOTO matches neither branch, so nothing is moved and
                // no callback fires.
                if (type == MediaType.VIDEO) {
                    // The name comes from the current time in milliseconds, so a clock value of
                    // 123456 gives "Video-123456.mp4".
                    String videoName = "Video-"
                            + System.currentTimeMillis() + ".mp4";

                    File to = new File(opPath, videoName);

                    // In this branch the destination passed is a full file path, while the
                    // non-capture branch passes only the folder.
                    new ImportAsyncTask(act, listSources, fromSDCARD, to.getPath(), new ImportExportListener() {


                        @Override
                        public void onItemMoved(String itemName) {

                        }

                        @Override
                        public void onComplete(OperationStatus status,
                                               int successCount, int failCount, ArrayList<String> forDelete, ArrayList<String> listSelectedPath) {
                            // Before forwarding the task's own status and counts, this callback
                            // dismisses the chooser if it is still showing and shows a toast.
                            if (destinationDialog != null && destinationDialog.isShowing())
                                destinationDialog.dismiss();
                            Toast.makeText(act, "Video Added",
                                    Toast.LENGTH_SHORT).show();
                            mListener.onComplete(status, successCount, failCount, forDelete, listSelectedPath);
                        }

                        @Override
                        public void onImportStart() {

                        }
                    }).execute();

                } else if (type == MediaType.PHOTO) {
                    DbFilePaths db = DbFilePaths.getInstance(act);
                    String imageName = "Image-"
                            + System.currentTimeMillis() + ".jpg";
                    try {
                        // When called from the chooser's click handlers, this move runs on the
                        // main thread. Any IOException it throws lands in the catch below.
                        FileUtils.moveFile(new File(listSources.get(0)), new File(opPath, imageName));

                        String realPath = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).getAbsolutePath();
                        // The database records the new vault file name together with the public
                        // DCIM directory as its real path.
                        db.insertPath(imageName, realPath);
                        Utils.scanDeletedMedia(act, new File(listSources.get(0)), MediaType.PHOTO);
                    } catch (IOException e) {
                        Log.d("main", "Error Moving file: " + e);
                        // the photo stays where it was: no gallery copy is deleted
                        mListener.onComplete(OperationStatus.FAIL, 0, 1, new ArrayList<String>(), new ArrayList<String>());
                        return;
                    }

                    try {

                        String[] projection = {
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.Media.DATE_TAKEN,
                                MediaStore.Images.Media.MIME_TYPE};
                        // The results are sorted by DATE_TAKEN descending, so the first row is the
                        // newest image. An empty result makes getString throw, and the catch below
                        // silently skips the cleanup.
                        final Cursor cursor = act.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                                MediaStore.Images.Media.DATE_TAKEN + " DESC");
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String filePath = cursor.getString(column_index);
                            long dateTake = TimeUnit.MILLISECONDS.toMinutes(new File(filePath).lastModified());
                            // Both times are cut to whole minutes before they are subtracted. A
                            // file modified in minute 1000 gives diff 4 at minute 1004 and
                            // qualifies, but gives diff 5 at minute 1005 and does not.
                            int diff = (int) (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) - dateTake);

                            // Remove the newest gallery image if it was taken within the last few
                            // minutes and is a copy of the captured photo (the same size)
                            if (diff < 5 && new File(filePath).length() == new File(opPath, imageName).length()) {
                                new File(filePath).delete();
                                // After the gallery copy is deleted, the media store is told about
                                // it so the gallery stops listing the image.
                                Utils.scanDeletedMedia(act, new File(filePath), MediaType.PHOTO);
                            }

                        }
                    } catch (Exception e) {

                    }

                    if (destinationDialog != null && destinationDialog.isShowing())
                        destinationDialog.dismiss();
                    Toast.makeText(act, "Photo Added", Toast.LENGTH_SHORT).show();
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(listSources.get(0));
                    // The success callback always reports one success and no failures. The
                    // forDelete list holds the original capture path, which the move above has
                    // already emptied.
                    mListener.onComplete(OperationStatus.SUCCESS, 1, 0, list, new ArrayList<String>());
                }

            } else {
                Toast.makeText(act, "Error, Restart app and try again",
                        Toast.LENGTH_LONG).show();

            }
        } else {


            // This task gets every source and the folder path. When it finishes, the chooser is
            // closed if it is still showing, "Files Added" is toasted whatever the status, and the
            // task's own results are forwarded unchanged.
            new ImportAsyncTask(act, listSources, fromSDCARD, opPath, new ImportExportListener() {


                @Override
                public void onItemMoved(String itemName) {
                }

                @Override
                public void onComplete(OperationStatus status, int successCount,
                                       int failCount, ArrayList<String> forDelete, ArrayList<String> listSelectedPath) {
                    if (destinationDialog != null && destinationDialog.isShowing())
                        destinationDialog.dismiss();

                    Toast.makeText(act, "Files Added", Toast.LENGTH_SHORT)
                            .show();
                    mListener.onComplete(status, successCount, failCount, forDelete, listSelectedPath);


                }

                @Override
                public void onImportStart() {

                }
            }).execute();


        }
    }

    /**
     * onDirSelected reports an existing entry picked with moveAfterSelect off. onDirAdded reports
     * each newly created folder as an absolute path.
     */
    public interface onNewDirAddListener {
        void onDirSelected(String path);

        void onDirAdded(String path);
    }

    /**
     * Sends one GET request in the background and turns the outcome into a message for a toast. A
     * null result means an exception was thrown. The held Context is used only for toasts on the
     * main thread.
     */
    public static class RequestTask extends AsyncTask<String, String, String> {
        Context act;

        public RequestTask(Context act) {
            this.act = act;
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(act, "Sending mail..", Toast.LENGTH_LONG).show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... uri) {

            HttpURLConnection connection = null;
            String result = null;
            try {

                // Only the first argument is used; any others passed to execute() are ignored.
                java.net.URL url = new URL(uri[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                int rc = connection.getResponseCode();
                // HttpURLConnection follows same-protocol redirects by default, so a 3xx code is
                // seen only when it is not followed. Codes 200 to 399 all count as success.
                if (rc >= 200 && rc <= 399) {
                    result = "password has been sent. you will receive your mail soon.";
                } else {
                    InputStream error = connection.getErrorStream();
                    // A 404 with the body "not found" gives "Error 404: not found". With no error
                    // stream it gives just "Error 404".
                    result = "Error " + rc + (error != null ? ": " + IOUtils.toString(error, "UTF-8") : "");
                }

            } catch (Exception e) {
                // Any exception leaves result null, which onPostExecute reports as a connection
                // failure.
                e.printStackTrace();

            } finally {
                // The connection is released on every path, including after an exception.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This runs on the main thread, so the toast can be shown directly.
            if (result == null)
                Toast.makeText(act, "Failed. check your internet connection.",
                        Toast.LENGTH_LONG).show();
            else
                Toast.makeText(act, "" + result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A second rating prompt built from a layout on an untheme Dialog. It relies on a
     * caller-supplied editor rather than counters, and Cancel leaves the preferences unchanged.
     */
    public static void showRateDialog(final Activity act, final SharedPreferences.Editor edit) {

        final Dialog dialog = new Dialog(act);

        View view = act.getLayoutInflater().inflate(R.layout.rate_dialog, null);


        TextView tvTitle = (TextView) view.findViewById(R.id.textView1);
        tvTitle.setTypeface(Utils.tfBold);

        TextView tvRateApp = (TextView) view.findViewById(R.id.tvRateApp);
        tvRateApp.setTypeface(Utils.tfBold);

        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCancel.setTypeface(Utils.tfBold);

        dialog.setContentView(view);

        view.findViewById(R.id.rlRate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Whichever intent opens the store, isRated is stored as true and committed
                    // before the dialog closes.
                    act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    // No store app available, fall back to the web page
                    act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                            + act.getPackageName())));
                }
                edit.putBoolean("isRated", true);
                edit.commit();
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


        show(dialog);
    }

    /**
     * The dialog is stored nowhere, but the listener is saved in the static field. Because the
     * dialog is not cancelable, only its two buttons close it: tvSet reports true and
     * tvDeleteManually reports false. forRestore changes only the title and the second button's
     * text.
     */
    public static void showSelectSDCardDialog(final Activity act, final SelectSdCardDialogButtonClickListener listener, boolean forRestore) {

        final Dialog dialog = new Dialog(act, R.style.CustomDialogTheme);
        DialogUtils.listener = listener;
        View view = act.getLayoutInflater().inflate(R.layout.select_sd_layout, null);

        dialog.setContentView(view);
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) view.findViewById(R.id.textView1);
        TextView tvDeleteManually = (TextView) view.findViewById(R.id.tvDeleteManually);

        if (forRestore) {
            tvTitle.setText("Write Permission Required");
            tvDeleteManually.setText("USE INTERNAL INSTEAD");
        }
        view.findViewById(R.id.tvDeleteManually).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(false);
                dialog.dismiss();
            }
        });


        view.findViewById(R.id.tvSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(true);
                dialog.dismiss();
            }
        });

        show(dialog);
    }

    /**
     * Parses HTML markup into styled text. On N and later, FROM_HTML_MODE_LEGACY gives the same
     * result as the older one-argument call used below N.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(source);
        }
        return result;
    }

    /**
     * tvSelectSdCard reopens the SD-card dialog with the static listener, which is the one from
     * the last showSelectSDCardDialog call and not this method's parameter, then closes this
     * dialog. tvHowToDelete reports false and leaves the dialog open. tvGotIt reports true and
     * closes it.
     */
    public static void showDeleteManuallyDialog(final Activity act, final SelectSdCardDialogButtonClickListener listener) {

        final Dialog dialog = new Dialog(act, R.style.CustomDialogTheme);
        View view = act.getLayoutInflater().inflate(R.layout.manual_delete_dialog, null);

        TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        tvMsg.setText(fromHtml(act.getString(R.string.manually_delete_description)));
        dialog.setContentView(view);
        dialog.setCancelable(false);

        view.findViewById(R.id.tvSelectSdCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectSDCardDialog(act, DialogUtils.listener, false);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tvHowToDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(false);
            }
        });

        view.findViewById(R.id.tvGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(true);
                dialog.dismiss();
            }
        });

        show(dialog);
    }

    /**
     * A single "got it" button reports true and closes the dialog. This is the only listener in
     * the file that may be null, since it is checked before use.
     */
    public static void showKitkatDeleteDialog(final Activity act, final SelectSdCardDialogButtonClickListener listener) {

        final Dialog dialog = new Dialog(act, R.style.CustomDialogTheme);
        View view = act.getLayoutInflater().inflate(R.layout.kitkat_manual_delete_dialog, null);

        TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        tvMsg.setText(fromHtml(act.getString(R.string.kitkat_manually_delete_description)));
        dialog.setContentView(view);
        dialog.setCancelable(false);

        view.findViewById(R.id.tvGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked(true);
                }
                dialog.dismiss();
            }
        });

        show(dialog);
    }

    /**
     * Uses the full_screen_dialog style. The only button closes the dialog and nothing is reported
     * to the caller.
     */
    public static void showKitkatUnhideDialog(final Activity act) {
        final Dialog dialog = new Dialog(act, R.style.full_screen_dialog);
        View view = act.getLayoutInflater().inflate(R.layout.kitkat_manual_unhide_dialog, null);

        ((TextView) view.findViewById(R.id.tvMsg)).setText(fromHtml(act.getString(R.string.kitkat_manually_unhide_description)));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        view.findViewById(R.id.tvGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        show(dialog);
    }

    /**
     * Shows how_to_delete_message as styled HTML. The dialog can be closed only with tvOk, because
     * it is not cancelable.
     */
    public static void showHowToDeleteDialog(final Activity act) {

        final Dialog dialog = new Dialog(act, R.style.CustomDialogTheme);
        View view = act.getLayoutInflater().inflate(R.layout.howto_delete_dialog, null);

        ((TextView) view.findViewById(R.id.tvMsg)).setText(fromHtml(act.getString(R.string.how_to_delete_message)));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        show(dialog);
    }

    /**
     * Every dialog shown through here drops any exception from show(), for example a
     * WindowManager.BadTokenException when the activity is no longer running, so a failed show
     * leaves no dialog and no error.
     */
    private static void show(Dialog dialog) {

        try {
            dialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * What the boolean means depends on the dialog. In showSelectSDCardDialog, true is tvSet. In
     * showDeleteManuallyDialog, false is the how-to button and true is "got it". In
     * showKitkatDeleteDialog, only true is ever sent.
     */
    public interface SelectSdCardDialogButtonClickListener {
        void onClicked(boolean isOkClicked);

    }
}
