/*
 * Declares an empty class with no fields or methods.
 */
package com.elrilia.launcherlab.llstore.mamager;

public class RemoteThemeListManager {
}
