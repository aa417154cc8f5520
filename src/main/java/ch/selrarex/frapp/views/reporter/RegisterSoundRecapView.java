/*
 * Shows the length of a recorded audio file as mm:ss, with a button that plays or stops it.
 * Nothing works until initPlayer is called. It creates the MediaPlayer and prepares it
 * synchronously, fills the duration label and attaches the click handler. The isPlaying flag is
 * shared by the click handler, play, stop and the completion listener, and keeps the play/pause
 * icon in step with the player.
 */
package ch.selrarex.frapp.views.reporter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import ch.selrarex.frapp.R;

import java.io.IOException;

public class RegisterSoundRecapView extends FrameLayout {
    private MediaPlayer player = null;
    private Boolean isPlaying = false;

    public RegisterSoundRecapView(Context context) {
        super(context);
        initView();
    }

    public RegisterSoundRecapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.reporter_recap_sound_layout, this);
    }


    public void initPlayer(String filePath) {
        TextView soundDurationPlayer = findViewById(R.id.sound_recap_duration_tv);
        ImageButton playButton = findViewById(R.id.sound_recap_play_button);

        player = new MediaPlayer();
        // When playback reaches the end, the flag and icon go back to idle, so the next click
        // starts playback again.
        player.setOnCompletionListener(mp -> {
            isPlaying = false;
            playButton.setImageResource(R.drawable.ic_register_sound_play_btn);
        });

        try {
            player.setDataSource(filePath);
            player.prepare();
            // getDuration is in milliseconds and integer division drops the fraction, so 65400 ms
            // shows as "01:05".
            soundDurationPlayer.setText(getFormattedEnlapsedTimeString(player.getDuration() / 1000));
        } catch (IOException e) {
            Log.e("FRAPP_LOG", "prepare() failed");
        }
        playButton.setOnClickListener(view -> {
            if (isPlaying)
                stop();
            else
                play();
        });
    }

    private void play() {
        if (isPlaying) return;
        isPlaying = true;
        final ImageButton playButton = findViewById(R.id.sound_recap_play_button);
        playButton.setImageResource(R.drawable.ic_register_sound_pause_btn);
        player.start();
    }

    private void stop() {
        if (!isPlaying) return;
        isPlaying = false;
        final ImageButton playButton = findViewById(R.id.sound_recap_play_button);
        playButton.setImageResource(R.drawable.ic_register_sound_play_btn);
        // Pausing and then seeking to 0 makes stop act as a reset, so the next play starts from
        // the beginning.
        player.pause();
        player.seekTo(0);
    }


    /**
     * Minutes are not wrapped into hours, so 3725 seconds gives "62:05".
     */
    private String getFormattedEnlapsedTimeString(int recordingTimerSecondsCount) {
        int minutes = recordingTimerSecondsCount / 60;
        int seconds = recordingTimerSecondsCount % 60;

        return String.format("%02d", minutes) + ":"
                + String.format("%02d", seconds);
    }


}
