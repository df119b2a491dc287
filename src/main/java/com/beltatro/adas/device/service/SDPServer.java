/*
 * Runs as a background thread that builds a text session description for one audio and one video
 * RTP stream and serves it over TCP. It writes that text to the first client that connects, closes
 * that connection and the listening socket, and then ends. The text is built once when run starts,
 * so the sample-rate and frame-rate setters only take effect if called before start.
 */
package com.beltatro.adas.device.service;

import com.norvatra.utils.LogUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * SDP协议服务器
 */
public class SDPServer extends Thread {
    private String tag = getClass().getSimpleName();
    private volatile ServerSocket mServerSocket;
    private volatile boolean mRunning = false;
    private int mVideoFormat = 1; // 1 for H264, any other value for JPEG
    private int mSampleRate = 8000; // default sample rate
    private int mFramePerSecond = 30; // default frame rate

    public SDPServer(int port, int format) {
        mVideoFormat = format;
        try {
            // If binding fails, the socket stays null and run exits at its null check without
            // serving anything.
            mServerSocket = new ServerSocket(port);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public SDPServer(int port) {
        this(port, 1);
    }

    public void setSampleRate(int samplerate) {
        mSampleRate = samplerate;
    }

    public void setFrameRate(int framerate) {
        mFramePerSecond = framerate;
    }

    public void stopRunning() {
        mRunning = false;
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mServerSocket = null;
    }

    @Override
    public void run() {
        super.run();
        mRunning = true;
        Socket client;
        int pt;
        String format;
        if (mVideoFormat == 1) {
            // RTP payload type 26 is the static type for JPEG. 96 is from the dynamic range, so
            // the rtpmap line is what names it H264.
            pt = 96;
            format = "H264";
        } else {
            pt = 26;
            format = "JPEG";
        }

        // ptime uses integer division: 30 fps gives 1000/30 = 33. A zero frame rate falls back to
        // 20, giving 50.
        String sdpContent = "c=IN IP4 127.0.0.1\n" +
                "m=audio 1234 RTP/AVP 97\n" +
                "a=rtpmap:97 L16/" + mSampleRate + "/1\n" +
                "a=ptime:" + 1000 / (mFramePerSecond != 0 ? mFramePerSecond : 20) + "\n" +
                "m=video 6666 RTP/AVP " + pt + "\n" +
                "a=rtpmap:" + pt + " " + format + "/90000\n" +
                "a=framerate:" + mFramePerSecond;

        LogUtil.setTagI(tag, "SDP:\n" + sdpContent);
        // Serve the SDP description to a single client, then shut down
        while (mRunning) {
            if (mServerSocket == null) {
                break;
            }
            client = null;
            try {
                // Blocks until a client connects. If stopRunning closes the socket from another
                // thread, accept throws and client stays null. The loop then re-checks mRunning
                // and exits.
                client = mServerSocket.accept();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (client == null) {
                continue;
            }
            try {
                client.getOutputStream().write(sdpContent.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        }
        // Closes and clears the listening socket after the single client is served, freeing the
        // port.
        stopRunning();
        LogUtil.setTagI(tag, "SDP Server exit.");
    }
}
