/*
 * Defines integer element type codes: -1 for none, 0 to 4 for text, image, circle, rectangle and
 * polygon, and 5 to 7 for three battery variants.
 */
package com.elrilia.launcherlab.common.constants;

public final class XElementConstant {
    public static final int XELEMENT_TYPE_ID_NONE           = -1;
    public static final int XELEMENT_TYPE_ID_TEXT           = 0;
    public static final int XELEMENT_TYPE_ID_IMG            = 1;
    public static final int XELEMENT_TYPE_ID_CIRCLE         = 2;
    public static final int XELEMENT_TYPE_ID_RECT           = 3;
    public static final int XELEMENT_TYPE_ID_POLYGON        = 4;
    
    public static final int XELEMENT_TYPE_ID_DIGITBATTERY   = 5;
    public static final int XELEMENT_TYPE_ID_CIRQUEBATTERY  = 6;
    public static final int XELEMENT_TYPE_ID_RECTBATTERY    = 7;
    
    
}
