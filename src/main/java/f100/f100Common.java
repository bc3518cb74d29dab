/*
 * Holds the shared byte and int constants for the device protocol: command codes, reply codes,
 * license identifiers, a status block length and status flags. The class has only static final
 * fields; the serial port class uses the wake-up command and the status holder uses the done flag.
 */
package f100;

final public class f100Common {
    static final byte CMD_WAKEUP=0x00;
    static final byte CMD_GETSTATBLOCK1=0x01;
    static final byte CMD_STOPRUNNING=0x02;
    static final byte CMD_GETSTATBLOCK2=0x03;
    static final byte CMD_PAUSE=0x04;
    static final byte CMD_GETDEVICEINFO=0x05;
    static final byte CMD_HOLD=0x06;
    static final byte CMD_SKIP=0x07;
    static final byte CMD_ATTENTION=0x08;
    static final byte CMD_RUNMEM=0x0B;
    static final byte CMD_AUTORUNOFF=0x0C;
    static final byte CMD_COPYPROG=0x0D;
    static final byte CMD_WRITEPROG=0x0E;
    static final byte CMD_RUNMEMSTANDALONE=0x10;
    static final byte CMD_UPDATEFS=0x11;
    /**
     * The cast is needed because 0xab is outside the signed byte range; the stored value is -85.
     */
    static final byte CMD_ENTERLICENSE=(byte) 0xab;

    static final byte RET_OK=0x4b;
    static final byte RET_ATOK=0x4c;
    static final byte RET_NOTOK=0x6b;

    static final byte LIC_F165=0;
    static final byte LIC_F125=1;
    static final byte LIC_F110=2;
    static final byte LIC_F000=3;
    static final byte LIC_F170=4;
    static final byte LIC_F112=5;
    static final byte LIC_UNKNOWN=100;

    /**
     * Fixed byte count for a status block, kept as an int so it can size buffers and read lengths
     * directly.
     */
    static final int STAT1_LENGTH=92;

    /**
     * Each STAT_ value is a distinct single bit, so several can be combined in one status byte and
     * tested with masks.
     */
    static final byte STAT_DONE=0x01;
    static final byte STAT_SYNTAXERROR=0x02;
    static final byte STAT_PAUSED=0x04;
    static final byte STAT_HOLD=0x08;
    static final byte STAT_SWPAUSE=0x10;
    static final byte STAT_SCANHIT=0x20;
    static final byte STAT_FAST_CHANGING=0x40;

    /**
     * The cast stores 0x80 as -128, the byte's sign bit.
     */
    static final byte STAT_NEG_OFFSET=(byte) 0x80;
}
