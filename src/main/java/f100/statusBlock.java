/*
 * Holds the last known device status: elapsed and remaining time, a line pointer, per-channel
 * frequency and duty text, a status byte and messages. The constructor gives every field a
 * displayable default.
 */
package f100;

public class statusBlock {
    long totalTime=0;
    long remainTime=0;
    int linePtr=0;
    String chanCFreq,chanAFreq,chanBFreq;
    String chanADuty;
    String chanBDuty;
    /**
     * Starts as done, so no program shows as running.
     */
    byte status=f100Common.STAT_DONE;
    short magic=0;
    String chanFFreq,chanDFreq,chanEFreq;
    String chanFDuty;
    String msg,largeMsg;

    public statusBlock(){
        // Frequencies start at "0.0" and duties at "50.0"; channels C, D and E have no duty field.
        chanAFreq="0.0";chanBFreq="0.0";chanCFreq="0.0";chanDFreq="0.0";
        chanEFreq="0.0";chanFFreq="0.0";
        chanADuty="50.0";chanBDuty="50.0";chanFDuty="50.0";
        msg="";
        largeMsg="";
    }

}
