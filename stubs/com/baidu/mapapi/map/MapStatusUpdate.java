// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a change of map status, here a move of the centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    /** 新的地图中心 */
    public final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
