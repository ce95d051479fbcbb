package com.quamedex.dofunweather.base;

import com.quamedex.dofunweather.utils.LocationCallback;

public interface ILocation {

    void startLocation();

    /**
     * Overload that takes a callback for this request.
     */
    void startLocation(LocationCallback locationCallback);

    void stopLocation();

}
