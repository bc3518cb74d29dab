/*
 * Checks devThread's two static decoders against blocks built with little-endian ByteBuffers, so
 * each field's offset and byte order is tested without a serial link.
 */
package f100;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/** The generator's two answer blocks, little-endian, as devThread reads them into the view's fields. */
public class BlockDecodingTest {

    @Test
    public void statusBlockFieldsComeFromTheirOffsets() {
        ByteBuffer b = ByteBuffer.allocate(f100Common.STAT1_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        // A short at 0, the status byte at 2, a filler byte at 3 that the decoder skips, then ints
        // at 4, 8 and 12.
        b.putShort((short) 0x1234).put((byte) 0x0A).put((byte) 0x7F).putInt(300).putInt(-1).putInt(7);
        // Nine floats at offsets 16 to 48: six frequencies, then three duties.
        for (float f : new float[]{1.5f, 2, 3, 4, 5, 6e6f, 10, 20, 99.5f}) b.putFloat(f);
        // The message starts at offset 52; the zeros after it end it.
        b.put("bad line".getBytes());
        statusBlock s = new statusBlock();
        devThread.decodeStatus(b.array(), s);
        assertEquals(0x1234, s.magic);
        assertEquals(0x0A, s.status);
        assertEquals(300, s.totalTime);
        assertEquals(-1, s.remainTime);
        assertEquals(7, s.linePtr);
        assertEquals("1.5 2.0 3.0 4.0 5.0 6000000.0", String.join(" ", s.chanAFreq, s.chanBFreq, s.chanCFreq, s.chanDFreq, s.chanEFreq, s.chanFFreq));
        assertEquals("10.0 20.0 99.5", String.join(" ", s.chanADuty, s.chanBDuty, s.chanFDuty));
        assertEquals("bad line", s.msg);
        b.position(52);
        // Forty 'x' bytes cover the old text and its NUL, so no terminator is left inside those
        // bytes.
        b.put("x".repeat(40).getBytes());
        devThread.decodeStatus(b.array(), s);
        assertEquals("a message without a NUL fills the field", 40, s.msg.length());
    }

    @Test
    public void deviceInfoIsTwelveInt32InOrder() {
        ByteBuffer b = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        // The eighth int, 0x12345678, has four distinct bytes, so a wrong byte order would show;
        // it reads back as 305419896.
        for (int i = 1; i <= 12; i++) b.putInt(i == 8 ? 0x12345678 : i);
        deviceInfoBlock1 d = new deviceInfoBlock1();
        devThread.decodeDevInfo(b.array(), d);
        int[] got = {d.features, d.f100SWVer, d.bootCodeVer, d.globalError, d.flashErrors, d.commErrors,
                d.magic, d.deviceSerial, d.bootCRC, d.bootSize, d.numFiles, d.freePages};
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 305419896, 9, 10, 11, 12]", java.util.Arrays.toString(got));
    }
}
