/*
 * Builds and routes one report when run on a worker. It makes sure the manager's local store
 * exists and clears the stored uuid for certain report type and state combinations. It then
 * gathers phone and network facts into a DeviceInfo and hashes them into a device id and a
 * signature, both written onto the params. The stored reportFlag period picks the path: -1 drops
 * the report, 0 sends it at once, and any other value stores it and uploads the stored pages when
 * the report is urgent or the interval has passed. The store, page counters and uploading flag
 * live on the manager.
 */
package app.report;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.sdk.core.store.LocalStore;
import app.auth.core.util.AuthUtils;
import app.sdk.core.util.MacUtils;
import app.sdk.core.util.PhoneUtils;

import java.util.Locale;

public class ReportTask implements Runnable{
    public final ReportManager manager;
    public final ReportParams params;
    public final boolean forced;
    public ReportTask(ReportManager manager, ReportParams params, boolean forced){
        this.manager=manager;
        this.params=params;
        this.forced=forced;
    }
    @Override
    public void run() {
        try {
            // The store is created on first use and kept on the manager for later tasks.
            if(manager.localStore==null){
                manager.localStore=new LocalStore(manager.context);
            }
            // The uuid is cleared for type 4 with subtype 4, type 4 with state 0, or type 3 with
            // state 0 and an error code other than 1031; every other case keeps it.
            if(!(("4".equals(this.params.reportType)&&"4".equals(params.reportSubType))||("4".equals(this.params.reportType)&&"0".equals(this.params.state))||
                    ("3".equals(this.params.reportType)&&"0".equals(this.params.state)&&!"1031".equals(params.errorCode)))){

            }else{
                AuthUtils.putString(manager.context,"uuid","");
            }
            DeviceInfo info=new DeviceInfo();
            Context context=manager.context;
            String imei="";
            String rawImei="";
            try {
                TelephonyManager telephonyManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager!=null){
                    // Below Android O the id is read through PhoneUtils for the default slot; from
                    // O on, getImei is called only when READ_PHONE_STATE is held, otherwise the id
                    // stays empty.
                    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
                        rawImei=PhoneUtils.getDeviceIdForSlot(context,PhoneUtils.getDefaultSlot(context));
                    }else if(PhoneUtils.hasPermission(context,Manifest.permission.READ_PHONE_STATE)){
                        rawImei=telephonyManager.getImei(PhoneUtils.getDefaultSlot(context));
                    }else{
                        rawImei="";
                    }
                }else{
                    rawImei="";
                }
                if(!AuthUtils.isEmpty(rawImei)){
                    imei=rawImei;
                }
            }catch (Exception e){
                e.printStackTrace();
                // rawImei is still empty here unless a read finished before the exception.
                imei=rawImei;
            }
            info.imei=imei;
            info.simOperator=PhoneUtils.getSimOperator(manager.context);
            info.networkType=PhoneUtils.getNetworkType(manager.context);
            Context macContext=manager.context;
            // This default survives if the API-level branch below throws.
            String mac="02:00:00:00:00:00";
            try {
                int sdkInt=Build.VERSION.SDK_INT;
                if(sdkInt<Build.VERSION_CODES.M){
                    if(macContext!=null){
                        WifiManager wifiManager=(WifiManager) macContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if(wifiManager!=null){
                            WifiInfo connectionInfo;
                            try {
                                connectionInfo=wifiManager.getConnectionInfo();
                            }catch (Exception e){
                                e.printStackTrace();
                                connectionInfo=null;
                            }
                            if(connectionInfo==null){
                                // A null mac enters the hashes below as the text "null" through
                                // string concatenation.
                                mac=null;
                            }else{
                                String macAddress=connectionInfo.getMacAddress();
                                // Uppercasing with a fixed locale keeps the hash input the same on
                                // every device language.
                                mac=AuthUtils.isNotEmpty(macAddress)?macAddress.toUpperCase(Locale.ENGLISH):macAddress;
                            }
                        }
                    }
                }else if(sdkInt>=Build.VERSION_CODES.M&&sdkInt<Build.VERSION_CODES.N){
                    mac=MacUtils.getMacAddressForApi23();
                }else if(sdkInt>=Build.VERSION_CODES.N){
                    mac=MacUtils.getMacAddressForApi24();
                }
            }catch (Exception e){
                //获取失败时忽略异常
            }
            info.mac=mac;
            info.platform="2";
            info.model= Build.MODEL;
            info.brand=Build.BRAND;
            // With no IMEI and a null mac, the hash input is the operator and network type
            // followed by "null".
            info.did=AuthUtils.hash(info.imei+ info.simOperator+ info.networkType+ info.mac);

            params.deviceId=info.did;
            // The device id is also persisted under the key DID.
            AuthUtils.putString(manager.context,"DID",info.did);
            // deviceId must be set first because the signature covers it, with the device facts above.
            params.signature=AuthUtils.hash(params.deviceId+info.imei+info.simOperator+info.networkType+info.platform+params.reportType+
                    params.reportSubType+params.errorCode+params.extraA+params.extraB+params.extraC);
            // A value of 1 marks an unset start, so the first run stores the current time as the
            // start of the interval.
            long startTime=AuthUtils.getLong(manager.context,"reportTimestart",1l);
            if(startTime==1){
                AuthUtils.putLong(manager.context, "reportTimestart",System.currentTimeMillis());
                startTime=System.currentTimeMillis();
            }
            // The period is in seconds; the default 600 becomes 600000 ms in the check below.
            long period=AuthUtils.getLong(manager.context, "reportFlag",600l);
            if(period==-1){
                return;
            }else if (period==0){
                ReportManager.reportImmediately(manager, info, params);
            } else {
                //报告存入本地
                manager.localStore.saveDeviceInfo(info);
                manager.localStore.saveReport(params, forced);
                if(("4".equals(this.params.reportType)&&"4".equals(params.reportSubType))||("4".equals(this.params.reportType)&&"0".equals(this.params.state))||"11".equals(params.reportSubType)||
                        System.currentTimeMillis()>(startTime+period*1000)) { //特定上报类型需实时上报，其他情况下按 reportFlag 间隔定时上报
                    // With the default page size of 100, 250 stored reports give ceil(2.5) = 3
                    // pages.
                    manager.pageSize= AuthUtils.getLong(manager.context, "reportCount",100l);
                    if(manager.localStore.getReportCount()>0) {
                        manager.pageCount = (int) Math.ceil(((float) manager.localStore.getReportCount())/manager.pageSize); //总页数计算
                        ReportManager.uploadStored(manager);
                        // The uploading flag is cleared only after uploadStored returns.
                        manager.uploading=false;
                    }
                }
            }
        }catch (Exception e){
            // Any failure ends the task here and is not passed on to the thread that ran it.
            e.printStackTrace();
        }
    }
}
