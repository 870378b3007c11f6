package com.valvato.app.rosegal.entitys;

import android.os.Parcelable;

/**
 * Base of the network beans that travel in a Parcel; each subclass writes its own fields.
 */
public abstract class NetBaseBean implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
