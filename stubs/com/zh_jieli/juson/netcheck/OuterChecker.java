/*
 * Stand-in for the JieLi network checker (com.zh_jieli.juson.netcheck), which is not served:
 * tells whether the outer network is reachable by opening a TCP connection to the given
 * entries ("host" and "port") one after another, each within the timeout.
 */
package com.zh_jieli.juson.netcheck;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;

public class OuterChecker {

    /** @return true as soon as one entry accepts a connection within timeout ms */
    public static boolean check(List<HashMap> hosts, int timeout) {
        if (hosts == null) {
            return false;
        }
        for (HashMap entry : hosts) {
            Object host = entry.get("host");
            Object port = entry.get("port");
            if (host == null || !(port instanceof Number)) {
                continue;
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host.toString(), ((Number) port).intValue()), timeout);
                return true;
            } catch (IOException e) {
                // not reachable: try the next entry
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }
}
