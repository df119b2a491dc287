package com.beltatro.adas.component;

import com.jieli.lib.dv.control.player.VideoThumbnail;

/**
 * 设备视频封面（缩略图）接收器：全应用共用一个 VideoThumbnail（设备只开一个封面端口），
 * 使用者 create(端口, 设备地址) 连接、setOnFrameListener 接收封面帧、close() 断开。
 */
public class ThumbnailManager {
    private static VideoThumbnail sVideoThumbnail;

    public static synchronized VideoThumbnail getInstance() {
        if (sVideoThumbnail == null) {
            sVideoThumbnail = new VideoThumbnail();
        }
        return sVideoThumbnail;
    }
}
