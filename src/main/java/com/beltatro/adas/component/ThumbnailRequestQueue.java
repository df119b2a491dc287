package com.beltatro.adas.component;

import com.beltatro.adas.component.bean.FileInfo;
import com.beltatro.adas.component.bean.RequestFileInfo;
import com.beltatro.adas.component.bean.ThumbnailInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 视频封面请求队列（先进先出）：设备按请求顺序回送封面帧，每收到一帧与队首对应
 */
public class ThumbnailRequestQueue {
    private final LinkedList<RequestFileInfo> queue = new LinkedList<>();

    /**
     * @param isContent true 只显示内容，false 还要把缩略图保存到本地
     */
    public synchronized void put(ThumbnailInfo info, boolean isContent) {
        if (info != null) {
            queue.offer(new RequestFileInfo(info, isContent));
        }
    }

    /**
     * 队首请求，队列为空时返回 null
     */
    public synchronized RequestFileInfo peek() {
        return queue.peek();
    }

    public synchronized void poll() {
        queue.poll();
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }

    public synchronized void clear() {
        queue.clear();
    }

    /**
     * 还在等待封面的文件
     */
    public synchronized List<FileInfo> getFileInfos() {
        List<FileInfo> list = new ArrayList<>();
        for (RequestFileInfo request : queue) {
            list.add(request.getFileInfo());
        }
        return list;
    }
}
