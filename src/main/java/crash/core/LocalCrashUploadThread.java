/*
 * Background pass that runs under a file lock. It trims stored SLA records older than seven days,
 * then prunes stored crash entries: local ones, expired ones, and stale or over-retried ones.
 * Expired records are reported as SLA events, and records from other app versions are deleted. Up
 * to 20 of the newest remaining records go to the crash store for upload, and then the lock is
 * released. If the lock cannot be taken, the whole pass is skipped.
 */
package crash.core;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import appinfo.AppInfoManager;
import common.CrashUtils;
import common.DatabaseManager;
import common.Logger;
import common.SlaDataStore;
import strategy.StrategyBean;
import strategy.StrategyManager;

public final class LocalCrashUploadThread extends Thread {

    public CrashReportManager manager;

    public LocalCrashUploadThread(CrashReportManager crashReportManager) {
        super();
        this.manager = crashReportManager;
    }

    @Override
    public final void run() {
        List crashRecords;
        if (CrashUtils.lockFile(this.manager.context, "local_crash_lock", 10000L)) {
            SlaDataStore instance = SlaDataStore.Holder.instance;
            Objects.requireNonNull(instance);
            String[] strArr = {"_id", "_tm", "_dt"};
            // Reads the _id, _tm and _dt columns of the t_sla table into SlaRecord objects.
            Cursor query = DatabaseManager.getInstance().query(false, "t_sla", strArr, null, null, "_tm", "50", null, true);
            ArrayList arrayList = null;
            if (query != null) {
                if (query.getCount() > 0) {
                    ArrayList arrayList2 = new ArrayList();
                    // If reading a row throws, the error is logged and the rows read so far are
                    // kept. If logging itself throws, the cursor is closed and that error is
                    // rethrown.
                    try {
                        while (query.moveToNext()) {
                            SlaDataStore.SlaRecord slaRecord = new SlaDataStore.SlaRecord();
                            slaRecord.id = query.getString(query.getColumnIndex("_id"));
                            slaRecord.time = query.getLong(query.getColumnIndex("_tm"));
                            slaRecord.dataType = query.getString(query.getColumnIndex("_dt"));
                            Logger.debug(slaRecord.toString());
                            arrayList2.add(slaRecord);
                        }
                    } catch (Throwable th) {
                        try {
                            Logger.logThrowable(th);
                        } catch (Throwable th2) {
                            query.close();
                            throw th2;
                        }
                    }
                    query.close();
                    arrayList = arrayList2;
                } else {
                    query.close();
                }
            }
            if (arrayList != null && !arrayList.isEmpty()) {
                Logger.debug("sla load local data list size:%s", Integer.valueOf(arrayList.size()));
                ArrayList arrayList3 = new ArrayList();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    SlaDataStore.SlaRecord slaRecord2 = (SlaDataStore.SlaRecord) it.next();
                    // SLA records older than seven days are expired
                    if (slaRecord2.time < CrashUtils.currentTime() - 604800000L) {
                        Logger.debug("sla local data is expired:%s", slaRecord2.dataType);
                        arrayList3.add(slaRecord2);
                        it.remove();
                    }
                }
                // Expired records are passed to removeRecords, and the rest are passed back to
                // saveRecords.
                instance.removeRecords(arrayList3);
                instance.saveRecords(arrayList);
            } else {
                Logger.debug("sla local data is null");
            }
            CrashDbHandler crashDbHandler = this.manager.crashStore;
            Objects.requireNonNull(crashDbHandler);
            // With no synced strategy, or a disabled one, nothing is uploaded, but the lock is
            // still released below.
            StrategyBean strategyBean = StrategyManager.get().getStrategyBean();
            if (strategyBean == null) {
                Logger.warn("have not synced remote!");
                crashRecords = null;
            } else if (!strategyBean.enabled) {
                Logger.warn("Crashreport remote closed, please check your APP ID correct and Version available, then uninstall and reinstall your app.");
                Logger.error("[init] WARNING! Crashreport closed by server, please check your APP ID correct and Version available, then uninstall and reinstall your app.");
                crashRecords = null;
            } else {
                // Two clocks are used: System.currentTimeMillis for the 24-hour checks (86400000
                // ms) and CrashUtils.currentTime for the seven-day cutoff.
                long currentTimeMillis = System.currentTimeMillis();
                long currentTime2 = CrashUtils.currentTime();
                List loadCrashEntries = crashDbHandler.loadCrashEntries();
                Logger.debug("Size of crash list loaded from DB: %s", Integer.valueOf(loadCrashEntries.size()));
                if (loadCrashEntries.size() > 0) {
                    ArrayList<CrashEntry> arrayList4 = new ArrayList<>();
                    ArrayList<CrashEntry> arrayList5 = new ArrayList<>();
                    // arrayList4 collects the entries to delete. Entries chosen by filterLocal go
                    // in first and leave the upload candidates.
                    arrayList4.addAll(CrashDbHandler.filterLocal(loadCrashEntries));
                    loadCrashEntries.removeAll(arrayList4);
                    Iterator it2 = loadCrashEntries.iterator();
                    while (it2.hasNext()) {
                        CrashEntry crashEntry = (CrashEntry) it2.next();
                        long j = crashEntry.timestamp;
                        // Older than seven days: reported as expired and deleted. Flagged and
                        // under 24 hours old: left in the store but not uploaded now. Flagged,
                        // older, and not sent: deleted. Unflagged with 3 or more attempts and
                        // older than 24 hours: deleted. Anything else stays for upload. So 3
                        // attempts at 30 hours is deleted, while 3 attempts at 10 hours is
                        // uploaded.
                        if (j < currentTime2 - 604800000L) {
                            arrayList5.add(crashEntry);
                            it2.remove();
                            arrayList4.add(crashEntry);
                        } else if (crashEntry.flagged) {
                            if (j >= currentTimeMillis - 86400000L) {
                                it2.remove();
                            } else if (!crashEntry.sent) {
                                it2.remove();
                                arrayList4.add(crashEntry);
                            }
                        } else if (crashEntry.attempts >= 3L && j < currentTimeMillis - 86400000L) {
                            it2.remove();
                            arrayList4.add(crashEntry);
                        }
                    }
                    // Expired entries are loaded as full records, so each one whose eventType has
                    // a name becomes an "expired" SLA event; records with unnamed types are
                    // skipped.
                    List loadCrashRecords = crashDbHandler.loadCrashRecords(arrayList5);
                    if (loadCrashRecords != null && !loadCrashRecords.isEmpty()) {
                        ArrayList arrayList6 = new ArrayList();
                        Iterator it3 = loadCrashRecords.iterator();
                        while (it3.hasNext()) {
                            CrashRecord crashRecord2 = (CrashRecord) it3.next();
                            String str2 = (String) CrashDbHandler.eventTypeNames.get(Integer.valueOf(crashRecord2.eventType));
                            if (!TextUtils.isEmpty(str2)) {
                                Logger.debug("find expired data,crashId:%s eventType:%s", crashRecord2.crashId, str2);
                                arrayList6.add(new SlaDataStore.SlaEvent(crashRecord2.crashId, str2, crashRecord2.crashTime, false, 0L, "expired", null));
                            }
                        }
                        SlaDataStore.Holder.instance.insertEvents(arrayList6);
                    }
                    if (arrayList4.size() > 0) {
                        CrashDbHandler.removeCrashes(arrayList4);
                    }
                    ArrayList arrayList7 = new ArrayList();
                    // Records from a different app version than the running one are taken off the
                    // upload list and collected for deletion.
                    crashRecords = crashDbHandler.loadCrashRecords(loadCrashEntries);
                    if (crashRecords != null && crashRecords.size() > 0) {
                        String str3 = AppInfoManager.get().appVersion;
                        Iterator it4 = crashRecords.iterator();
                        while (it4.hasNext()) {
                            CrashRecord crashRecord3 = (CrashRecord) it4.next();
                            if (!str3.equals(crashRecord3.appVersion)) {
                                it4.remove();
                                arrayList7.add(crashRecord3);
                            }
                        }
                    }
                    if (arrayList7.size() > 0) {
                        try {
                            if (arrayList7.size() != 0) {
                                // Rows 5 and 9 give " or _id = 5 or _id = 9", and trimming it
                                // leaves "_id = 5 or _id = 9" as the delete clause.
                                StringBuilder sb = new StringBuilder();
                                Iterator it5 = arrayList7.iterator();
                                while (it5.hasNext()) {
                                    CrashRecord crashRecord4 = (CrashRecord) it5.next();
                                    sb.append(" or ");
                                    sb.append("_id");
                                    sb.append(" = ");
                                    sb.append(crashRecord4.rowId);
                                }
                                String sb2 = sb.toString();
                                int length = sb2.length();
                                if (length > 0) {
                                    // drop the leading " or "
                                    sb2 = sb2.substring(4, length);
                                }
                                sb.setLength(0);
                                int delete = DatabaseManager.getInstance().delete("t_cr", sb2, null, null);
                                Logger.debug("deleted %s data %d", "t_cr", Integer.valueOf(delete));
                            }
                        } catch (Throwable th) {
                            if (!Logger.isReported(th)) {
                                th.printStackTrace();
                            }
                        }
                    }
                } else {
                    crashRecords = null;
                }
            }
            if (crashRecords == null || crashRecords.size() <= 0) {
                Logger.debug("no crash need to be uploaded at this start");
            } else {
                Logger.debug("Size of crash list: %s", Integer.valueOf(crashRecords.size()));
                int size = crashRecords.size();
                // Past 20 records, the list is sorted ascending by crashTime and read from the
                // end, which keeps the 20 newest, newest first. With 25 records it takes indices
                // 24 down to 5.
                if (((long) size) > 20) {
                    ArrayList arrayList8 = new ArrayList();
                    Collections.sort(crashRecords);
                    for (int i = 0; ((long) i) < 20; i++) {
                        arrayList8.add(crashRecords.get(size - 1 - i));
                    }
                    crashRecords = arrayList8;
                }
                this.manager.crashStore.uploadRecords(crashRecords, 0L, false, false, false);
            }
            // Released only after the whole pass, so another run cannot work on the same rows
            // meanwhile.
            CrashUtils.unlockFile(this.manager.context, "local_crash_lock");
        } else {
            Logger.debug("Failed to lock file for uploading local crash.");
        }
    }
}
