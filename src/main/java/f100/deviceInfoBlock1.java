package f100;

/**
 * The generator's answer to CMD_GETDEVICEINFO: twelve int32 values in this order.
 */
public class deviceInfoBlock1 {
    int features=f100Common.LIC_UNKNOWN;
    int f100SWVer=0;
    int bootCodeVer=0;
    int globalError=0;
    int flashErrors=0;
    int commErrors=0;
    int magic=0;
    int deviceSerial=0;
    int bootCRC=0;
    int bootSize=0;
    int numFiles=0;
    int freePages=0;
}
