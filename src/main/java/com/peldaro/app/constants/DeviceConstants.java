/*
 * Produces device identifiers. generateUID, reached through getGenerateUID, stores the telephony
 * device ID in mUID, which getmUID returns and setmUID can overwrite. The static getCPUSerial runs
 * "cat /proc/cpuinfo", looks for the line holding "Serial" and returns the text after its colon,
 * or a fixed default string when none is found.
 */
package com.peldaro.app.constants;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * @Description:设备唯一标识码
 */
public class DeviceConstants {

    private String mUID;

    private void generateUID(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // mUID is null when the context offers no telephony service; otherwise it holds whatever
        // getDeviceId returns.
        mUID = tm != null ? tm.getDeviceId() : null;
        DeviceConstants.getCPUSerial();

    }

    public void getGenerateUID(Context context) {
        this.generateUID(context);
    }

    public String getmUID() {
        return this.mUID;
    }

    public void setmUID(String mUID) {
        this.mUID = mUID;
    }

    public static String getCPUSerial() {
        // cpuAddress is returned unchanged when no Serial line turns up, when the output ends
        // first, or when reading throws an IOException.
        String str = "", strCPU = "", cpuAddress = "0000000000000000";

        try {
            //读取CPU信息
            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            //查找CPU序列号
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                if (str != null) {
                    //查找到序列号所在行
                    if (str.indexOf("Serial") > -1) {
                        //提取序列号
                        strCPU = str.substring(str.indexOf(":") + 1, str.length());
                        //去空格
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    //文件结尾
                    break;
                }
            }
        } catch (IOException ex) {
            //赋予默认值
            ex.printStackTrace();
        }
        return cpuAddress;
    }

}
