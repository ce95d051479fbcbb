/*
 * Parcelable crash report that carries identity, app and device metadata, timing and resource
 * counters, several string and module maps, and native byte arrays. writeToParcel and the Parcel
 * constructor walk the fields in exactly the same order, because a Parcel is read by position.
 * CREATOR hands the platform that constructor. compareTo orders records by crashTime, and the
 * upload thread relies on it to keep the newest records. Numeric fields start at -1 or 0, strings
 * at "" or null, and maps and arrays at null.
 */
package crash.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.UUID;

import appinfo.ModuleInfo;
import common.CrashUtils;

public class CrashRecord implements Parcelable, Comparable {
    /**
     * Used by the platform to rebuild records, and arrays of records, from a Parcel.
     */
    public static final Creator<CrashRecord> CREATOR = new Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new CrashRecord(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int i) {
            return new CrashRecord[i];
        }
    };
    public Map<String, String> attrMap;
    public long crashTime = -1;
    /**
     * A fresh random UUID for each new instance; the Parcel constructor overwrites it with the
     * stored id.
     */
    public String crashId = UUID.randomUUID().toString();
    public String sessionId = null;
    public String launchId = null;
    public boolean isNativeCrash = false;
    public String processName = "";
    public String appVersion = "";
    public String packageName = "";
    public Map<String, ModuleInfo> userInfos = null;
    public Map<String, ModuleInfo> otherInfos = null;
    public boolean isRooted = false;
    public boolean isSaved = false;
    public int state = 0;
    public String abnormalMessage = "";
    public String stackTrace = "";
    public String threadName = "";
    public String buildId = "";
    public String sdkVersion = "";
    public String exceptionType = null;
    public String errorMessage = "";
    public String logcat = "";
    public String tag = null;
    public String extraInfo = null;
    public Map<String, String> customKeys = null;
    public String sourceFile = "";
    public String sourceLine = "";
    public long startTime = -1;
    public long endTime = -1;
    public long memoryUsed = -1;
    public long diskUsed = -1;
    public long threadCount = -1;
    public long fdCount = -1;
    public long uploadTime = -1;
    public boolean isUploading = false;
    public int retryCount = -1;
    public Map<String, String> tagMap;
    public byte[] nativeBytes;
    public int eventType = 0;
    public int pid = 0;
    /**
     * Not written to the Parcel, so it is -1 after a round trip. The upload thread uses it as the
     * _id of the t_cr row to delete.
     */
    public long rowId = -1;
    public String model = "";
    public String osVersion = "";
    public String manufacturer = "";
    public String rom = "";
    public String deviceInfo = "";
    public Map<String, String> extraMapA = null;
    /**
     * Like rowId, this map is never parceled and comes back null.
     */
    public Map<String, String> extraMapB = null;
    public int maxRetry = -1;
    public byte[] nativeDump = null;

    public CrashRecord() {
    }

    /**
     * Returns -1 if this crash is older, 0 for equal times, and 1 if it is newer or other is null.
     * For example, 1000 against 2000 gives diff -1000, so -1. Passing a non-CrashRecord throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object obj) {
        CrashRecord other = (CrashRecord) obj;
        if (other != null) {
            long diff = this.crashTime - other.crashTime;
            if (diff <= 0) {
                return diff < 0 ? -1 : 0;
            }
        }
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.eventType);
        parcel.writeString(this.crashId);
        parcel.writeByte(this.isNativeCrash ? (byte) 1 : (byte) 0);
        parcel.writeString(this.processName);
        parcel.writeString(this.appVersion);
        parcel.writeString(this.packageName);
        parcel.writeByte(this.isRooted ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isSaved ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.state);
        parcel.writeString(this.abnormalMessage);
        parcel.writeString(this.stackTrace);
        parcel.writeString(this.threadName);
        parcel.writeString(this.buildId);
        parcel.writeString(this.sdkVersion);
        parcel.writeLong(this.crashTime);
        parcel.writeString(this.exceptionType);
        parcel.writeInt(this.pid);
        parcel.writeString(this.errorMessage);
        parcel.writeString(this.logcat);
        parcel.writeString(this.tag);
        // The map sits between tag and sourceFile; the reader calls readStringMap at the same
        // point.
        CrashUtils.writeStringMap(parcel, this.customKeys);
        parcel.writeString(this.sourceFile);
        parcel.writeString(this.sourceLine);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        parcel.writeLong(this.memoryUsed);
        parcel.writeLong(this.diskUsed);
        parcel.writeLong(this.threadCount);
        parcel.writeLong(this.fdCount);
        parcel.writeString(this.model);
        parcel.writeString(this.osVersion);
        parcel.writeString(this.manufacturer);
        parcel.writeString(this.rom);
        parcel.writeString(this.deviceInfo);
        parcel.writeLong(this.uploadTime);
        parcel.writeByte(this.isUploading ? (byte) 1 : (byte) 0);
        CrashUtils.writeStringMap(parcel, this.extraMapA);
        CrashUtils.writeModuleMap(parcel, this.userInfos);
        CrashUtils.writeModuleMap(parcel, this.otherInfos);
        parcel.writeInt(this.retryCount);
        parcel.writeInt(this.maxRetry);
        CrashUtils.writeStringMap(parcel, this.tagMap);
        CrashUtils.writeStringMap(parcel, this.attrMap);
        // writeByteArray accepts null, and createByteArray on the reading side returns null for
        // it, so absent native data survives the trip.
        parcel.writeByteArray(this.nativeBytes);
        parcel.writeByteArray(this.nativeDump);
        parcel.writeString(this.sessionId);
        parcel.writeString(this.launchId);
        parcel.writeString(this.extraInfo);
    }

    /**
     * Resets every field to its default first, then reads the values in write order. Fields absent
     * from the Parcel, rowId and extraMapB, keep their initial values of -1 and null.
     */
    public CrashRecord(Parcel parcel) {
        this.eventType = 0;
        this.crashId = UUID.randomUUID().toString();
        this.sessionId = null;
        this.launchId = null;
        this.isNativeCrash = false;
        this.processName = "";
        this.appVersion = "";
        this.packageName = "";
        this.userInfos = null;
        this.otherInfos = null;
        this.isRooted = false;
        this.isSaved = false;
        this.state = 0;
        this.abnormalMessage = "";
        this.stackTrace = "";
        this.threadName = "";
        this.buildId = "";
        this.sdkVersion = "";
        this.crashTime = -1;
        this.exceptionType = null;
        this.pid = 0;
        this.errorMessage = "";
        this.logcat = "";
        this.tag = null;
        this.extraInfo = null;
        this.customKeys = null;
        this.sourceFile = "";
        this.sourceLine = "";
        this.startTime = -1;
        this.endTime = -1;
        this.memoryUsed = -1;
        this.diskUsed = -1;
        this.threadCount = -1;
        this.fdCount = -1;
        this.model = "";
        this.osVersion = "";
        this.manufacturer = "";
        this.rom = "";
        this.deviceInfo = "";
        this.uploadTime = -1;
        this.isUploading = false;
        this.extraMapA = null;
        this.extraMapB = null;
        this.retryCount = -1;
        this.maxRetry = -1;
        this.tagMap = null;
        this.attrMap = null;
        this.nativeBytes = null;
        this.nativeDump = null;
        // Reads must stay in the same sequence as writeToParcel.
        this.eventType = parcel.readInt();
        this.crashId = parcel.readString();
        // Only a byte of exactly 1 is true; any other value reads as false.
        this.isNativeCrash = parcel.readByte() == 1;
        this.processName = parcel.readString();
        this.appVersion = parcel.readString();
        this.packageName = parcel.readString();
        this.isRooted = parcel.readByte() == 1;
        this.isSaved = parcel.readByte() == 1;
        this.state = parcel.readInt();
        this.abnormalMessage = parcel.readString();
        this.stackTrace = parcel.readString();
        this.threadName = parcel.readString();
        this.buildId = parcel.readString();
        this.sdkVersion = parcel.readString();
        this.crashTime = parcel.readLong();
        this.exceptionType = parcel.readString();
        this.pid = parcel.readInt();
        this.errorMessage = parcel.readString();
        this.logcat = parcel.readString();
        this.tag = parcel.readString();
        this.customKeys = CrashUtils.readStringMap(parcel);
        this.sourceFile = parcel.readString();
        this.sourceLine = parcel.readString();
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        this.memoryUsed = parcel.readLong();
        this.diskUsed = parcel.readLong();
        this.threadCount = parcel.readLong();
        this.fdCount = parcel.readLong();
        this.model = parcel.readString();
        this.osVersion = parcel.readString();
        this.manufacturer = parcel.readString();
        this.rom = parcel.readString();
        this.deviceInfo = parcel.readString();
        this.uploadTime = parcel.readLong();
        this.isUploading = parcel.readByte() == 1;
        this.extraMapA = CrashUtils.readStringMap(parcel);
        this.userInfos = CrashUtils.readModuleMap(parcel);
        this.otherInfos = CrashUtils.readModuleMap(parcel);
        this.retryCount = parcel.readInt();
        this.maxRetry = parcel.readInt();
        this.tagMap = CrashUtils.readStringMap(parcel);
        this.attrMap = CrashUtils.readStringMap(parcel);
        this.nativeBytes = parcel.createByteArray();
        this.nativeDump = parcel.createByteArray();
        this.sessionId = parcel.readString();
        this.launchId = parcel.readString();
        this.extraInfo = parcel.readString();
    }
}
