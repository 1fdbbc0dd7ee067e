// Plain stand-in for the search screen's ad SDK AdController: holds no ad.
package com.ralsadex.launcherpro.search.data.ad;

public class AdController {

    public void destroy() {
    }
}
