/*
 * A binder interface with no methods. Stub lets a local object serve as the callback. asInterface
 * turns a binder back into the interface: it returns the local object itself, or a Proxy that only
 * carries the remote binder.
 */
package com.privilin.color.ring.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback a client hands to IRemotePlayService.registerCallback. It declares no calls of its own.
 */
public interface IRemotePlayServiceCallback extends IInterface {

	public static abstract class Stub extends Binder implements
			IRemotePlayServiceCallback {
		private static final String DESCRIPTOR = "com.privilin.color.ring.player.IRemotePlayServiceCallback";

		public Stub() {
			// Registering under DESCRIPTOR is what lets queryLocalInterface find this object when
			// the binder stays in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static IRemotePlayServiceCallback asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && ((iin instanceof IRemotePlayServiceCallback))) {
				return (IRemotePlayServiceCallback) iin;
			}
			// A binder from another process is wrapped in a Proxy.
			return new IRemotePlayServiceCallback.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IRemotePlayServiceCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				// The proxy reports the remote binder, so asBinder on either side gives the binder
				// that crosses processes.
				return mRemote;
			}
		}
	}
}
