/*
 * Defines integer ids for edit-screen events. Element edit events take 0 to 7 and setting events
 * take 10 to 12, all offsets from EVENT_EDIT_ELEMENT.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

/**
 * Event Ids
 */
public class XScreenEventIds {
    /**
     * Base Event Id
     */
    public static final int EVENT_EDIT_ELEMENT = 0;

    public static final int EVENT_EDIT_UPDATEELEMENT = EVENT_EDIT_ELEMENT + 1;

    public static final int EVENT_EDIT_REMOVEELEMENT = EVENT_EDIT_ELEMENT + 2;

    public static final int EVENT_EDIT_HIDEELEMENT = EVENT_EDIT_ELEMENT + 3;

    public static final int EVENT_EDIT_ADDELEMENT = EVENT_EDIT_ELEMENT + 4;

    public static final int EVENT_EDIT_ADDGROUP = EVENT_EDIT_ELEMENT + 5;

    public static final int EVENT_EDIT_COPYELEMENT = EVENT_EDIT_ELEMENT + 6;

    public static final int EVENT_EDIT_COPYGROUP = EVENT_EDIT_ELEMENT + 7;

    /**
     * Base Set Event Id
     */
    public static final int EVENT_SET_BGCOLOR = EVENT_EDIT_ELEMENT + 10;

    public static final int EVENT_SET_BGIMAGE = EVENT_EDIT_ELEMENT + 11;

    public static final int EVENT_SET_ELEMENTIMAGE = EVENT_EDIT_ELEMENT + 12;

}
