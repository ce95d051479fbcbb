/*
 * Lifecycle observer that forwards each emitted value, cast to Result, to the activity's
 * showWeatherState. The type index stored at construction selects a switch branch, and case 0 and
 * every other index make the same call.
 */
package weather.ui;

import androidx.lifecycle.Observer;

import com.quamedex.dofunweather.main.MainActivity;
import com.quamedex.dofunweather.model.Result;

/**
 * 结果、天气数据观察者，使用活动
 * @param activity 使用的活动
 */
public final class ResultObserver implements Observer {
    public final int type;
    public final MainActivity activity;

    public ResultObserver(MainActivity activity, int index) {
        this.type = index;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            case 0:
                MainActivity mainActivity = this.activity;
                // A value that is not a Result throws ClassCastException here; null passes the
                // cast and reaches showWeatherState.
                Result result = (Result)value;
                mainActivity.showWeatherState(result);
                break;
            default:
                mainActivity = this.activity;
                result = (Result)value;
                mainActivity.showWeatherState(result);
                break;
        }
    }
}
