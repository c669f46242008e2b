// A plain stand-in for the HLK Wi-Fi module (a device, not part of the app), started by tests on
// this machine: UDP 988 discovery and "hlkAT" settings, TCP 8080 relay and demo-board frames.
// It keeps its own state and builds every answer from it.
package hlk.module;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleStandIn {

    public static final int UDP_PORT = 988;
    public static final int TCP_PORT = 8080;

    private final String mac;
    private DatagramSocket udp;
    private ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

    // "hlkAT" settings by name, e.g. STASsid, STAPasswd.
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    // Relay board: switch states, modes (1 jog, 2 timer, 3 default), jog seconds,
    // timers[button][0 on / 1 off][slot] = {hour, minute, week}, week 0 = empty slot.
    private final boolean[] relays = new boolean[16];
    private final int[] modes = new int[16];
    private final int[] jogSeconds = new int[16];
    private final int[][][][] timers = new int[16][2][5][3];
    // The module's clock: its time at clockSetAt (local millis), running on from there.
    private Calendar clock = Calendar.getInstance();
    private long clockSetAt = System.currentTimeMillis();
    // Demo board.
    private boolean powerOn = false;
    private int motorDirection = 2, motorSpeed = 0;
    private int red, green, blue, brightness;
    private int humidityWhole, humidityTenths, temperatureWhole, temperatureTenths, light;

    /** macWithColons as the module reports it, e.g. "AC:CF:23:12:34:56". */
    public ModuleStandIn(String macWithColons) {
        mac = macWithColons;
        Arrays.fill(modes, 3);
    }

    /** Binds UDP 988 and TCP 8080 on 127.0.0.1 and answers until stop(). */
    public synchronized void start() throws IOException {
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress("127.0.0.1", UDP_PORT));
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", TCP_PORT));
        final DatagramSocket u = udp;
        final ServerSocket s = server;
        daemon(new Runnable() {
            public void run() {
                udpLoop(u);
            }
        });
        daemon(new Runnable() {
            public void run() {
                acceptLoop(s);
            }
        });
    }

    /** Closes both ports and every connection; the module then answers nothing. */
    public synchronized void stop() {
        if (udp != null) {
            udp.close();
        }
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        for (Socket c : clients) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "module-stand-in");
        t.setDaemon(true);
        t.start();
    }

    // ---- UDP 988 ----

    private void udpLoop(DatagramSocket u) {
        byte[] buf = new byte[2048];
        while (!u.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                u.receive(p);
                String text = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8);
                String answer = udpAnswer(text);
                if (answer != null) {
                    byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                    u.send(new DatagramPacket(out, out.length, p.getAddress(), p.getPort()));
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private synchronized String udpAnswer(String text) {
        if (text.equals("hlk2")) {
            return "HLK-M50(GC" + TCP_PORT + ")(" + mac + ")";
        }
        StringBuilder answer = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            // "hlkATat+Name=value" is kept and answered "at+RName=value".
            if (line.startsWith("hlkATat+") && line.indexOf('=') > 0) {
                String name = line.substring(8, line.indexOf('='));
                String value = line.substring(line.indexOf('=') + 1).trim();
                settings.put(name, value);
                answer.append(answer.length() == 0 ? "" : "\r\n").append("at+R").append(name).append('=').append(value);
            }
        }
        return answer.length() == 0 ? null : answer.toString();
    }

    // ---- TCP 8080 ----

    private void acceptLoop(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                final Socket c = s.accept();
                clients.add(c);
                daemon(new Runnable() {
                    public void run() {
                        readLoop(c);
                    }
                });
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void readLoop(Socket c) {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            InputStream in = c.getInputStream();
            int len;
            while ((len = in.read(buf)) != -1) {
                pending.write(buf, 0, len);
                byte[] b = pending.toByteArray();
                int at = 0;
                // Frames may come back to back: 20 bytes AA..BB for the relay board, else 12
                // bytes aa..bb for the demo board. Bytes that start no frame are skipped.
                while (b.length - at >= 12) {
                    if (b[at] != (byte) 0xAA) {
                        at++;
                    } else if (b.length - at >= 20 && b[at + 19] == (byte) 0xBB) {
                        relayFrame(c, Arrays.copyOfRange(b, at, at + 20));
                        at += 20;
                    } else if (b[at + 11] == (byte) 0xBB) {
                        demoFrame(c, Arrays.copyOfRange(b, at, at + 12));
                        at += 12;
                    } else if (b.length - at >= 20) {
                        at++;
                    } else {
                        break;
                    }
                }
                pending.reset();
                pending.write(b, at, b.length - at);
            }
        } catch (IOException e) {
            // closed by the app or by stop()
        }
        clients.remove(c);
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static byte[] frame(int length, int type) {
        byte[] f = new byte[length];
        f[0] = (byte) 0xCC;
        f[1] = (byte) type;
        f[length - 1] = (byte) 0xDD;
        return f;
    }

    private static void send(Socket c, byte[] f) {
        try {
            OutputStream out = c.getOutputStream();
            synchronized (c) {
                out.write(f);
                out.flush();
            }
        } catch (IOException e) {
            // connection gone
        }
    }

    private void sendAll(byte[] f) {
        for (Socket c : clients) {
            send(c, f);
        }
    }

    private void relayFrame(Socket c, byte[] in) {
        byte[][] out;
        synchronized (this) {
            out = relayAnswer(in);
        }
        for (byte[] f : out) {
            send(c, f);
        }
    }

    private byte[][] relayAnswer(byte[] in) {
        int cmd = in[1] & 0xFF;
        int id = in[2] & 0xFF;
        byte[] f;
        switch (cmd) {
            case 0x0F:
                relays[id] = in[3] == 0x01;
                return new byte[][]{relayStates()};
            case 0x0A:
            case 0x0B:
                Arrays.fill(relays, cmd == 0x0A);
                return new byte[][]{relayStates()};
            case 0x1E:
                return new byte[][]{relayStates()};
            case 0x12: {
                Calendar now = now();
                f = frame(20, 0x1F);
                f[2] = (byte) (now.get(Calendar.YEAR) - 2000);
                f[3] = (byte) (now.get(Calendar.MONTH) + 1);
                f[4] = (byte) now.get(Calendar.DAY_OF_MONTH);
                f[5] = (byte) now.get(Calendar.HOUR_OF_DAY);
                f[6] = (byte) now.get(Calendar.MINUTE);
                f[7] = (byte) now.get(Calendar.SECOND);
                return new byte[][]{f};
            }
            case 0x0D: {
                Calendar set = Calendar.getInstance();
                set.clear();
                set.set(2000 + (in[8] & 0xFF), (in[6] & 0xFF) - 1, in[5] & 0xFF, in[4] & 0xFF, in[3] & 0xFF, in[2] & 0xFF);
                clock = set;
                clockSetAt = System.currentTimeMillis();
                Calendar now = now();
                f = frame(20, 0x0E);
                f[2] = (byte) now.get(Calendar.SECOND);
                f[3] = (byte) now.get(Calendar.MINUTE);
                f[4] = (byte) now.get(Calendar.HOUR_OF_DAY);
                f[5] = (byte) now.get(Calendar.DAY_OF_MONTH);
                f[6] = (byte) (now.get(Calendar.MONTH) + 1);
                f[7] = (byte) ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1); // Monday 1 .. Sunday 7
                f[8] = (byte) (now.get(Calendar.YEAR) - 2000);
                return new byte[][]{f};
            }
            case 0x1A:
                f = frame(20, 0x1B);
                for (int i = 0; i < 16; i++) {
                    f[i + 2] = (byte) modes[i];
                }
                return new byte[][]{f};
            case 0x15:
                f = frame(20, 0x14);
                for (int i = 0; i < 16; i++) {
                    f[i + 2] = (byte) jogSeconds[i];
                }
                return new byte[][]{f};
            case 0x13:
                jogSeconds[id] = in[3] & 0xFF;
                modes[id] = 1;
                f = frame(20, 0x2C);
                f[2] = (byte) id;
                return new byte[][]{f};
            case 0x26:
                modes[id] = in[3] & 0xFF;
                f = frame(20, 0x27);
                f[2] = (byte) id;
                f[3] = (byte) modes[id];
                return new byte[][]{f};
            case 0x2D:
                return new byte[][]{timerFrame(0x2E, id, 0), timerFrame(0x2F, id, 1)};
            case 0x28:
            case 0x2A: {
                int slot = in[6] & 0xFF;
                if (slot < 5) {
                    timers[id][cmd == 0x28 ? 0 : 1][slot] = new int[3];
                }
                f = frame(20, cmd + 1);
                f[2] = (byte) id;
                return new byte[][]{f};
            }
            case 0x21:
            case 0x23: {
                int[][] slots = timers[id][cmd == 0x21 ? 0 : 1];
                for (int i = 0; i < 5; i++) {
                    if (slots[i][2] == 0) {
                        slots[i] = new int[]{in[3] & 0xFF, in[4] & 0xFF, in[5] & 0xFF};
                        f = frame(20, cmd + 1);
                        f[2] = (byte) id;
                        return new byte[][]{f};
                    }
                }
                f = frame(20, 0x25);
                f[2] = (byte) id;
                return new byte[][]{f};
            }
            default:
                return new byte[0][];
        }
    }

    private byte[] relayStates() {
        byte[] f = frame(20, 0x0C);
        for (int i = 0; i < 16; i++) {
            f[i + 2] = (byte) (relays[i] ? 0x01 : 0x02);
        }
        return f;
    }

    private byte[] timerFrame(int type, int id, int onOff) {
        byte[] f = frame(20, type);
        f[2] = (byte) id;
        for (int i = 1; i <= 5; i++) {
            int[] t = timers[id][onOff][i - 1];
            f[i * 3] = (byte) t[0];
            f[i * 3 + 1] = (byte) t[1];
            f[i * 3 + 2] = (byte) t[2];
        }
        return f;
    }

    private Calendar now() {
        Calendar now = (Calendar) clock.clone();
        now.add(Calendar.MILLISECOND, (int) (System.currentTimeMillis() - clockSetAt));
        return now;
    }

    private void demoFrame(Socket c, byte[] in) {
        byte[] f = null;
        synchronized (this) {
            switch (in[1]) {
                case 0x00:
                    powerOn = in[2] == 0x00;
                    f = frame(12, 0x00);
                    f[2] = (byte) (powerOn ? 0x00 : 0x01);
                    break;
                case 0x01:
                    motorDirection = in[2] & 0xFF;
                    motorSpeed = in[3] & 0xFF;
                    f = frame(12, 0x01);
                    f[2] = (byte) motorDirection;
                    f[3] = (byte) motorSpeed;
                    break;
                case 0x02:
                    f = frame(12, 0x02);
                    f[2] = (byte) humidityWhole;
                    f[3] = (byte) humidityTenths;
                    f[4] = (byte) temperatureWhole;
                    f[5] = (byte) temperatureTenths;
                    break;
                case 0x05:
                    red = in[2] & 0xFF;
                    green = in[3] & 0xFF;
                    blue = in[4] & 0xFF;
                    brightness = in[5] & 0xFF;
                    break;
                case 0x06:
                    f = frame(12, 0x06);
                    f[2] = (byte) light;
                    break;
            }
        }
        if (f != null) {
            send(c, f);
        }
    }

    // ---- for tests ----

    /** Sends cc03 to every connected client: byte 2 is 02 for an obstacle, 00 for clear. */
    public void pushObstacle(boolean obstacle) {
        byte[] f = frame(12, 0x03);
        f[2] = (byte) (obstacle ? 0x02 : 0x00);
        sendAll(f);
    }

    /** Sends cc04 with up to five text bytes in bytes 3-7, 00 for none. */
    public void pushText(String text) {
        byte[] f = frame(12, 0x04);
        byte[] t = text.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < 5 && i < t.length; i++) {
            f[3 + i] = t[i];
        }
        sendAll(f);
    }

    public synchronized void setHumidity(int whole, int tenths) {
        humidityWhole = whole;
        humidityTenths = tenths;
    }

    public synchronized void setTemperature(int whole, int tenths) {
        temperatureWhole = whole;
        temperatureTenths = tenths;
    }

    public synchronized void setLight(int value) {
        light = value;
    }

    public String getMac() {
        return mac;
    }

    public synchronized boolean getRelay(int id) {
        return relays[id];
    }

    public synchronized int getMode(int id) {
        return modes[id];
    }

    public synchronized int getJogSeconds(int id) {
        return jogSeconds[id];
    }

    /** {hour, minute, week byte} of slot 0-4; week 0 means the slot is empty. */
    public synchronized int[] getTimer(int id, boolean on, int slot) {
        return timers[id][on ? 0 : 1][slot].clone();
    }

    /** The module's clock now. */
    public synchronized Calendar getClock() {
        return now();
    }

    public synchronized String getSsid() {
        return settings.get("STASsid");
    }

    public synchronized String getPassword() {
        return settings.get("STAPasswd");
    }

    public synchronized boolean isPowerOn() {
        return powerOn;
    }

    public synchronized int getMotorDirection() {
        return motorDirection;
    }

    public synchronized int getMotorSpeed() {
        return motorSpeed;
    }

    public synchronized int getRed() {
        return red;
    }

    public synchronized int getGreen() {
        return green;
    }

    public synchronized int getBlue() {
        return blue;
    }

    public synchronized int getBrightness() {
        return brightness;
    }
}
