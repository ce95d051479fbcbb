package com.quamedex.dofunweather.base;

import com.quamedex.dofunweather.utils.LocationCallback;

public interface ILocation {

    void startLocation();

    /**
     * Sets the callback that gets the results.
     */
    void setLocationCallback(LocationCallback locationCallback);

    void stopLocation();

}
