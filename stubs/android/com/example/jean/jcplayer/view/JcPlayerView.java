/*
 * Stand-in for the player view of the JcPlayer audio library, which no registry here serves. It
 * plays a playlist on android.media.MediaPlayer, shows the title and a play/pause button, and
 * reports to its JcPlayerManagerListener as playback goes, positions in milliseconds.
 */
package com.example.jean.jcplayer.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener;
import com.example.jean.jcplayer.model.JcAudio;

import java.util.List;

public class JcPlayerView extends LinearLayout {
    private static final String CHANNEL = "jcplayer";
    private static final int NOTIFICATION_ID = 2001;

    private final TextView title;
    private final Button playPause;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JcPlayerManagerListener listener;
    private MediaPlayer mediaPlayer;
    private JcAudio currentAudio;
    private boolean prepared;

    /** Reports the position about once a second while playing. */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer.isPlaying()) {
                listener.onTimeChanged(status());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(8, 8, 8, 8);
        playPause = new Button(context);
        playPause.setText("Play");
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prepared && mediaPlayer.isPlaying()) {
                    pause();
                } else if (prepared) {
                    mediaPlayer.start();
                    listener.onContinueAudio(status());
                    playing();
                }
            }
        });
        addView(playPause);
        title = new TextView(context);
        title.setPadding(8, 0, 0, 0);
        addView(title);
    }

    public void initPlaylist(List<JcAudio> playlist, int position, JcPlayerManagerListener listener) {
        this.listener = listener;
        if (position >= 0 && position < playlist.size()) {
            playAudio(playlist.get(position));
        }
    }

    /** Stops what plays, then prepares the given item and plays it once it is ready. */
    public void playAudio(JcAudio audio) {
        release();
        currentAudio = audio;
        title.setText(audio.getTitle());
        if (audio.getPath() == null || audio.getPath().isEmpty()) {
            if (listener instanceof OnInvalidPathListener) {
                ((OnInvalidPathListener) listener).onPathError(audio);
            }
            return;
        }
        listener.onPreparing();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                listener.onPreparedAudio(status());
                mp.start();
                playing();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(ticker);
                playPause.setText("Play");
                listener.onCompletedAudio();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onJcpError(new IllegalStateException("Playback error " + what + "/" + extra));
                return true;
            }
        });
        try {
            player.setDataSource(audio.getPath());
            player.prepareAsync();
        } catch (Exception e) {
            listener.onJcpError(e);
        }
    }

    public JcAudio getCurrentAudio() {
        return currentAudio;
    }

    public void seekAudio(int milliseconds) {
        if (prepared) {
            mediaPlayer.seekTo(milliseconds);
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(ticker);
            playPause.setText("Play");
            listener.onPaused(status());
        }
    }

    /** Posts a notification naming the audio item in play. */
    public void createNotification() {
        if (currentAudio == null) {
            return;
        }
        // The notification carries only a title and a play icon, with no playback actions, unlike
        // JcPlayer's own notification, which offers player controls.
        Context context = getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Player", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(currentAudio.getTitle());
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Stops playback and frees the player. */
    public void kill() {
        if (prepared && listener != null) {
            listener.onStopped(status());
        }
        release();
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    private void playing() {
        playPause.setText("Pause");
        listener.onPlaying(status());
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, 1000);
    }

    private void release() {
        handler.removeCallbacks(ticker);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playPause.setText("Play");
    }

    private JcStatus status() {
        return new JcStatus(currentAudio, prepared ? mediaPlayer.getCurrentPosition() : 0);
    }
}
