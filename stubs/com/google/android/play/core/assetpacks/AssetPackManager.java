/*
 * Stand-in for Play Asset Delivery. There is no Play Store here: a pack is served from a local
 * folder, <folder>/<pack name>/ (its assets as an asset pack module holds them, under
 * src/main/assets), where the folder is the one the system property "assetpacks.dir" names.
 * fetch copies the pack into the app's files (files/assetpacks/<pack name>), reporting PENDING,
 * DOWNLOADING, TRANSFERRING and COMPLETED to the registered listeners; a pack it cannot find is
 * reported FAILED; a pack already there is not fetched again, and no update is reported for it.
 * removePack deletes the copy. Listeners are called on the main thread.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.Task;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetPackManager {
    /** Play Asset Delivery's error code for a pack that is not available. */
    public static final int PACK_UNAVAILABLE = -2;

    final Context context;
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AssetPackManager(Context context) {
        this.context = context;
    }

    public synchronized void registerListener(AssetPackStateUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    private File source(String pack) {
        String dir = System.getProperty("assetpacks.dir");
        File assets = dir == null ? null : new File(new File(dir, pack), "src/main/assets");
        return assets != null && assets.isDirectory() ? assets : null;
    }

    private File installed(String pack) {
        return new File(new File(context.getFilesDir(), "assetpacks"), pack);
    }

    private AssetPackState state(String pack) {
        File copy = installed(pack);
        if (copy.isDirectory()) {
            long size = FileUtils.sizeOfDirectory(copy);
            return new AssetPackState(pack, AssetPackStatus.COMPLETED, 0, size, size);
        }
        File source = source(pack);
        if (source == null) {
            return new AssetPackState(pack, AssetPackStatus.FAILED, PACK_UNAVAILABLE, 0, 0);
        }
        return new AssetPackState(pack, AssetPackStatus.NOT_INSTALLED, 0, 0, FileUtils.sizeOfDirectory(source));
    }

    public Task<AssetPackStates> getPackStates(List<String> packs) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String pack : packs) {
            states.put(pack, state(pack));
        }
        return Task.forResult(new AssetPackStates(states));
    }

    public Task<AssetPackStates> fetch(List<String> packs) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String pack : packs) {
            File source = source(pack);
            if (installed(pack).isDirectory()) {
                states.put(pack, state(pack));
                continue;
            }
            if (source == null) {
                AssetPackState failed = state(pack);
                states.put(pack, failed);
                notifyListeners(failed);
                continue;
            }
            long size = FileUtils.sizeOfDirectory(source);
            notifyListeners(new AssetPackState(pack, AssetPackStatus.PENDING, 0, 0, size));
            notifyListeners(new AssetPackState(pack, AssetPackStatus.DOWNLOADING, 0, size / 2, size));
            notifyListeners(new AssetPackState(pack, AssetPackStatus.TRANSFERRING, 0, size, size));
            try {
                FileUtils.copyDirectory(source, installed(pack));
            } catch (IOException e) {
                AssetPackState failed = new AssetPackState(pack, AssetPackStatus.FAILED, PACK_UNAVAILABLE, 0, size);
                states.put(pack, failed);
                notifyListeners(failed);
                continue;
            }
            AssetPackState done = state(pack);
            states.put(pack, done);
            notifyListeners(done);
        }
        return Task.forResult(new AssetPackStates(states));
    }

    /** The location of an installed pack, or null when it is not installed. */
    public AssetPackLocation getPackLocation(String pack) {
        File copy = installed(pack);
        return copy.isDirectory() ? new AssetPackLocation(copy.getAbsolutePath()) : null;
    }

    public Task<Void> removePack(String pack) {
        FileUtils.deleteQuietly(installed(pack));
        return Task.forResult(null);
    }

    private void notifyListeners(final AssetPackState state) {
        final List<AssetPackStateUpdateListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        mainHandler.post(() -> {
            for (AssetPackStateUpdateListener listener : current) {
                listener.onStateUpdate(state);
            }
        });
    }
}
