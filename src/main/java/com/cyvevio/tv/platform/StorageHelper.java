/*
 * Lists mounted storage volumes and their states, and reports free space and file system type for
 * a path, using one of two system backends. The constructor probes the mount service once. If
 * getVolumeList is missing at run time it switches to StorageManager, and from then on
 * getVolumeState and getMountedVolumePaths prefer that backend. getAvailableSize and
 * getFileSystemType are static and need no instance; they query StatFs and the output of the mount
 * command.
 */
package com.cyvevio.tv.platform;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.StatFs;
import android.os.storage.IMountService;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class StorageHelper {
    static final Object lock = new Object();
    /**
     * Created once by getInstance under lock; the context given on later calls is ignored.
     */
    static StorageHelper instance = null;

    Context context;

    /**
     * Set from the "mount" system service in the constructor; used for volume lists and states
     * only while storageManager is null.
     */
    IMountService mountService = null;

    /**
     * Non-null only when the constructor's probe hit NoSuchMethodError; its presence selects the
     * StorageManager backend.
     */
    StorageManager storageManager;

    private StorageHelper(Context context) {
        this.context = context;
        mountService = IMountService.Stub.asInterface(ServiceManager.getService("mount"));
        try {
            // The result is discarded: this call only tests whether the method exists on the
            // running platform. A RemoteException leaves storageManager null, so the mount service
            // stays the backend.
            mountService.getVolumeList();
        } catch (NoSuchMethodError ex) {
            // getVolumeList is not available here, so fall back to StorageManager
            storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static long getAvailableSize(String path) {
        File sPath = new File(path);
        StatFs fs = new StatFs(sPath.getPath());
        long blockSize = fs.getBlockSize();
        long availCount = fs.getAvailableBlocks();
        // Multiplied as long, so large volumes do not overflow int: for example 4096-byte blocks
        // times 1,000,000 free blocks gives 4,096,000,000 bytes.
        return availCount * blockSize;
    }

    public static StorageHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StorageHelper(context);
                }
            }
        }
        return instance;
    }

    public static String getFileSystemType(String path) {
        String result = null;
        if (path != null) {
            String[] tmp;
            tmp = path.split("/");
            // The last path segment is matched as a substring of each mount line, e.g.
            // "/mnt/usb/sda1" gives "sda1".
            String partitionName = tmp[tmp.length - 1];

            try {
                Process process = Runtime.getRuntime().exec("mount");
                InputStream is = process.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String tmpLine;
                while ((tmpLine = br.readLine()) != null) {
                    if (tmpLine.contains(partitionName)) {
                        // The third space-separated field of the first matching line is taken as
                        // the type, e.g. "vfat" becomes "fat" below; types outside the fat, ntfs
                        // and ext families are returned as read.
                        result = tmpLine.split(" ")[2];
                        if (result.contains("fat")) {
                            result = "fat";
                        } else if (result.contains("ntfs")) {
                            result = "ntfs";
                        } else if (result.contains("ext")) {
                            result = "ext";
                        }
                        break;
                    }
                }
                process.destroy();
                is.close();
                isr.close();
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("addon-storage", result + "");
        }
        // Null when path is null, when no mount line matches, or when reading the command output
        // failed before a match.
        return result;
    }

    private StorageVolume[] getVisibleVolumes() {
        if (mountService == null) {
            return new StorageVolume[0];
        } else {
            StorageVolume[] volumes;

            try {
                volumes = mountService.getVolumeList();
                if (volumes != null) {
                    List<StorageVolume> visibleVolumes = new ArrayList<StorageVolume>();
                    int count = volumes.length;
                    for (int i = 0; i < count; ++i) {
                        StorageVolume volume = volumes[i];
                        // Samba network mounts and emulated internal storage are left out, so
                        // callers see only the remaining volumes.
                        if (!(volume.getPath().startsWith("/mnt/samba") || volume.getPath().startsWith("/storage/emulated"))) {
                            visibleVolumes.add(volume);
                        }
                    }
                    return visibleVolumes.toArray(new StorageVolume[visibleVolumes.size()]);
                } else {
                    return new StorageVolume[0];
                }
            } catch (RemoteException el) {
                Log.d("addon-storage", "Failed to get volume list");
            } catch (NoSuchMethodError el) {
                // getVolumeList is missing on this platform, so return null
            }
            // Null only after a failed remote call or a missing method, which
            // getMountedVolumePaths treats the same as an empty list.
            return null;
        }
    }

    private String getVolumeState(String path) {
        String state = null;

        if (storageManager != null) {
            state = storageManager.getVolumeState(path);
        } else {
            if (mountService == null) {
                // With neither backend present, the state is reported as removed rather than null.
                state = "removed";
            } else {
                try {
                    state = mountService.getVolumeState(path);
                } catch (RemoteException ignored) {
                    Log.d("addon-storage", "Failed to get volume state");
                }
            }
        }
        return state;
    }

    /**
     * Returns paths whose state is "mounted", Samba mounts and emulated storage left out on either
     * backend. Returns null when no candidate paths exist, and an empty array when paths exist but
     * none are mounted.
     */
    public final String[] getMountedVolumePaths() {
        String[] volumePaths;
        if (storageManager != null) {
            // StorageManager paths are not prefiltered here; the Samba and emulated check in the
            // loop below covers this backend.
            volumePaths = storageManager.getVolumePaths();
        } else {
            StorageVolume[] volumes = getVisibleVolumes();
            if (volumes == null) {
                volumePaths = null;
            } else {
                volumePaths = new String[volumes.length];
                for (int i = 0, volumesCount = volumePaths.length; i < volumesCount; i++) {
                    volumePaths[i] = volumes[i].getPath();
                }
            }
        }

        if (volumePaths == null || volumePaths.length == 0) {
            return null;
        } else {
            List<String> paths = new ArrayList<String>();
            for (String path : volumePaths) {
                String state = getVolumeState(path);
                // A state the remote call failed to give (null) counts as not mounted.
                if ("mounted".equalsIgnoreCase(state) && !(path.startsWith("/mnt/samba") || path.startsWith("/storage/emulated"))) {
                    paths.add(path);
                }
            }
            return paths.toArray(new String[paths.size()]);
        }
    }
}
