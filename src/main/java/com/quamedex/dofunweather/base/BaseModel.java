package com.quamedex.dofunweather.base;

/**
 * mvp的数据model的基类
 */

public interface BaseModel {

}
