/*
 * Defines a two-method Binder interface and the plumbing for calling it across processes. Stub
 * receives transactions, unmarshals the arguments in a fixed order and dispatches code 1 to
 * request and code 2 to notify; Proxy does the reverse on the calling side, writing the same
 * arguments in the same order and reading back any exception and result. asInterface chooses
 * between a local object and a Proxy, so callers use the interface the same way in either case.
 * Both methods carry an IHCECallback binder so the service can call back into the caller.
 */
package com.unionpay.mobile.android.hce.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IHCEBankService extends IInterface {
	public abstract String request(String paramString1, String paramString2,
			IHCECallback paramIHCECallback) throws RemoteException;

	public abstract void notify(String paramString1, String paramString2,
			String paramString3, IHCECallback paramIHCECallback)
			throws RemoteException;

	public static abstract class Stub extends Binder implements IHCEBankService {
		private static final String DESCRIPTOR = "com.unionpay.mobile.android.hce.service.IHCEBankService";

		/**
		 * Returns null for a null binder, the local implementation when one is registered under
		 * DESCRIPTOR in this process, and otherwise a Proxy that forwards each call through
		 * transact.
		 */
		public static IHCEBankService asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface localIInterface = binder
					.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface != null)
					&& ((localIInterface instanceof IHCEBankService)))
				return (IHCEBankService) localIInterface;
			return new Proxy(binder);
		}

		public boolean onTransact(int paramInt1, Parcel paramParcel1,
				Parcel paramParcel2, int paramInt2) throws RemoteException {
			// This code is answered by writing the descriptor alone, without enforceInterface or
			// dispatch to a method.
			if (paramInt1 == 1598968902) {
				paramParcel2.writeString(DESCRIPTOR);
				return true;
			}
			switch (paramInt1) {
			default:
				return super.onTransact(paramInt1, paramParcel1, paramParcel2,
						paramInt2);
			case 1:
				// enforceInterface checks the token the Proxy wrote first; the reads after it must
				// follow the Proxy's write order of two strings, then the callback binder.
				paramParcel1.enforceInterface(DESCRIPTOR);
				// A null callback binder becomes a null IHCECallback, so request implementations
				// may receive null.
				String str3 = request(paramParcel1.readString(),
						paramParcel1.readString(),
						IHCECallback.Stub
								.asInterface(paramParcel1.readStrongBinder()));
				paramParcel2.writeNoException();
				paramParcel2.writeString(str3);
				return true;
			case 2:
				paramParcel1.enforceInterface(DESCRIPTOR);
				notify(paramParcel1.readString(), paramParcel1.readString(),
						paramParcel1.readString(),
						IHCECallback.Stub
								.asInterface(paramParcel1.readStrongBinder()));
				paramParcel2.writeNoException();
				return true;
			}
		}

		private static final class Proxy implements IHCEBankService {
			private IBinder remote;

			Proxy(IBinder paramIBinder) {
				this.remote = paramIBinder;
			}

			public final IBinder asBinder() {
				return this.remote;
			}

			public final String request(String paramString1,
					String paramString2, IHCECallback paramIHCECallback)
					throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(IHCEBankService.Stub.DESCRIPTOR);
					localParcel1.writeString(paramString1);
					localParcel1.writeString(paramString2);
					localParcel1
							.writeStrongBinder(paramIHCECallback != null ? paramIHCECallback
									.asBinder() : null);
					// Code 1 must match the case in onTransact; readException rethrows an
					// exception reported by the remote side before the result string is read.
					this.remote.transact(1, localParcel1, localParcel2, 0);
					localParcel2.readException();
					return localParcel2.readString();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public final void notify(String paramString1, String paramString2,
					String paramString3, IHCECallback paramIHCECallback)
					throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(IHCEBankService.Stub.DESCRIPTOR);
					localParcel1.writeString(paramString1);
					localParcel1.writeString(paramString2);
					localParcel1.writeString(paramString3);
					localParcel1
							.writeStrongBinder(paramIHCECallback != null ? paramIHCECallback
									.asBinder() : null);
					this.remote.transact(2, localParcel1, localParcel2, 0);
					localParcel2.readException();
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
		}
	}
}
