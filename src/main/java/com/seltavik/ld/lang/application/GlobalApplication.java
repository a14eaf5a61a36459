package com.seltavik.ld.lang.application;

import android.app.Application;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/** The application: keeps itself and the storage root that uploads go to. */
public class GlobalApplication extends Application {

    public static GlobalApplication instance;

    // Root of the app's storage bucket; AppUtils.uploadFile puts files under it.
    public static StorageReference firebaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseHelper = FirebaseStorage.getInstance().getReference();
    }
}
