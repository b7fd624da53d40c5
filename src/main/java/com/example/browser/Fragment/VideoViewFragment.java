/*
 * Plays the video at the "url" argument in a VideoView with a media controller and shows a
 * progress bar until playback is prepared. The player, progress bar and root view are kept in
 * static fields so PlayVideo and onBackPressed can reuse the same view without an instance. Both
 * methods need onCreateView to have run first. When playback ends, and on back press, the source
 * is cleared and the view is hidden instead of removed. onCreateView also sets
 * MainActivity.act.VideoFragment to true.
 */
package com.example.browser.Fragment;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.bahubali.game.applock.R;
import com.example.browser.Activity.MainActivity;

public class VideoViewFragment extends Fragment{
    static ProgressBar pbLoading;
    public static View rootViews;
    static VideoView vid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with a "url" argument; that string is parsed into the Uri
        // given to the player.
        String url = getArguments().getString("url");
        rootViews = inflater.inflate(R.layout.fragment_videoview, container, false);
        MainActivity.act.VideoFragment=true;
        pbLoading = (ProgressBar) rootViews.findViewById(R.id.pbLoading);
        // Swallow taps so they don't reach the views underneath
        rootViews.findViewById(R.id.RLMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        vid = (VideoView) rootViews.findViewById(R.id.videoView);
        Uri vidUri = Uri.parse(url);
        vid.setVideoURI(vidUri);
        vid.setMediaController(new MediaController(getActivity()));
        vid.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the loading indicator once the player is ready; PlayVideo shows it again
                // for each new URL.
                pbLoading.setVisibility(View.GONE);
            }
        });
        vid.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Uses the same steps as onBackPressed: clears the source, then hides the root
                // view and the player so the layout stays in place for PlayVideo.
                vid.setVideoURI(null);
                vid.start();
                rootViews.setVisibility(View.GONE);
                vid.setVisibility(View.GONE);
            }
        });
        vid.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getActivity(),"Error in connection",Toast.LENGTH_SHORT).show();
                // Returning false leaves the error unhandled here, so VideoView runs its own error
                // handling after the toast.
                return false;
            }
        });
        vid.start();
        return rootViews;
    }
    /**
     * Reuses the existing hidden view, makes the view, player and progress bar visible, then loads
     * and starts the new URL.
     */
    public static void PlayVideo(String url) {
        rootViews.setVisibility(View.VISIBLE);
        vid.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
        Uri vidUri = Uri.parse(url);
        vid.setVideoURI(vidUri);
        vid.start();
    }

    /**
     * Stops showing the video by clearing its source and hiding the view;
     * MainActivity.act.VideoFragment is not changed here.
     */
    public static void onBackPressed() {
        vid.setVideoURI(null);
        vid.start();
        rootViews.setVisibility(View.GONE);
        vid.setVisibility(View.GONE);
    }
}
