/*
 * Describes one ad placement and picks which ads it shows when it is built. Count and offset
 * strings become ints with fixed fallbacks. The constructor then chooses from the marketing list
 * first and the default list second. A "fixed" space keeps one ad, which for default ads rotates
 * by days elapsed since startTime, while other spaces keep the whole list; setAdverts stores and
 * sorts the choice and getAdverts hands out a copy.
 */
package ads.placement;

import android.text.TextUtils;

import app.util2.LogUtils;
import com.quamedex.bases.ad.AdBean;
import common.BuilderOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdSpace {

    public final String asId;
    public final boolean stt;
    public final boolean stateFlag;
    public final String type;
    public final int maxCount ;
    public final int startOffset ;
    public final int endOffset ;

    public final List<AdBean> marketingAdverts;
    public final List<AdBean> defaultAdverts;
    public List<AdBean> adverts;

    public final long startTime;
    public final int adbShowDays;

    public String sourceType = "unknown";
    /** Seconds that a space the user closed stays closed. */
    public int closeInterval;

    public AdSpace(String asId, boolean stt, boolean stateFlag,
                   boolean stepAdb, String stepAdbShowDays, String stepAdbMaxDays,
                   String type, String maxCount, String startOffset, String endOffset,
                   int adbShowDays, long startTime,
                   List<AdBean> marketingAdverts, List<AdBean> defaultAdverts
                   ) {
        this.asId = asId;
        this.stt = stt;
        this.stateFlag = stateFlag;
        this.type = type;
        // An empty or null string gives -1 for maxCount and startOffset but 0 for endOffset;
        // otherwise parseInt receives 5, 0 and 0 as its fallbacks.
        this.maxCount = !TextUtils.isEmpty(maxCount) ? BuilderOption.parseInt(maxCount, 5) : -1;
        this.startOffset = !TextUtils.isEmpty(startOffset) ? BuilderOption.parseInt(startOffset, 0) : -1;
        this.endOffset = !TextUtils.isEmpty(endOffset) ? BuilderOption.parseInt(endOffset, 0) : 0;

        this.adbShowDays = adbShowDays;
        this.startTime = startTime;
        this.marketingAdverts = Collections.unmodifiableList(marketingAdverts);
        this.defaultAdverts = Collections.unmodifiableList(defaultAdverts);
        if(marketingAdverts != null && marketingAdverts.size()>0){
            if(isFixed()){
                 setAdverts(marketingAdverts.subList(0,1));
            }else{
                setAdverts(marketingAdverts);
            }
        }else if(defaultAdverts != null && defaultAdverts.size()>0){
            if(isFixed()){
                // Rotation needs adbShowDays other than 0, a set start time and a start not in the
                // future; otherwise the first default ad is shown.
                if (adbShowDays == 0 || startTime <= 0 || System.currentTimeMillis()-startTime < 0) {
                    LogUtils.debugWithFileTag("mNumber = %s, mTime = %s", adbShowDays, startTime);
                    setAdverts(defaultAdverts.subList(0,1));
                }else {
                    // Elapsed days round up, so part of a day counts as a whole one, and residue
                    // places the day in a cycle of advSize times adbShowDays days.
                    int elapsedDays = (int) Math.ceil((System.currentTimeMillis()-startTime)*1f/(24*60*60*1000));
                    final int advSize = defaultAdverts.size();
                    int countDays = advSize*adbShowDays;
                    int residue = elapsedDays%countDays;
                    int i=0;
                    if(residue != 0){
                        // Slot i covers residues i*adbShowDays+1 through (i+1)*adbShowDays. With 3
                        // ads shown 2 days each, 10 elapsed days give residue 4, which falls in
                        // slot 1 (3 to 4).
                        for(i=0;i<advSize;i++){
                            int max = i*adbShowDays + adbShowDays;
                            int min = max -(adbShowDays-1);
                            if(LogUtils.isLog){
                                LogUtils.debugWithFileTag("advSize = %s, adbShowDays =%s, residue = %s, min = %s, max = %s, i = %s",advSize,adbShowDays,residue,min,max,i);
                            }
                            if(residue >= min && residue <= max ){
                               break;
                            }
                        }
                        // no slot matched the residue
                        if(i >= advSize){
                            i = -1;
                        }
                    }else{
                        // Residue 0 is the last day of a cycle, so it maps to the last ad, as with
                        // 6 elapsed days in the 3-by-2 cycle above.
                        i = advSize-1;
                    }
                    LogUtils.debugWithFileTag("mNumber = %s, days = %s, residue = %s, index = %s", adbShowDays, elapsedDays, residue, i);
                    setAdverts(defaultAdverts.subList(i,i+1));
                }

            }else{
                setAdverts(defaultAdverts);
            }

        }

    }

    /**
     * Returns a new ArrayList, so changes to the returned list don't reach adverts; null or empty
     * yields the immutable empty list.
     */
    public List<AdBean> getAdverts(){
        if(adverts==null || adverts.size()==0){
            return  Collections.emptyList();
        }
        return new ArrayList<>(adverts);
    }

    public boolean isFixed(){
        return TextUtils.equals("fixed",this.type);
    }

    /**
     * Sorts the given list itself by AdBean's natural order when it has two or more entries, so
     * the list passed in is reordered too.
     */
    public void setAdverts(List<AdBean> adverts){
        this.adverts = adverts;
        if (adverts != null && adverts.size()>1){
            Collections.sort(adverts);
        }
    }

    @Override
    public String toString() {
        return "AdvertisingSpace{" + "mAsId='" + asId + '\'' + ", mStt=" + stt + ", mMarketingAdverts=" + marketingAdverts + ", mDefaultAdverts=" + defaultAdverts + ", mAdverts=" + adverts + ", mSourceType='" + sourceType + '\'' + '}';
    }
}
