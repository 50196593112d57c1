/*
 * Client-side wrapper that stores a remote IBinder and its interface descriptor and hands the
 * binder back from asBinder.
 */
package ipc.binder;

import android.os.IBinder;
import android.os.IInterface;

public class BinderProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
