/*
 * Binder interface through which a client registers and unregisters callback objects with a remote
 * service. Stub is the service side: it decodes each incoming transaction by code, checks the
 * interface token, turns the passed binder back into a callback and calls the matching method.
 * Proxy is the client side: it writes the token and the callback's binder, sends the transaction,
 * and rethrows any exception the service wrote into the reply. asInterface chooses between them,
 * returning the local object when the binder lives in the same process.
 */
package com.privilin.color.ring.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemotePlayService extends IInterface {
	void registerCallback(IRemotePlayServiceCallback p) throws RemoteException;

	void unregisterCallback(IRemotePlayServiceCallback p)
			throws RemoteException;

	public static abstract class Stub extends Binder implements
			IRemotePlayService {
		private static final String DESCRIPTOR = "com.privilin.color.ring.player.IRemotePlayService";

		static final int TRANSACTION_registerCallback = 1;
		static final int TRANSACTION_unregisterCallback = 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemotePlayService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			// queryLocalInterface finds the object attached in the constructor, so a same-process
			// caller skips parceling entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && ((iin instanceof IRemotePlayService))){
				return (IRemotePlayService) iin;
			}
			return new IRemotePlayService.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_registerCallback: {
				// enforceInterface throws if the caller's token differs from DESCRIPTOR, rejecting
				// transactions written for another interface.
				data.enforceInterface(DESCRIPTOR);
				IRemotePlayServiceCallback _arg0 = IRemotePlayServiceCallback.Stub
						.asInterface(data.readStrongBinder());
				registerCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				IRemotePlayServiceCallback _arg0 = IRemotePlayServiceCallback.Stub
						.asInterface(data.readStrongBinder());
				unregisterCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			// The framework's descriptor query.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRemotePlayService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void registerCallback(IRemotePlayServiceCallback p)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is written as a null binder.
					_data.writeStrongBinder((p != null) ? p.asBinder() : null);
					// The codes must match the case labels in onTransact.
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels are recycled in finally, so they go back to the pool even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			public void unregisterCallback(IRemotePlayServiceCallback p)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((p != null) ? p.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
