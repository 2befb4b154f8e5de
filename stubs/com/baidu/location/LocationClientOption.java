// Stands in for the Baidu location SDK's LocationClientOption. The stand-in client always gives one WGS84 fix from
// the framework's LocationManager, so the options are taken and left unused.
package com.baidu.location;

public class LocationClientOption {

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
