/*
 * Runs the generator link on its own thread. The view writes a command code into cmd, and the loop
 * picks it up within 200 ms, carries it out through serialDevIO and writes 0 back, so a nonzero
 * cmd means a job is pending or under way. Between commands, while running is set, the loop polls
 * the status block and decodes it into stat1Block, whose largeMsg collects result and failure text
 * for the view. Every command but 8 first checks the link with an attention byte. The generator's
 * answers are little-endian blocks read by the two static decoders.
 */
package f100;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Carries out the command that the view puts in cmd, talking to the generator through
 * serialDevIO, and sets cmd back to 0 when it is done. While a program runs it polls the status
 * block into stat1Block.
 */
public class devThread extends Thread {
    /**
     * Command codes: 1 device info, 2 write prog and run it, 3 stop, 4 skip, 5 hold, 7 pause, 6
     * copy files, 8 close the port, 9 send prog as a license key, 10 delete autorun; 0 means idle.
     */
    volatile int cmd=0;
    /**
     * Only command 1 sets this to 1, even when the link or the read fails; nothing in this class
     * sets it back to 0.
     */
    volatile int result=0;
    /**
     * Set once a program is accepted and run. Cleared when a status block has the STAT_DONE bit or
     * when a poll gets no block.
     */
    volatile boolean running=false;
    statusBlock stat1Block=new statusBlock();
    deviceInfoBlock1 devInfo=new deviceInfoBlock1();
    private final serialDevIO dev=new serialDevIO();
    /**
     * Holds the program text for command 2 and the key text for command 9.
     */
    private String prog="";
    private File[] files=new File[0];

    public void setSerPort(String port) {
        dev.serPort=port;
    }

    public void setProg(String p) {
        prog=p;
    }

    public void setFiles(File[] f) {
        files=f;
    }

    @Override
    public void run() {
        while(true) {
            // Reading cmd once means the code that is tested and the code that is run are the same
            // value, even if the view writes cmd meanwhile.
            int c=cmd;
            if(c!=0) {
                // Each command starts with an empty message; send appends, so several refusals
                // within one job pile up.
                stat1Block.largeMsg="";
                doCmd(c);
                // Clearing after the job, not before, keeps cmd nonzero for the whole job.
                cmd=0;
            } else if(running) {
                getStatus();
            }
            try {
                sleep(200);
            } catch (InterruptedException e) {
                // An interrupt ends the thread.
                return;
            }
        }
    }

    private void doCmd(int c) {
        // Command 8 skips link(), which would reopen the port it is meant to close.
        if(c==8) {
            dev.closeF100();
            return;
        }
        if(!link()) {
            // For command 1, result is still set when there is no link, so a caller waiting on it
            // sees it set on failure too.
            if(c==1) result=1;
            return;
        }
        switch(c) {
            case 1:
                // Twelve int32 values of 4 bytes each make 48 bytes.
                byte []info=new byte[48];
                if(dev.write(new byte[]{f100Common.CMD_GETDEVICEINFO},1) && dev.read(info,48)) {
                    decodeDevInfo(info,devInfo);
                } else {
                    stat1Block.largeMsg="No device info from the F100 generator\n";
                }
                result=1;
                break;
            case 2:
                // Because of short-circuit evaluation, run is not sent if the program is refused.
                // Polling at once shows the first status without waiting a cycle.
                if(writeProg(prog) && send(f100Common.CMD_RUNMEM,new byte[0],"Run")) {
                    running=true;
                    getStatus();
                }
                break;
            case 3:
                send(f100Common.CMD_STOPRUNNING,new byte[0],"Stop");
                break;
            case 4:
                send(f100Common.CMD_SKIP,new byte[0],"Skip");
                break;
            case 5:
                send(f100Common.CMD_HOLD,new byte[0],"Hold");
                break;
            case 7:
                send(f100Common.CMD_PAUSE,new byte[0],"Pause");
                break;
            case 6:
                copyFiles();
                break;
            case 9:
                if(send(f100Common.CMD_ENTERLICENSE,prog.getBytes(StandardCharsets.US_ASCII),"License key")) {
                    stat1Block.largeMsg="License key accepted by the F100 generator\n";
                }
                break;
            case 10:
                if(send(f100Common.CMD_AUTORUNOFF,new byte[0],"Delete auto run")) {
                    stat1Block.largeMsg="Autorun file deleted\n";
                } else {
                    stat1Block.largeMsg="No autorun file on the F100 generator\n";
                }
                break;
        }
    }

    /**
     * Checks the link with CMD_ATTENTION, opening it first when needed; on no answer the link is
     * closed and opened once more.
     */
    private boolean link() {
        if(dev.open && attention()) return true;
        if(dev.openPort() && attention()) return true;
        // Closing here makes the next link() go straight to openPort.
        dev.closeF100();
        stat1Block.largeMsg="F100 generator not found on port "+dev.serPort+"\nCheck the USB cable and the port setting.\n";
        return false;
    }

    private boolean attention() {
        return dev.write(new byte[]{f100Common.CMD_ATTENTION},1) && answer()==f100Common.RET_ATOK;
    }

    private byte answer() {
        byte []rsp=new byte[1];
        // Returns 0 when no byte arrives; callers compare the result with RET_OK or RET_ATOK.
        if(!dev.read(rsp,1)) return 0;
        return rsp[0];
    }

    /**
     * Sends one command byte and its payload; a refusal is told in largeMsg.
     */
    private boolean send(byte c,byte []payload,String what) {
        // The frame is the command byte followed by the payload; a 3-byte payload gives a 4-byte
        // write.
        byte []buf=new byte[payload.length+1];
        buf[0]=c;
        System.arraycopy(payload,0,buf,1,payload.length);
        if(dev.write(buf,buf.length) && answer()==f100Common.RET_OK) return true;
        stat1Block.largeMsg+=what+" refused by the F100 generator\n";
        return false;
    }

    private boolean writeProg(String text) {
        byte []b=text.getBytes(StandardCharsets.US_ASCII);
        // A 4-byte length comes first. "1 A=1\n" (6 bytes) becomes 10 bytes: 06 00 00 00, then the
        // text. Characters outside ASCII were already turned into '?' by getBytes.
        ByteBuffer buf=ByteBuffer.allocate(4+b.length).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(b.length).put(b);
        return send(f100Common.CMD_WRITEPROG,buf.array(),"Program");
    }

    private void copyFiles() {
        for(File f : files) {
            byte []name=f.getName().getBytes(StandardCharsets.US_ASCII);
            byte []payload=new byte[name.length+1];
            // One length byte, then the name: "a.frq" gives 05 followed by its five bytes.
            payload[0]=(byte) name.length;
            System.arraycopy(name,0,payload,1,name.length);
            try {
                // Each file is first written as the program, then stored under its name. The first
                // refusal or read error ends the loop before CMD_UPDATEFS is sent.
                if(!writeProg(new String(Files.readAllBytes(f.toPath())))
                        || !send(f100Common.CMD_COPYPROG,payload,"Copy of "+f.getName())) return;
            } catch (IOException e) {
                stat1Block.largeMsg="Could not read "+f.getPath()+"\n";
                return;
            }
        }
        // Sent once after all the files. With an empty files array it is still sent, and the
        // message reports 0 file(s).
        if(send(f100Common.CMD_UPDATEFS,new byte[0],"File update")) {
            stat1Block.largeMsg=String.valueOf(files.length)+" file(s) copied to the F100 generator\n";
        }
    }

    private void getStatus() {
        byte []blk=new byte[f100Common.STAT1_LENGTH];
        // Each poll goes through link(), so a lost generator makes this fail and clears running.
        if(link() && dev.write(new byte[]{f100Common.CMD_GETSTATBLOCK1},1) && dev.read(blk,blk.length)) {
            decodeStatus(blk,stat1Block);
            if((stat1Block.status & f100Common.STAT_DONE)!=0) running=false;
        } else {
            running=false;
        }
    }

    static void decodeStatus(byte []blk,statusBlock s) {
        // Absolute gets read by offset, whatever the buffer's position.
        ByteBuffer b=ByteBuffer.wrap(blk).order(ByteOrder.LITTLE_ENDIAN);
        s.magic=b.getShort(0);
        // Byte 3 is not read.
        s.status=b.get(2);
        s.totalTime=b.getInt(4);
        s.remainTime=b.getInt(8);
        s.linePtr=b.getInt(12);
        // Floats become text through String.valueOf, so 6e6 becomes "6000000.0".
        s.chanAFreq=String.valueOf(b.getFloat(16));
        s.chanBFreq=String.valueOf(b.getFloat(20));
        s.chanCFreq=String.valueOf(b.getFloat(24));
        s.chanDFreq=String.valueOf(b.getFloat(28));
        s.chanEFreq=String.valueOf(b.getFloat(32));
        s.chanFFreq=String.valueOf(b.getFloat(36));
        s.chanADuty=String.valueOf(b.getFloat(40));
        s.chanBDuty=String.valueOf(b.getFloat(44));
        s.chanFDuty=String.valueOf(b.getFloat(48));
        String msg=new String(blk,52,f100Common.STAT1_LENGTH-52,StandardCharsets.US_ASCII);
        // The message ends at the first NUL; with no NUL, the whole field from offset 52 is kept.
        s.msg=msg.indexOf(0)<0 ? msg : msg.substring(0,msg.indexOf(0));
    }

    static void decodeDevInfo(byte []blk,deviceInfoBlock1 d) {
        ByteBuffer b=ByteBuffer.wrap(blk).order(ByteOrder.LITTLE_ENDIAN);
        // Relative gets read in turn from offset 0, 4 bytes each, up to offset 44.
        d.features=b.getInt();
        d.f100SWVer=b.getInt();
        d.bootCodeVer=b.getInt();
        d.globalError=b.getInt();
        d.flashErrors=b.getInt();
        d.commErrors=b.getInt();
        d.magic=b.getInt();
        d.deviceSerial=b.getInt();
        d.bootCRC=b.getInt();
        d.bootSize=b.getInt();
        d.numFiles=b.getInt();
        d.freePages=b.getInt();
    }
}
