/*
 * Shows the bookmark home screen as a four-column grid read from BrowserDbHelper, with a final
 * "Add More" tile after the stored entries. onCreateView builds the adapter and its tap and
 * long-press handlers, then calls UpdateBookmark, which on first run writes default icons to files
 * and database rows before reading every bookmark back. A tap opens the URL through
 * MainActivity.act.GotoWebview or, on the add tile, the add dialog; a long press on a real
 * bookmark offers deletion. Both dialogs change the database, the shared bookmarklist and the
 * adapter together so the grid stays in step. The static act field points at the latest instance,
 * and the add dialog and the night-mode call go through it.
 */
package com.example.browser.Fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.MainActivity;
import com.example.browser.Adapter.BookmarkListAdapter;
import com.example.browser.Arraylist.Bookmarklist;
import com.example.browser.Helper.BrowserDbHelper;
import com.example.browser.Helper.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class HomeFragment extends Fragment implements View.OnClickListener{
    public View rootView;
    /**
     * Set in onCreateView to the instance whose view was built most recently; other code reaches
     * this fragment's list, database and adapter through it.
     */
    public static HomeFragment act;
   public BrowserDbHelper db;
    RecyclerView RVBookmarkList;
    public BookmarkListAdapter mBookmarkListAdapter;
    GridLayoutManager mLayoutManager;
    /**
     * After UpdateBookmark the last element is always the add tile; the add and delete handlers
     * change the list around it so that stays true.
     */
    public ArrayList<Bookmarklist> bookmarklist = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.fragment_home, container, false);
        // Must be set before the UpdateUI call below, which goes through act.
        act=this;
        db = BrowserDbHelper.getInstance(getActivity());

        RVBookmarkList = (RecyclerView) rootView.findViewById(R.id.RVPostList);
        // The adapter first gets the empty initial list; UpdateBookmark then replaces the field
        // with the database result and passes the new list in with setUpdatedList.
        mBookmarkListAdapter = new BookmarkListAdapter(getActivity(), bookmarklist
                , new BookmarkListAdapter.ItemClickListner() {
            @Override
            public void onBookmarkClicked(Bookmarklist model) {
                // getAdd is true only for the trailing tile built in UpdateBookmark, so that tile
                // opens the add dialog instead of a page.
                if(!model.getAdd())
                    MainActivity.act.GotoWebview(model.getUrl(),true);
                else
                    showAddBookmarksDialog();
            }
        }
                , new BookmarkListAdapter.ItemLongClickListner() {
            @Override
            public void onBookmarkLongClicked(Bookmarklist model) {
                // Long presses on the add tile are ignored, so that tile can never be deleted.
                if(!model.getAdd())
                    showDeleteBookmarkDialog(model);
            }
        }
        );

        RVBookmarkList.setHasFixedSize(true);
        // Four columns, so the seven default bookmarks plus the add tile fill exactly two rows.
        mLayoutManager = new GridLayoutManager(getActivity(), 4);
        RVBookmarkList.setLayoutManager(mLayoutManager);
        RVBookmarkList.setItemAnimator(new DefaultItemAnimator());
        RVBookmarkList.setAdapter(mBookmarkListAdapter);
        // Runs after setAdapter because UpdateBookmark ends by calling
        // mBookmarkListAdapter.setUpdatedList, which needs the adapter to exist.
        UpdateBookmark();

        rootView.findViewById(R.id.RLSearchBar).setOnClickListener(this);

        // Runs after rootView is inflated and the adapter is set, since UpdateUI looks up views in
        // rootView and refreshes the adapter.
        act.UpdateUI(MainActivity.act.Night_Mode);

        return rootView;
    }
    public void UpdateBookmark(){
        // The existence of this folder in app-private storage is the first-run marker; defaults
        // are inserted only when it is missing.
        File fDir = new File(getActivity().getFilesDir() + "/" + "bookmarks");
        // First run: create the icon folder and seed the default bookmarks
        if (!fDir.exists()) {
            // The folder is created before the icons are written, because a FileOutputStream to a
            // file in a missing folder fails.
            fDir.mkdir();
            try {
                // If a write or insert throws partway, the defaults written so far are kept, and
                // since the folder now exists later calls do not try again.
                InsertDefaultBookmark();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The field now holds the list returned by the database, so the list first given to the
        // adapter is no longer used.
        bookmarklist = db.getAllBookmarks();
        if(!bookmarklist.isEmpty())
            Collections.reverse(bookmarklist);
        // Trailing "Add More" tile that opens the add-bookmark dialog
        Bookmarklist addTile=new Bookmarklist();
        addTile.setName("Add More");
        addTile.setUrl("");
        addTile.setIconPath("");
        addTile.setColorCode(-14575885);
        addTile.setAdd(true);
        bookmarklist.add(addTile);
        // Hands the rebuilt list, add tile included, to the adapter so the grid redraws from it.
        mBookmarkListAdapter.setUpdatedList(bookmarklist);
    }
    /**
     * For each of the seven defaults, decodes a drawable, writes it as bookmarks/<name>.png,
     * closes the stream and then inserts a row with the name, URL, that file path and a colour
     * code. The file is written before the row, so each stored path points at an icon that exists.
     */
    private void InsertDefaultBookmark() throws Exception {
        String dir=getActivity().getFilesDir() + "/" + "bookmarks/";
        String path=dir+"AOL.png";
        Bitmap bm= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.aol);
        FileOutputStream out;
        // The stream is assigned inside the call so it can be closed on the next line; PNG is
        // lossless, so the quality of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, out = new FileOutputStream(new File(path)));
        out.close();
        db.insertBookmark("AOL","https://search.aol.com/",path,-12763843);
        path=dir+"Ask.com.png";
        bm= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ask);
        bm.compress(Bitmap.CompressFormat.PNG, 100, out = new FileOutputStream(new File(path)));
        out.close();
        db.insertBookmark("ASK.com","http://www.ask.com/",path,-3211264);
        path=dir+"Yahoo.png";
        bm= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.yahoo);
        bm.compress(Bitmap.CompressFormat.PNG, 100, out = new FileOutputStream(new File(path)));
        out.close();
        db.insertBookmark("Yahoo","https://search.yahoo.com/",path,-12910202);
        path=dir+"DuckDuckGo.png";
        bm= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.duckgo);
        bm.compress(Bitmap.CompressFormat.PNG, 100, out = new FileOutputStream(new File(path)));
        out.close();
        db.insertBookmark("DuckDuckGo","https://duckduckgo.com/",path,-2205645);
        path=dir+"Facebook.png";
        bm= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.facebook);
        bm.compress(Bitmap.CompressFormat.PNG, 100, out = new FileOutputStream(new File(path)));
        out.close();
        db.insertBookmark("Facebook","https://m.facebook.com/",path,-12887656);
        path=dir+"Bing.png";
        bm= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.bing);
        bm.compress(Bitmap.CompressFormat.PNG, 100, out = new FileOutputStream(new File(path)));
        out.close();
        db.insertBookmark("Bing","http://www.bing.com/",path,-15956860);
        path=dir+"Google.png";
        bm= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.google);
        bm.compress(Bitmap.CompressFormat.PNG, 100, out = new FileOutputStream(new File(path)));
        out.close();
        db.insertBookmark("Google","https://www.google.co.in/",path,-12417548);
    }
    /**
     * Asks for confirmation, then deletes the bookmark row, its icon file and its grid tile.
     */
    private void showDeleteBookmarkDialog(final Bookmarklist model) {
        final Dialog di = new Dialog(getActivity(), R.style.CustomDialogThemeb);
        View view = getActivity().getLayoutInflater().inflate(R.layout.exit_dialogb, null);
        di.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_dialogText);
        TextView tvok = (TextView) view.findViewById(R.id.tvOk);
        tvok.setText("Delete");
        title.setText("Delete bookmark?");
        // Night mode only recolours the background and text; the day look comes from the layout as
        // inflated.
        if (Constants.NightModeStatus(getActivity())) {
            view.findViewById(R.id.LLMain).setBackgroundResource(R.drawable.night_edit_text_bg);
            ((TextView) view.findViewById(R.id.tvOk)).setTextColor(getResources().getColor(R.color.night_text));
            title.setTextColor(getResources().getColor(R.color.night_text));
            ((TextView) view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
        }
        tvok.setTypeface(Constants.tff(getActivity()));
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(Constants.tff(getActivity()));
        title.setTypeface(Constants.tff(getActivity()));
        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                di.dismiss();
            }
        });
        // rlExit is the confirm button here; its label was changed to "Delete" above.
        view.findViewById(R.id.rlExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                di.dismiss();
                // removeBookmark returns the icon path of the deleted entry
                File mFile = new File(
                        db.removeBookmark(model.getUrl()));
                // A bookmark added through the dialog is stored with an empty icon path; an empty
                // path gives a File that does not exist, so nothing is deleted for it.
                if (mFile.exists())
                    mFile.delete();
                // The position is found before removal so notifyItemRemoved animates only that
                // tile and the add tile keeps its place at the end.
                int index=bookmarklist.indexOf(model);
                bookmarklist.remove(index);
                mBookmarkListAdapter.notifyItemRemoved(index);
            }
        });
        di.show();
    }
    /**
     * Collects a title and URL and, if both are non-empty, stores a new bookmark and inserts its
     * tile just before the add tile.
     */
    private void showAddBookmarksDialog() {
        final Dialog di = new Dialog(getActivity(), R.style.CustomDialogThemeb);
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_bookmark_dialog, null);
        di.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_dialogText);
        TextView tvok = (TextView) view.findViewById(R.id.tvOk);
        tvok.setTypeface(Constants.tff(getActivity()));
        title.setTypeface(Constants.tff(getActivity()));
        ((TextView) view.findViewById(R.id.tvCancel)).setTypeface(Constants.tff(getActivity()));
        final EditText etTitle = (EditText) view.findViewById(R.id.etTitle);
        final EditText etURL = (EditText) view.findViewById(R.id.etUrl);
        etTitle.setTypeface(Constants.tff(getActivity()));
        etURL.setTypeface(Constants.tff(getActivity()));
        if (Constants.NightModeStatus(getActivity())) {
            view.findViewById(R.id.dialog_bg).setBackgroundResource(R.drawable.dialog_bg_with_header_deep_grey_night_mode);
            ((TextView) view.findViewById(R.id.tvCancel)).setTextColor(getResources().getColor(R.color.night_text));
            etTitle.setTextColor(getResources().getColor(R.color.night_text));
            etTitle.setHintTextColor(Color.parseColor("#80C6C7C8"));
            etURL.setTextColor(getResources().getColor(R.color.night_text));
            etURL.setHintTextColor(Color.parseColor("#80C6C7C8"));
            title.setTextColor(getResources().getColor(R.color.night_text));
            tvok.setTextColor(getResources().getColor(R.color.night_text));
            // Swap the cursor drawable through reflection for night mode
            try {
                // Reads the private TextView field by reflection; any exception is ignored, so the
                // default cursor stays. Each field has its own try block so a failure for one
                // field does not skip the other.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(etTitle, R.drawable.edittextcursor);
            } catch (Exception ignored) {
            }
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(etURL, R.drawable.edittextcursor);
            } catch (Exception ignored) {
            }
        }
        view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                di.dismiss();
            }
        });
        view.findViewById(R.id.rlOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so empty input only shows a toast and the
                // user has to reopen the dialog.
                di.dismiss();
                // Concatenating with "" turns the Editable into a String; the text is not trimmed,
                // so input made only of spaces passes the length checks.
                String title= ""+etTitle.getText();
                String url= ""+etURL.getText();
                // The title is checked first, so when both fields are empty only the title message
                // is shown.
                if(!(title.length()<1))
                {
                    if(!(url.length()<1))
                    {
                        Bookmarklist bookmark=new Bookmarklist();
                        bookmark.setUrl(url);
                        bookmark.setName(title);
                        bookmark.setIconPath("");
                        bookmark.setAdd(false);
                        // The new row has an empty icon path and a colour code of 0, and the int
                        // returned by insertBookmark becomes the tile's colour code.
                        bookmark.setColorCode(act.db.insertBookmark(title,url,"",0));
                        // Inserting at size()-1 keeps the add tile last. With 7 bookmarks plus the
                        // add tile (size 8), the new entry goes to index 7 and the add tile moves
                        // to 8.
                        act.bookmarklist.add(act.bookmarklist.size()-1,bookmark);
                        // The list has grown by one, so size()-2 is the index just used: 9 - 2 = 7
                        // in the example above.
                        act.mBookmarkListAdapter.notifyItemInserted(act.bookmarklist.size() - 2);
                    }
                    else{
                        Toast.makeText(getActivity(),"please enter URL",Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(getActivity(),"please enter Title",Toast.LENGTH_SHORT).show();
                }
            }
        });
        di.show();
    }
    @Override
    public void onClick(View v) {
        // The search bar is the only view registered with this listener.
        switch (v.getId()){
            case R.id.RLSearchBar:
                MainActivity.act.OpenSearch();
                break;
        }
    }
    /**
     * Switches the screen background, the search bar background and text colour, and the search
     * button image between night and day resources.
     */
    public void UpdateUI(Boolean Night_Mode) {
        if (Night_Mode) {
            rootView.findViewById(R.id.MainLL).setBackgroundColor(getResources().getColor(R.color.night_bg));
            rootView.findViewById(R.id.TVSearchBar).setBackgroundResource(R.drawable.night_edit_text_bg);
            // Setting a background drawable can change a view's padding, so the 10 px left padding
            // is applied again after each background change.
            rootView.findViewById(R.id.TVSearchBar).setPadding(10, 0, 0, 0);
            ((TextView) rootView.findViewById(R.id.TVSearchBar)).setTextColor(getResources().getColor(R.color.night_text));
            rootView.findViewById(R.id.BTNSearch).setBackgroundResource(R.drawable.night_search);
        } else {
            rootView.findViewById(R.id.MainLL).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            rootView.findViewById(R.id.TVSearchBar).setBackgroundResource(R.drawable.edit_text_bg);
            rootView.findViewById(R.id.TVSearchBar).setPadding(10, 0, 0, 0);
            ((TextView) rootView.findViewById(R.id.TVSearchBar)).setTextColor(getResources().getColor(android.R.color.primary_text_dark));
            rootView.findViewById(R.id.BTNSearch).setBackgroundResource(R.drawable.search);
        }
        // Rebinds every tile so the adapter can draw them again after the change.
        mBookmarkListAdapter.notifyDataSetChanged();
    }
}
