/*
 * Callback interface with one method, which takes an e<Void> task when it completes.
 */
package com.evlarix.upgrade.firebase.callback;

import com.google.android.gms.b.e;

public interface CompleteCallback {

    void onComplete(e<Void> task);
}
