/*
 * Service-side Binder base that registers itself under a descriptor and routes incoming
 * transactions to dispatchTransaction for subclasses.
 */
package ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        // attachInterface makes queryLocalInterface return this object for the descriptor within
        // the same process.
        attachInterface(this, descriptor);
    }

    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
            boolean result = false;
            // Codes above 0xFFFFFF go to Binder's own handling; lower codes must carry this
            // descriptor or enforceInterface throws. A code that super does not handle still
            // reaches dispatchTransaction.
            if (code > 0xFFFFFF) {
                result = super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(getInterfaceDescriptor());
            }
            if (result) return true;
        return dispatchTransaction(code, data, reply, flags);
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Subclasses handle the transaction
        throw null;
    }

    @Override public IBinder asBinder() {
        return this;
    }
}
