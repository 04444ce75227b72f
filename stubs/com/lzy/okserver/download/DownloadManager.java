package com.lzy.okserver.download;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/** Stand-in for OkServer's download manager: tasks by key (the URL), kept for the process. */
public class DownloadManager {
    private final Map<String, DownloadInfo> tasks = new HashMap<>();
    private String folder;

    public void setTargetFolder(String folder) {
        this.folder = folder;
    }

    public DownloadInfo getDownloadInfo(String key) {
        return tasks.get(key);
    }

    /** Adds and starts a task; an existing one that is not waiting or running starts a new download. */
    public void addTask(String key, BaseRequest request, DownloadListener listener) {
        DownloadInfo task = tasks.get(key);
        if (task == null) {
            String url = request.getUrl();
            List<String> segments = HttpUrl.get(url).pathSegments();
            task = new DownloadInfo(key, url, folder + segments.get(segments.size() - 1));
            tasks.put(key, task);
        }
        task.setListener(listener);
        if (task.getState() != 1 && task.getState() != 2) {
            task.start();
        }
    }

    public void pauseTask(String key) {
        tasks.get(key).pause();
    }
}
