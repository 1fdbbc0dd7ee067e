/*
 * Contact category: package names from the resource plus system apps that can view the contacts
 * content URI. Their full class names also become keys.
 */
package com.elrilia.launcherlab.common.xpackage.matchingapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;

import com.elrilia.launcherlab.R;

import java.util.List;

public class AppMatchContact extends AbstractAppMatchType {

    public AppMatchContact(Context context) {
        super(context);
        Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Passing true stores each resolved activity's full lower-cased class name as a key for
        // its package.
        handleResolveInfos(resolveInfos, true);
        // These keys pair with the dialer's "dial" keys on the same packages, so one package's
        // activities can split between contact and dialer by class name.
        addClassNameMatchKey("com.android.contacts", "people");
        addClassNameMatchKey("com.google.android.contacts", "people");
        addClassNameMatchKey("com.android.htccontacts", "browse");
        addClassNameMatchKey("com.sonyericsson.android.socialphonebook", "launch");
    }

    @Override
    protected int getAppPackageNamesId() {
        return R.array.contact_app_package_names;
    }

    @Override
    public int getType() {
        return TYPE_CONTACT;
    }
}
