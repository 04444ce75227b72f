package android.os.storage;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Compile stand-in for the hidden IMountService, which Android 15 lacks. As on a device without
 * it, getVolumeList() throws NoSuchMethodError, so callers take their StorageManager path.
 */
public interface IMountService {
    StorageVolume[] getVolumeList() throws RemoteException;

    String getVolumeState(String mountPoint) throws RemoteException;

    abstract class Stub implements IMountService {
        public static IMountService asInterface(IBinder binder) {
            return new Stub() {
                @Override
                public StorageVolume[] getVolumeList() {
                    throw new NoSuchMethodError("IMountService.getVolumeList");
                }

                @Override
                public String getVolumeState(String mountPoint) {
                    throw new NoSuchMethodError("IMountService.getVolumeState");
                }
            };
        }
    }
}
