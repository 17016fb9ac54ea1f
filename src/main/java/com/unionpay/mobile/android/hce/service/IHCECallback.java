/*
 * Binder interface through which the bank service reports back, with a status message and a
 * two-string result. Stub dispatches code 1 to onResult and code 2 to onStatus, the reverse of
 * their declaration order, and Proxy sends with the same codes, so both sides must keep this
 * numbering in step.
 */
package com.unionpay.mobile.android.hce.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IHCECallback extends IInterface {
	public abstract void onStatus(String paramString) throws RemoteException;

	public abstract void onResult(String paramString1, String paramString2)
			throws RemoteException;

	public static abstract class Stub extends Binder implements IHCECallback {
		private static final String DESCRIPTOR = "com.unionpay.mobile.android.hce.service.IHCECallback";

		public Stub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface finds it; asInterface
			// on a same-process binder then returns this Stub itself instead of a Proxy.
			attachInterface(this, DESCRIPTOR);
		}

		public static IHCECallback asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface localIInterface = binder
					.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface != null)
					&& ((localIInterface instanceof IHCECallback)))
				return (IHCECallback) localIInterface;
			return new Proxy(binder);
		}

		/**
		 * Stub is its own binder, whereas Proxy returns the remote binder it wraps.
		 */
		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int paramInt1, Parcel paramParcel1,
				Parcel paramParcel2, int paramInt2) throws RemoteException {
			// Answered with the descriptor alone, without enforceInterface or dispatch to a
			// callback method.
			if (paramInt1 == 1598968902) {
				paramParcel2.writeString(DESCRIPTOR);
				return true;
			}
			switch (paramInt1) {
			default:
				return super.onTransact(paramInt1, paramParcel1, paramParcel2,
						paramInt2);
			case 1:
				paramParcel1.enforceInterface(DESCRIPTOR);
				onResult(paramParcel1.readString(), paramParcel1.readString());
				paramParcel2.writeNoException();
				return true;
			case 2:
				paramParcel1.enforceInterface(DESCRIPTOR);
				onStatus(paramParcel1.readString());
				paramParcel2.writeNoException();
				return true;
			}
		}

		private static final class Proxy implements IHCECallback {
			private IBinder remote;

			Proxy(IBinder paramIBinder) {
				this.remote = paramIBinder;
			}

			public final IBinder asBinder() {
				return this.remote;
			}

			public final void onStatus(String paramString)
					throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(IHCECallback.Stub.DESCRIPTOR);
					// Writes one string after the interface token, matching the single read in
					// case 2 of onTransact.
					localParcel1.writeString(paramString);
					this.remote.transact(2, localParcel1, localParcel2, 0);
					localParcel2.readException();
				} finally {
					// finally releases both parcels whether or not the remote call throws.
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public final void onResult(String paramString1, String paramString2)
					throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(IHCECallback.Stub.DESCRIPTOR);
					localParcel1.writeString(paramString1);
					localParcel1.writeString(paramString2);
					this.remote.transact(1, localParcel1, localParcel2, 0);
					localParcel2.readException();
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
		}
	}
}
