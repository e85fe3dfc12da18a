package com.sydatro.nomad;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

// Robolectric's ParcelFileDescriptor can't detach its descriptor (libcore's owner ids are missing
// on the JVM): here detachFd hands on the open descriptor, which the receiver then owns.
@Implements(ParcelFileDescriptor.class)
public class ShadowDetachFd extends ShadowParcelFileDescriptor {

    @Implementation
    protected int detachFd() {
        return getFd();
    }
}
