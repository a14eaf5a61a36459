/*
 * Copies four known keys of a push's data map into an intent and enqueues it to
 * FcmUpdateDbIntentService, which applies the update in the background; any other keys are
 * dropped.
 */
package com.seltavik.ld.notificationFcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives a push and hands its data (the message, the change set, the image and the next topic)
 * to FcmUpdateDbIntentService, which applies it in the background.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    /**
     * The job id for that work, distinct from the 1182 the contribution uploader uses.
     */
    public static final int JOB_ID = 1183;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent();
        // A key missing from the push gives a null extra.
        intent.putExtra("intent_fcm_message_str", data.get("intent_fcm_message_str"));
        intent.putExtra("intent_fcm_update_data_body_str", data.get("intent_fcm_update_data_body_str"));
        intent.putExtra("imageName", data.get("imageName"));
        intent.putExtra("intent_fcm_next_ready_topic", data.get("intent_fcm_next_ready_topic"));
        FcmUpdateDbIntentService.enqueueWork(this, FcmUpdateDbIntentService.class, JOB_ID, intent);
    }
}
