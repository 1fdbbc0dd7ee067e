// Plain stand-in for the usage statistics SDK's OptionBean: an upload option that the stand-in
// StatisticsManager ignores.
package com.sytadex.go.gostaticsdk.beans;

public class OptionBean {

    public OptionBean(int option, boolean value) {
    }
}
