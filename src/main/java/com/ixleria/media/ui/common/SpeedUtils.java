/*
 * Builds the playback-speed menu from a string-array resource, applies the chosen speed to the
 * player and stores it in preferences, and restores a saved or default speed later. Each speed
 * string is parsed by dropping its last character, so "1.5X" becomes 1.5f. The ISpeedListener is
 * created on first request and cached, and it shares the current selection with setSpeed.
 */
package com.ixleria.media.ui.common;

import android.app.Activity;

import com.ixleria.media.ui.IxleriaMediaUi;
import com.ixleria.media.ui.R;
import com.ixleria.media.ui.listener.ISpeedListener;
import com.ixleria.media.ui.menu.popup.ItemWraper;
import com.ixleria.media.ui.menu.popup.ListPopupWindow;
import com.ixleria.media.ui.utils.KooMediaUIPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SpeedUtils {

    /**
     * Entries from R.array.planets_array; each is parsed as a number followed by one suffix
     * character.
     */
    private String[] speeds;
    private ISpeedListener iSpeedListener;
    /**
     * Null until the user selects a speed or getLocalSpeed loads one on first read.
     */
    private ItemWraper currentSpped;
    private IxleriaMediaUi ixleriaMediaUi;
    /**
     * Held weakly, so get() may return null once the activity has been collected.
     */
    private WeakReference<Activity> mActivity;


    private ListPopupWindow.OnSourceSelectListener onSpeedSelectListener = new ListPopupWindow.OnSourceSelectListener() {
        @Override
        public void onSourceSelect(int position, ItemWraper value) {

            // Drops the final character and parses the rest, so "1.25X" becomes 1.25f; a
            // non-numeric remainder throws NumberFormatException.
            float speedFlat = Float.valueOf((String) value.getSource().subSequence(0, value.getSource().length() - 1));

            ixleriaMediaUi.getMeidaPlayerController().setSpeed(speedFlat);

            currentSpped = value;
            if (mActivity!=null){
                // Stores the raw string so getLocalSpeed can rebuild the same item later.
                KooMediaUIPreferences.getInstance(mActivity.get()).storeCurrentSpeed(currentSpped.getSource());
            }

        }
    };

    /**
     * The activity must be non-null here, because the speed array is read right away.
     */
    public SpeedUtils(Activity activity,IxleriaMediaUi    ixleriaMediaUi) {
        this.ixleriaMediaUi = ixleriaMediaUi;
        mActivity=new WeakReference<Activity>(activity);
        speeds = mActivity.get().getResources().getStringArray(R.array.planets_array);
    }

    public ISpeedListener getSppeedListener() {

        if (iSpeedListener == null) {
            iSpeedListener = new ISpeedListener() {
                @Override
                public ArrayList<ItemWraper> getSpeedList() {

                    ArrayList<ItemWraper> itemWrapers = new ArrayList<ItemWraper>();

                    int count = speeds.length;
                    for (int i = 0; i < count; i++) {
                        // The item id is the string's hashCode, the same rule getLocalSpeed uses,
                        // so a restored speed gets the same id as its list entry.
                        itemWrapers.add(new ItemWraper(speeds[i], speeds[i].hashCode()));
                    }

                    return itemWrapers;
                }

                @Override
                public ListPopupWindow.OnSourceSelectListener getSpeedSelectListener() {
                    return onSpeedSelectListener;
                }

                @Override
                public ItemWraper getCurrentSpeed() {

                    if (currentSpped==null){
                        getLocalSpeed();
                    }
                    return currentSpped;
                }
            };
        }

        return iSpeedListener;
    }
    /**
     * Loads the saved or default speed if none is set yet, then applies it using the same parsing
     * rule.
     */
    public void setSpeed(){

        if (currentSpped==null){
            getLocalSpeed();
        }
        if (currentSpped!=null){
            float speedFlat = Float.valueOf((String) currentSpped.getSource().subSequence(0,currentSpped.getSource().length() - 1));
            // Applies the speed through ixleriaMediaUi.setSpeed, whereas a popup selection goes
            // through getMeidaPlayerController().setSpeed.
            ixleriaMediaUi.setSpeed(speedFlat);

        }


    }
    private void getLocalSpeed() {

        if (currentSpped==null){
            String savedValue="";

            if (mActivity!=null){
                savedValue = KooMediaUIPreferences.getInstance(mActivity.get()).getCurrentSpeed();
            }
            // Empty or null saved value: with more than four entries the fourth (speeds[3]) is the
            // default, so 6 entries pick speeds[3]; otherwise "1X" is used.
            if ("".equals(savedValue)||savedValue==null){
                //如果索引越界 则取默认的值
                if (speeds.length > 4) {
                    currentSpped = new ItemWraper(speeds[3], speeds[3].hashCode());
                } else {
                    currentSpped = new ItemWraper("1X", "1X".hashCode());
                }
            }else {
                // The saved string is used as is, without checking that it is in speeds.
                currentSpped = new ItemWraper(savedValue,savedValue.hashCode());
            }

        }


    }

    public static float ConvertItemWraperToFloat(ItemWraper currentSpped){
        // Falls back to "1X" when the item or its source is null or the source has no "X"; "2X"
        // gives 2.0f, and null gives 1.0f.
        if (currentSpped==null||currentSpped.getSource()==null||!currentSpped.getSource().contains("X")){
            currentSpped = new ItemWraper("1X", "1X".hashCode());
        }
       return Float.valueOf((String) currentSpped.getSource().subSequence(0, currentSpped.getSource().length() - 1));

    }
}
