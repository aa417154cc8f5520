/*
 * Receives push messages and deleted-messages notices, passes each to the base class, and only
 * logs it; no message content is read or shown.
 */
package ch.selrarex.frapp.services;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.v("FRAPP_LOG", "Message received");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.v("FRAPP_LOG", "Message deleted");
    }

}
