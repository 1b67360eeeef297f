// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a map that draws nothing and records what it is told.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录：当前地图中心（最后一次 animateMapStatus）、我的位置数据、已添加的标记。
 */
public class BaiduMap {
    private LatLng target;
    private MyLocationData locationData;
    private final List<MarkerOptions> overlays = new ArrayList<>();

    public void animateMapStatus(MapStatusUpdate update) {
        target = update.target;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void addOverlay(MarkerOptions options) {
        overlays.add(options);
    }

    /** 当前地图中心，未移动过为 null */
    public LatLng getTarget() {
        return target;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** 已添加的标记，按添加顺序 */
    public List<MarkerOptions> getOverlays() {
        return overlays;
    }
}
