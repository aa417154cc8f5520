/*
 * A press-and-hold recording button. Holding a finger down records the microphone into an AAC
 * file, and lifting it stops the recording. Later presses start or stop playback of that file.
 * currentState decides what each touch does, and updateState shows the one matching layout out of
 * four. Two java.util.Timer tasks run on background threads while recording. One posts the
 * elapsed-time text, and the other sets the one-second flag that stopRecordingSound checks before
 * calling recorder.stop. setFilePath can load an existing file and switch straight to RECORDED.
 */
package ch.selrarex.frapp.views.reporter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.selrarex.frapp.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterSoundView extends FrameLayout implements View.OnTouchListener {
    /**
     * onTouch reads this to choose the next action, and every change to it is followed by
     * updateState so the visible layout matches.
     */
    public RegisterSoundState currentState = RegisterSoundState.OFF;

    private ConstraintLayout offLayout;
    private ConstraintLayout recordingLayout;
    private ConstraintLayout playingLayout;
    private ConstraintLayout recordedLayout;
    private Timer recordingTimer = new Timer();
    /**
     * The timer thread increments this after each tick is displayed, so it is always one ahead of
     * the last value shown.
     */
    private int recordingTimerSecondsCount = 0;
    /**
     * This instance's recording, set by initView and replaced by setFilePath.
     */
    private String fileName;
    private Timer touchTimer = new Timer();
    /**
     * Becomes true one second after recording starts. stopRecordingSound calls recorder.stop only
     * when it is set, and then clears it.
     */
    private Boolean isMinimumOfTimeTouched = false;

    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    private Boolean isPlaying = false;
    private Boolean isRecording = false;


    public RegisterSoundView(Context context) {
        super(context);
        initView();
    }

    public RegisterSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        inflate(getContext(), R.layout.register_sound_view_layout, this);

        //conf file
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        fileName = getContext().getExternalCacheDir().getAbsolutePath();
        fileName += "/" + timeStamp + ".aac";


        offLayout = findViewById(R.id.register_sound_button_state_off);
        recordingLayout = findViewById(R.id.register_sound_button_state_recording);
        playingLayout = findViewById(R.id.register_sound_button_state_playing);
        recordedLayout = findViewById(R.id.register_sound_button_state_recorded);
        // currentState is still OFF here, so only the off layout is visible.
        updateState();

        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A press starts recording from OFF, or toggles between RECORDED and PLAYING. A release or
        // cancel ends a recording, so recording lasts exactly as long as the finger stays down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (currentState == RegisterSoundState.OFF) {
                    currentState = RegisterSoundState.RECORDING;
                    updateState();
                    startRecording();
                } else if (currentState == RegisterSoundState.RECORDED) {
                    currentState = RegisterSoundState.PLAYING;
                    updateState();
                    startPlaying();
                } else if (currentState == RegisterSoundState.PLAYING) {
                    currentState = RegisterSoundState.RECORDED;
                    updateState();
                    stopPlaying();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentState == RegisterSoundState.RECORDING) {
                    currentState = RegisterSoundState.RECORDED;
                    updateState();
                    stopRecording();

                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes Android deliver the later
        // ACTION_UP or ACTION_CANCEL to this listener.
        return true;
    }


    private void startRecording() {

        if (this.isRecording) return;

        final TextView recordingTimeTV = findViewById(R.id.recording_time_tv);

        // A timer cancelled in stopRecordingSound cannot schedule new tasks, so a fresh Timer
        // replaces it here. The counter restarts at 0.
        recordingTimer.purge();
        this.recordingTimerSecondsCount = 0;
        recordingTimer = new Timer();

        // The first tick fires at 0 ms and shows 00:00, then one tick follows each second.
        recordingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.v("FRAPP_LOG", "recording tick");
                String elapsed = getFormattedEnlapsedTimeString(recordingTimerSecondsCount);
                // The tick runs on the Timer thread, so the text change is posted to the view's UI
                // thread.
                recordingTimeTV.post(() -> recordingTimeTV.setText(elapsed));
                recordingTimerSecondsCount++;
            }
        }, 0, 1000);


        touchTimer.purge();
        touchTimer = new Timer();
        touchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isMinimumOfTimeTouched = true;
            }
        }, 1000, 1000);

        // isRecording becomes true only inside startRecordingSound, and only if prepare and start
        // succeed.
        startRecordingSound();
    }

    private String getFormattedEnlapsedTimeString(int recordingTimerSecondsCount) {
        int minutes = recordingTimerSecondsCount / 60;
        int seconds = recordingTimerSecondsCount % 60;

        return String.format("%02d", minutes) + ":"
                + String.format("%02d", seconds);
    }

    private void stopRecording() {
        Log.v("FRAPP_LOG", "Recorder: stopRecording");
        // Returns before touching the labels or the recorder when recording never really started.
        if (!this.isRecording) return;

        final TextView recordedTimeTV = findViewById(R.id.recorded_time_tv);
        final TextView playingTimeTV = findViewById(R.id.playing_time_tv);
        // Ticks at 0, 1 and 2 s show 00:00 to 00:02 and leave the count at 3, so count - 1 gives
        // the last shown value, 00:02. The playing label is set to the same value.
        recordedTimeTV.setText(getFormattedEnlapsedTimeString(recordingTimerSecondsCount - 1));
        playingTimeTV.setText(getFormattedEnlapsedTimeString(recordingTimerSecondsCount - 1));

        stopRecordingSound();
        this.isRecording = false;
    }

    /**
     * Each set*State method shows exactly one of the four layouts and hides the other three.
     */
    private void updateState() {
        switch (currentState) {
            case OFF:
                setOffState();
                break;
            case PLAYING:
                setPlayingState();
                break;
            case RECORDED:
                setRecordedState();
                break;
            case RECORDING:
                setRecordingState();
                break;
        }
    }

    private void setOffState() {
        offLayout.setVisibility(VISIBLE);
        recordingLayout.setVisibility(GONE);
        playingLayout.setVisibility(GONE);
        recordedLayout.setVisibility(GONE);
    }

    private void setRecordedState() {
        offLayout.setVisibility(GONE);
        recordingLayout.setVisibility(GONE);
        playingLayout.setVisibility(GONE);
        recordedLayout.setVisibility(VISIBLE);
    }

    private void setRecordingState() {
        offLayout.setVisibility(GONE);
        recordingLayout.setVisibility(VISIBLE);
        playingLayout.setVisibility(GONE);
        recordedLayout.setVisibility(GONE);
    }

    private void setPlayingState() {
        offLayout.setVisibility(GONE);
        recordingLayout.setVisibility(GONE);
        playingLayout.setVisibility(VISIBLE);
        recordedLayout.setVisibility(GONE);
    }

    private void startRecordingSound() {
        Log.v("FRAPP_LOG", "Recorder: startRecordingSound");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // ADTS output with the AAC encoder matches the .aac extension given to fileName.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setOutputFile(fileName);
        // The encoder is set after the output format, an order MediaRecorder requires.
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();
            recorder.start();
            isRecording = true;
        } catch (IOException e) {
            Log.e("FRAPP_LOG", "record prepare() failed");
        }
    }

    private void stopRecordingSound() {
        recordingTimer.cancel();
        touchTimer.cancel();
        // For holds shorter than one second the flag is still false and stop() is skipped. release
        // runs either way, and the field is cleared so the next recording builds a new recorder.
        if (isMinimumOfTimeTouched) {
            recorder.stop();
            isMinimumOfTimeTouched = false;
        }
        recorder.release();
        recorder = null;
    }

    /**
     * A new MediaPlayer is built for every playback, and prepare is synchronous, so the file is
     * opened before start.
     */
    private void startPlaying() {
        if (isPlaying) return;
        isPlaying = true;

        player = new MediaPlayer();
        // When playback ends by itself, the view goes back to RECORDED without a touch.
        player.setOnCompletionListener(mp -> {
            isPlaying = false;
            currentState = RegisterSoundState.RECORDED;
            updateState();
        });
        try {
            player.setDataSource(fileName);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("FRAPP_LOG", "prepare() failed");
        }
    }

    private void stopPlaying() {
        if (!isPlaying) return;
        isPlaying = false;
        // Rewinds so the player is left at the start.
        player.pause();
        player.seekTo(0);
    }

    /**
     * Always stores the path. Only a file that opens with a positive duration switches the view to
     * RECORDED and shows its length. Otherwise the state stays as it was, and later recording and
     * playback use the new path.
     */
    public void setFilePath(String filePath) {
        fileName = filePath;
        if (this.isMediaExisting()) {
            this.currentState = RegisterSoundState.RECORDED;
            updateState();
            if (player != null) {
                final TextView recordedTimeTV = findViewById(R.id.recorded_time_tv);
                // isMediaExisting left a player prepared on this file. For example, 65400 ms gives
                // 65 s, shown as "01:05".
                recordedTimeTV.setText(getFormattedEnlapsedTimeString((int) Math.ceil(player.getDuration() / 1000)));
            }
        }
    }

    /**
     * Replaces the shared player field with a new MediaPlayer prepared on fileName. Returns false
     * on an IOException or a zero duration.
     */
    private Boolean isMediaExisting() {
        player = new MediaPlayer();
        try {
            player.setDataSource(fileName);
            player.prepare();
            if (player.getDuration() > 0) {
                return true;
            }
        } catch (IOException e) {
            Log.e("FRAPP_LOG", "prepare() failed");
        }

        return false;
    }

    public String getFilePath() {
        return fileName;
    }


}
