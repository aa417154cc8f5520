/*
 * Shows a media playback notification for whichever player PlayerFactory reports as current, and
 * keeps the service in the foreground while that notification is ongoing. Title, text and cover
 * come from NowPlayingService's current item, with the app name as the fallback. onStartCommand
 * builds the notification manager once and reuses it on later starts. The notification listener
 * moves the service in and out of the foreground and stops it when the notification is cancelled.
 * PlayerFactory.pauseAllOtherPlayer stops this service, and onDestroy detaches the player.
 */
package ch.selrarex.frapp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerNotificationManager;

import ch.selrarex.frapp.R;
import ch.selrarex.frapp.config.Config;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class PlayerService extends Service {

    /**
     * Created on the first start and cleared in onDestroy; when it is non-null, onStartCommand
     * takes the short path.
     */
    private PlayerNotificationManager playerNotificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    /**
     * The first start creates the channel and the notification manager; later starts of the
     * running service hand the current player to that same manager and refresh its notification.
     * Creating a channel whose ID already exists only updates it. START_STICKY asks the system to
     * restart the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (playerNotificationManager != null) {
            // Rebinds to whichever player is current now, since PlayerFactory may have switched
            // players after the first start; invalidate redraws title, text and icon from the
            // current now-playing item.
            playerNotificationManager.setPlayer(PlayerFactory.getCurrentPlayingPlayer());
            playerNotificationManager.invalidate();
            return START_STICKY;
        }
        CharSequence name = getString(R.string.app_name);
        NotificationChannel notificationChannel = new NotificationChannel(Config.PLAYBACK_CHANNEL_ID,
                name, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(notificationChannel);
        playerNotificationManager = new PlayerNotificationManager.Builder(
                this,Config.PLAYBACK_NOTIFICATION_ID, Config.PLAYBACK_CHANNEL_ID)
                .setMediaDescriptionAdapter(new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public CharSequence getCurrentContentTitle(Player player) {
                        // The title is the current item's artist and the text below it is the
                        // item's title; either falls back to the app name when the item or that
                        // field is null.
                        if (NowPlayingService.getInstance().currentNowPlayingItem !=null
                                && NowPlayingService.getInstance().currentNowPlayingItem.artist !=null){
                            return NowPlayingService.getInstance().currentNowPlayingItem.artist;
                        }
                        return getString(R.string.app_name);
                    }

                    @Nullable
                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // No content intent, so tapping the notification body opens nothing.
                        return null;
                    }

                    @Nullable
                    @Override
                    public CharSequence getCurrentContentText(Player player) {
                        if (NowPlayingService.getInstance().currentNowPlayingItem !=null
                                && NowPlayingService.getInstance().currentNowPlayingItem.title !=null){
                            return NowPlayingService.getInstance().currentNowPlayingItem.title;
                        }
                        return getString(R.string.app_name);
                    }

                    @Nullable
                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        // With no current item there is no icon. Otherwise the cover loads
                        // asynchronously and reaches the notification through callback.onBitmap,
                        // while null is returned for now so the notification first shows without a
                        // large icon.
                        if (NowPlayingService.getInstance().currentNowPlayingItem == null) {
                            return null;
                        }
                        Glide.with(getApplicationContext()).asBitmap().load(
                                NowPlayingService.getInstance().currentNowPlayingItem.cover).into(
                                new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        callback.onBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                        return null;
                    }
                })
                .setNotificationListener(new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                        // A user dismissal also drops the foreground state and removes the
                        // notification; in both cases the service stops itself.
                        if (dismissedByUser){
                            stopForeground(true);
                        }
                        stopSelf();
                    }

                    @Override
                    public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                        // An ongoing notification keeps the service in the foreground with that
                        // notification; a non-ongoing one leaves the foreground state but keeps
                        // the notification shown, where the user can swipe it away.
                        if (!ongoing) {
                            stopForeground(false);
                        } else {
                            startForeground(notificationId, notification);
                        }
                    }
                }).build();
        playerNotificationManager.setUseChronometer(false);
        playerNotificationManager.setUseStopAction(true);
        playerNotificationManager.setPriority(NotificationCompat.PRIORITY_MAX);
        playerNotificationManager.setSmallIcon(R.drawable.ic_logo_frapp);

        // This is null when no player has been made current yet, and then no notification is
        // posted until a later start supplies a player.
        playerNotificationManager.setPlayer(PlayerFactory.getCurrentPlayingPlayer());
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops the service when the app's task is removed from recents.
        super.onTaskRemoved(rootIntent);

        stopSelf();
    }

    @Override
    public void onDestroy() {
        if(playerNotificationManager != null){
            // Detaching the player makes the manager cancel its notification and stop listening to
            // that player.
            playerNotificationManager.setPlayer(null);
            playerNotificationManager = null;
        }
        super.onDestroy();
    }

}
