/*
 * Stand-in for the F100 signal generator, for running and testing the device jobs where no
 * generator exists. It is not the device: it runs a plain program language of its own (see
 * README.md) and answers the program's serial protocol.
 *
 * Run as root:  java stubs/F100Generator.java [/dev/ttyS99]
 * socat makes a pseudo-terminal linked at that name; this program serves the other end through
 * socat's standard input and output until it is stopped.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class F100Generator {
    static final int FLASH_PAGES = 2048, PAGE = 256;
    static final byte OK = 0x4b, NOTOK = 0x6b;

    /** One program line: its number, its seconds and the six channels' frequencies and A, B, F duties. */
    record Line(int number, int seconds, float[] freq, float[] duty) {}

    String memory = "";
    final Map<String, String> files = new LinkedHashMap<>();
    int commErrors = 0;
    // the run
    List<Line> lines = new ArrayList<>();
    int cur, total, status = 1, errorLine;
    String errorText = "";
    long lineLeftMs, last;
    boolean paused, held;

    public static void main(String[] args) throws Exception {
        String link = args.length > 0 ? args[0] : "/dev/ttyS99";
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + link, "STDIO")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
        System.out.println("F100 stand-in ready on " + link);
        new F100Generator().serve(new DataInputStream(socat.getInputStream()), socat.getOutputStream());
    }

    void serve(DataInputStream in, OutputStream out) throws IOException {
        while (true) {
            int c = in.readUnsignedByte();
            ByteBuffer reply = ByteBuffer.allocate(92).order(ByteOrder.LITTLE_ENDIAN);
            switch (c) {
                case 0x00 -> in.readFully(new byte[4]);          // wake-up: 21..24 follow, no answer
                case 0x08 -> reply.put((byte) 0x4c);             // attention
                case 0x01 -> statusBlock(reply);
                case 0x05 -> deviceInfo(reply);
                case 0x0E -> {
                    byte[] len = new byte[4];
                    in.readFully(len);
                    byte[] text = new byte[ByteBuffer.wrap(len).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                    in.readFully(text);
                    memory = new String(text, StandardCharsets.US_ASCII);
                    reply.put(OK);
                }
                case 0x0B -> { start(memory); reply.put(OK); }
                case 0x02 -> { advance(); status |= 1; reply.put(OK); }
                case 0x04 -> { advance(); paused = !paused && (status & 1) == 0; reply.put(OK); }
                case 0x06 -> { advance(); held = !held && (status & 1) == 0; reply.put(OK); }
                case 0x07 -> { advance(); if ((status & 1) == 0) next(); reply.put(OK); }
                case 0x0D -> {
                    byte[] name = new byte[in.readUnsignedByte()];
                    in.readFully(name);
                    files.put(new String(name, StandardCharsets.US_ASCII), memory);
                    reply.put(OK);
                }
                case 0x11 -> reply.put(OK);
                case 0x0C -> { reply.put(files.isEmpty() ? NOTOK : OK); files.clear(); }
                case 0xab -> { in.readFully(new byte[9]); reply.put(NOTOK); }  // a licence is never accepted here
                default -> { commErrors++; reply.put(NOTOK); }
            }
            out.write(reply.array(), 0, reply.position());
            out.flush();
            System.out.printf("command 0x%02x%n", c);
        }
    }

    void deviceInfo(ByteBuffer b) {
        int used = 0;
        for (String f : files.values()) used += Math.max(1, (f.length() + PAGE - 1) / PAGE);
        // features 1 (LIC_F125), firmware 2.10, boot 1.2, then errors, magic, serial, CRC, size
        for (int v : new int[]{1, 210, 12, 0, 0, commErrors, 0xF100, 0x5A17, 0xC0DE, 65536, files.size(), FLASH_PAGES - used})
            b.putInt(v);
    }

    /** Parses the program; on a bad line the run does not start and the status tells which. */
    void start(String program) {
        lines.clear();
        paused = held = false;
        total = 0;
        String[] text = program.split("\r?\n", -1);
        for (int n = 0; n < text.length; n++) {
            String t = text[n].trim();
            if (t.isEmpty() || t.startsWith("#")) continue;
            Line line = parse(n + 1, t);
            if (line == null) {
                status = 0x02 | 0x01;
                errorLine = n + 1;
                errorText = t;
                return;
            }
            lines.add(line);
            total += line.seconds;
        }
        status = 0;
        cur = -1;
        last = System.currentTimeMillis();
        next();
    }

    static Line parse(int number, String t) {
        String[] words = t.split("\\s+");
        float[] freq = new float[6];
        float[] duty = {50, 50, 50};
        try {
            int seconds = Integer.parseInt(words[0]);
            if (seconds < 0) return null;
            for (int i = 1; i < words.length; i++) {
                String w = words[i].toUpperCase();
                int ch = w.charAt(0) - 'A';
                if (ch < 0 || ch > 5 || w.charAt(1) != '=') return null;
                String[] v = w.substring(2).split(",");
                freq[ch] = Float.parseFloat(v[0]);
                int d = "ABF".indexOf(w.charAt(0));
                if (v.length == 2 && d >= 0) duty[d] = Float.parseFloat(v[1]);
                else if (v.length != 1) return null;
            }
            return new Line(number, seconds, freq, duty);
        } catch (RuntimeException e) {
            return null;
        }
    }

    void next() {
        cur++;
        if (cur >= lines.size()) status |= 1;
        else lineLeftMs = lines.get(cur).seconds * 1000L;
    }

    /** Moves the run on by the time passed since the last call, unless it is paused or held. */
    void advance() {
        long now = System.currentTimeMillis(), passed = now - last;
        last = now;
        if (paused || held) return;
        while ((status & 1) == 0 && passed > 0) {
            long step = Math.min(passed, lineLeftMs);
            passed -= step;
            lineLeftMs -= step;
            if (lineLeftMs == 0) next();
        }
    }

    void statusBlock(ByteBuffer b) {
        advance();
        boolean running = (status & 1) == 0;
        int remain = 0;
        if (running) {
            remain = (int) ((lineLeftMs + 999) / 1000);
            for (int i = cur + 1; i < lines.size(); i++) remain += lines.get(i).seconds;
        }
        Line line = running ? lines.get(cur) : null;
        b.putShort((short) 0xF100).put((byte) (status | (running && paused ? 0x04 : 0) | (running && held ? 0x08 : 0)));
        b.put((byte) 0);
        b.putInt(total).putInt(remain).putInt((status & 2) != 0 ? errorLine : line != null ? line.number : 0);
        for (int i = 0; i < 6; i++) b.putFloat(line == null || paused ? 0 : line.freq[i]);
        for (int i = 0; i < 3; i++) b.putFloat(line == null ? 50 : line.duty[i]);
        byte[] msg = ((status & 2) != 0 ? errorText : "").getBytes(StandardCharsets.US_ASCII);
        b.put(msg, 0, Math.min(msg.length, 40));
        b.position(92);
    }
}
