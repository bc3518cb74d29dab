/*
 * Finds, opens and configures a serial port through purejavacomm (230400 baud, 8 data bits, 1 stop
 * bit, no parity, 2 s receive timeout), then sends a wake-up sequence. openPort must succeed
 * before read and write do anything, since both return false while the public open flag is false.
 * closeF100 releases the streams and port and clears the flag. read builds on the port's receive
 * timeout by retrying partial reads until the requested length arrives.
 */
package f100;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import purejavacomm.CommPortIdentifier;
import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

public class serialDevIO {
    /**
     * Static, so it is shared by every instance and replaced on each openPort call.
     */
    private static Enumeration<CommPortIdentifier> portList;
    private static CommPortIdentifier portId;
    private SerialPort  serialPort;
    private OutputStream outputStream;
    private InputStream inputStream;

    /**
     * Set true only after the wake-up bytes are written.
     */
    public boolean open=false;
    /**
     * When null, the first serial port whose name starts with the fixed prefix is used; otherwise
     * only an exact name match is tried.
     */
    public String serPort=null;

    /**
     * Closes any current connection first, then tries each serial port whose name matches until
     * one opens, returning true only if the wake-up bytes were written.
     */
    public boolean openPort() {
        int i;
        portList = CommPortIdentifier.getPortIdentifiers();
        // Only the first five bytes are ever filled and sent.
        byte []cmd=new byte[256];

        if(open) closeF100();
        open=false;
        // Stops at the first port that opens; any failure while setting up a matching port returns
        // false without trying later ports.
        while (!open && portList.hasMoreElements()) {
            portId = portList.nextElement();
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                System.out.println(portId.getName());
                // && binds tighter than ||, so this reads as (name given and equal) or (no name
                // and prefix matches).
                if (serPort != null && portId.getName().equals(serPort)  ||
                        serPort == null && portId.getName().startsWith("tty.usbserial-AR")) {
                    try {
                        System.out.println(portId.toString());
                        System.out.println("e0");
                        // Waits up to 2000 ms for the port to become free; "F100" is the owner
                        // name passed to the library.
                        serialPort = (SerialPort) portId.open("F100", 2000);
                        System.out.println("e1");
                        // The timeout lets a read return with fewer bytes instead of blocking
                        // forever, which read relies on for its retry loop.
                        serialPort.enableReceiveTimeout(2000);
                        System.out.println("e2");
                        serialPort.disableReceiveFraming();
                        System.out.println("e3");
                        serialPort.disableReceiveThreshold();
                        System.out.println("e4");
                        if (!serialPort.isReceiveTimeoutEnabled()) {
                            System.out.println("no timeout");
                        }
                    } catch (Exception e) {
                        System.out.println("exception11");
                        System.out.println(e.toString());
                        System.out.println(e.getMessage());
                        System.out.println(e.getLocalizedMessage());
                        return false;
                    }
                    try {
                        serialPort.setSerialPortParams(230400,
                                SerialPort.DATABITS_8,
                                SerialPort.STOPBITS_1,
                                SerialPort.PARITY_NONE);
                    } catch (UnsupportedCommOperationException e) {
                        System.out.println("Error setting port parameters");
                        serialPort.close();
                        return false;
                    }

                    try {
                        outputStream = serialPort.getOutputStream();
                        inputStream = serialPort.getInputStream();
                    } catch (IOException e) {
                        System.out.println("exception10");
                        return false;
                    }

                    System.out.println("Connected");
                    // wake-up sequence: zero byte followed by 21..24
                    cmd[0] = f100Common.CMD_WAKEUP;
                    for (i = 1; i < 5; i++) cmd[i] = (byte) (i + 20);
                    try {
                        outputStream.write(cmd, 0, 5);
                    } catch (Exception e) {
                        serialPort.close();
                        return false;
                    }
                    open = true;
                }
            }
        }
        return open;
    }

    public boolean closeF100() {
        // Closing an unopened connection counts as success and touches no streams.
        if(!open) return true;
        try {
            outputStream.close();
            inputStream.close();
            serialPort.close();
            open = false;
            return true;
        } catch (IOException e) {
            System.out.println(e.getMessage());
            // Cleared even on failure, so a later openPort does not try to close again.
            open = false;
            return false;
        }
    }
    /**
     * Fills rsp with exactly len bytes or returns false.
     */
    public boolean read(byte []rsp,int len)
    {
        int cnt=0;
        int rlen=len;
        int i=0;

        if(!open){
            System.out.println("Port not opened");
            return false;
        }
        // Each pass may block up to the 2 s receive timeout, then sleeps 10 ms, for at most 200
        // passes.
        while(rlen>0 && i<200){
            try {
                // Math.max discards a -1 end-of-stream result so it cannot shrink cnt. Example:
                // with len 92 and a first read of 60 bytes, cnt becomes 60 and the next pass asks
                // for 32 bytes at offset 60.
                cnt+=Math.max(0, inputStream.read(rsp,cnt,rlen));
                rlen=len-cnt;
                Thread.sleep(10);
                i++;
            } catch (Exception e) {
                System.out.println("Error: Exception:"+e.getMessage());
                return false;
            }
        }
        if(cnt<len) {
            System.out.println("USB: Could not read all bytes, asked:"+String.valueOf(len)+"Got :"+String.valueOf(cnt));
            return false;
        }
        return true;
    }
    /**
     * Sends bufLen bytes from offset 0 in one call, returning false if the port is closed or the
     * write throws.
     */
    public boolean write(byte []buf,int bufLen)
    {
        if(!open) return false;
        try {
            outputStream.write(buf,0,bufLen);
        } catch (Exception e) {
            System.out.println("Error writing to USB"+e.getMessage());
            return false;
        }
        return true;
    }
}
