/*
 * Stand-in for the dash-cam's FTP receiver (part of the DashCam stand-in, the dash-cam is not here):
 * just enough FTP (any login, binary, passive mode, STOR/RETR) to take a firmware image from the app.
 */
package com.jieli.lib.dv.control;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DashCamFtp {
    /** Files stored on the dash-cam by FTP, by name. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final DashCam cam;
    private final InetAddress host;

    DashCamFtp(DashCam cam, InetAddress host) {
        this.cam = cam;
        this.host = host;
    }

    /** One client's FTP session, on its own thread. */
    void session(Socket s) {
        ServerSocket passive = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            reply(out, "220 dash-cam FTP ready");
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                String verb = (space < 0 ? line : line.substring(0, space)).toUpperCase();
                String arg = space < 0 ? "" : line.substring(space + 1).trim();
                String name = arg.substring(arg.lastIndexOf('/') + 1);
                switch (verb) {
                    case "USER":
                        reply(out, "331 password please");
                        break;
                    case "PASS":
                        reply(out, "230 logged in");
                        break;
                    case "SYST":
                        reply(out, "215 UNIX Type: L8");
                        break;
                    case "PWD":
                        reply(out, "257 \"/\"");
                        break;
                    case "PASV":
                    case "EPSV":
                        DashCam.closeQuietly(passive);
                        passive = new ServerSocket(0, 1, host);
                        int p = passive.getLocalPort();
                        reply(out, verb.equals("EPSV") ? "229 Entering Extended Passive Mode (|||" + p + "|)"
                                : "227 Entering Passive Mode (" + host.getHostAddress().replace('.', ',') + "," + (p >> 8) + "," + (p & 255) + ")");
                        break;
                    case "STOR":
                    case "RETR":
                        if (passive == null) {
                            reply(out, "425 use PASV first");
                            break;
                        }
                        if (verb.equals("RETR") && !files.containsKey(name)) {
                            reply(out, "550 no such file");
                            break;
                        }
                        Socket data = passive.accept();
                        reply(out, "150 opening data connection");
                        if (verb.equals("STOR")) {
                            byte[] bytes = readAll(data.getInputStream());
                            files.put(name, bytes);
                            if (name.toLowerCase().endsWith(".bfu")) cam.pendingFirmware = bytes;
                        } else {
                            OutputStream os = data.getOutputStream();
                            os.write(files.get(name));
                            os.flush();
                        }
                        data.close();
                        DashCam.closeQuietly(passive);
                        passive = null;
                        reply(out, "226 transfer complete");
                        break;
                    case "QUIT":
                        reply(out, "221 bye");
                        return;
                    case "TYPE":
                    case "MODE":
                    case "STRU":
                    case "CWD":
                    case "NOOP":
                    case "OPTS":
                        reply(out, "200 ok");
                        break;
                    default:
                        reply(out, "502 not implemented");
                        break;
                }
            }
        } catch (IOException ignored) {
        } finally {
            DashCam.closeQuietly(passive);
            DashCam.closeQuietly(s);
        }
    }

    private static void reply(Writer out, String text) throws IOException {
        out.write(text + "\r\n");
        out.flush();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
