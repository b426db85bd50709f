/*
 * Defines a Binder callback that carries the result of a license check, a response code and three
 * strings, across processes. A caller holds a Proxy, which writes the interface token and the four
 * values into a Parcel and sends transaction 1 without reading any reply. The receiving Stub
 * checks the token, reads the values back in the same order and calls verifyLicense. The write
 * order in Proxy and the read order in onTransact must match.
 */
package com.lorrivia.xgen.core.drm.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ILicenseResultListener extends IInterface
{
	public abstract void verifyLicense(int responseCode, String signedData, String signature, String extraData)
			throws RemoteException;

	public static abstract class Stub extends Binder implements ILicenseResultListener
	{
		private static final String DESCRIPTOR = "com.lorrivia.xgen.core.drm.licensing.ILicenseResultListener";
		static final int TRANSACTION_verifyLicense = 1;

		public Stub()
		{
			attachInterface(this, "com.lorrivia.xgen.core.drm.licensing.ILicenseResultListener");
		}

		/**
		 * Returns the Stub itself when the binder lives in this process, so calls skip parceling;
		 * otherwise it wraps the binder in a Proxy. A null binder gives null.
		 */
		public static ILicenseResultListener asInterface(IBinder binder)
		{
			if (binder == null)
				return null;
			IInterface localInterface = binder.queryLocalInterface("com.lorrivia.xgen.core.drm.licensing.ILicenseResultListener");
			if ((localInterface != null) && ((localInterface instanceof ILicenseResultListener)))
				return (ILicenseResultListener) localInterface;
			return new ILicenseResultListener.Stub.Proxy(binder);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			default:
				return super.onTransact(code, data, reply, flags);
			// Answers a descriptor query by writing the interface name into the reply.
			case 1598968902:
				reply.writeString("com.lorrivia.xgen.core.drm.licensing.ILicenseResultListener");
				return true;
			case TRANSACTION_verifyLicense:
				// enforceInterface throws if the Parcel's token does not match this descriptor,
				// before any value is read.
				data.enforceInterface("com.lorrivia.xgen.core.drm.licensing.ILicenseResultListener");
				int responseCode = data.readInt();
				String signedData = data.readString();
				String signature = data.readString();
				String extraData = data.readString();
				verifyLicense(responseCode, signedData, signature, extraData);
				return true;
			}
		}

		private static class Proxy implements ILicenseResultListener
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				this.mRemote = remote;
			}

			public IBinder asBinder()
			{
				return this.mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return "com.lorrivia.xgen.core.drm.licensing.ILicenseResultListener";
			}

			public void verifyLicense(int responseCode, String signedData, String signature, String extraData)
					throws RemoteException
			{
				Parcel data = Parcel.obtain();
				try
				{
					data.writeInterfaceToken("com.lorrivia.xgen.core.drm.licensing.ILicenseResultListener");
					data.writeInt(responseCode);
					data.writeString(signedData);
					data.writeString(signature);
					data.writeString(extraData);
					// Passes a null reply Parcel, so nothing comes back; the request Parcel is
					// recycled in finally even if transact throws.
					this.mRemote.transact(1, data, null, 1);
					return;
				} finally
				{
					data.recycle();
				}
			}
		}
	}
}
