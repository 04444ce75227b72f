package com.lzy.okserver.download;

import com.lzy.okgo.request.GetRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/** Stand-in for OkServer's download manager: tasks by key (the URL), kept for the process. */
public class b {
    private final Map<String, a_2> tasks = new HashMap<>();
    private String folder;

    public void c(String folder) {
        this.folder = folder;
    }

    public a_2 b(String key) {
        return tasks.get(key);
    }

    /** Adds and starts a task; an existing one that is not waiting or running starts a new download. */
    public void a(String key, GetRequest request, com.lzy.okserver.a.a_2 listener) {
        a_2 task = tasks.get(key);
        if (task == null) {
            String url = request.getUrl();
            List<String> segments = HttpUrl.get(url).pathSegments();
            task = new a_2(key, url, folder + segments.get(segments.size() - 1));
            tasks.put(key, task);
        }
        task.a(listener);
        if (task.h() != 1 && task.h() != 2) {
            task.start();
        }
    }

    public void a(String key) {
        tasks.get(key).pause();
    }
}
