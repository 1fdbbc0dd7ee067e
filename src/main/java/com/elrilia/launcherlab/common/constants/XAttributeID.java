/*
 * Defines the integer IDs for each kind of attribute an element can carry, plus one array that
 * groups the image-URL attribute IDs. The values are not declared in numeric order and the
 * sequence has gaps, but every current value is distinct. Any new ID should therefore be checked
 * against all existing values, not just its neighbors. XATTRIBUTE_NONE is the only negative value.
 */
package com.elrilia.launcherlab.common.constants;

public final class XAttributeID {
    
    /**
     * Minus one lies below every real ID here, so it can mark the absence of an attribute without
     * clashing with one.
     */
    public static final int XATTRIBUTE_NONE                             = -1;
    
    /**
     * IDs 0 to 19 run contiguously and cover the general drawing properties, from text and color
     * through width and height.
     */
    public static final int XATTRIBUTE_TEXT                             = 0;
    public static final int XATTRIBUTE_COLOR                            = 1;
    public static final int XATTRIBUTE_FONT                             = 2;
    public static final int XATTRIBUTE_FONT_SIZE                        = 3;
    public static final int XATTRIBUTE_SHADE_RADIUS                     = 4;
    public static final int XATTRIBUTE_SHADE_X                          = 5;
    public static final int XATTRIBUTE_SHADE_Y                          = 6;
    public static final int XATTRIBUTE_SHADE_COLOR                      = 7;
    public static final int XATTRIBUTE_ARCHOR                           = 8;
    public static final int XATTRIBUTE_KEEPSHAPE                        = 9;
    public static final int XATTRIBUTE_FILL_COLOR                       = 10;
    public static final int XATTRIBUTE_FILL_IMG_TYPE                    = 11;
    public static final int XATTRIBUTE_FILL_IMG                         = 12;
    public static final int XATTRIBUTE_EDGE_RADIO                       = 13;
    public static final int XATTRIBUTE_BORDER_COLOR                     = 14;
    public static final int XATTRIBUTE_BORDER_RADIO                     = 15;
    public static final int XATTRIBUTE_POLYGON_EDGES                    = 16;
    public static final int XATTRIBUTE_POLYGON_EDGES_RADIO              = 17;
    public static final int XATTRIBUTE_WIDTH                            = 18;
    public static final int XATTRIBUTE_HEIGHT                           = 19;
    
    /**
     * The four pointer-clock ID attributes take 45 to 48 but are declared out of order, with
     * BEZELID at 48 ahead of HOURID at 45.
     */
    public static final int XATTRIBUTE_POINTERCLOCK_BEZELID             = 48;
    public static final int XATTRIBUTE_POINTERCLOCK_HOURID              = 45;
    public static final int XATTRIBUTE_POINTERCLOCK_MINUTEID            = 46;
    public static final int XATTRIBUTE_POINTERCLOCK_INDEXID             = 47;  
    
    /**
     * Bezel, hour and minute colors take 20 to 22, right after the general block. Their inside
     * rates take 23 to 25, while their outside rates sit much later at 69 to 71.
     */
    public static final int XATTRIBUTE_BEZEL_COLOR                      = 20;
    public static final int XATTRIBUTE_HOUR_COLOR                       = 21;
    public static final int XATTRIBUTE_MINUTE_COLOR                     = 22;
    
    public static final int XATTRIBUTE_BEZEL_RATE_INSIDE                = 23;
    public static final int XATTRIBUTE_HOUR_RATE_INSIDE                 = 24;
    public static final int XATTRIBUTE_MINUTE_RATE_INSIDE               = 25;
    
    /**
     * Battery attributes come in background and gauge pairs: colors and rates at 26 to 29, edges
     * at 30 and 31, and stroke rates at 67 and 68.
     */
    public static final int XATTRIBUTE_BATTERY_BACKGROUND_COLOR         = 26;
    public static final int XATTRIBUTE_BATTERY_BACKGROUND_RATE          = 27;

    public static final int XATTRIBUTE_BATTERY_GAUGE_COLOR              = 28;
    public static final int XATTRIBUTE_BATTERY_GAUGE_RATE               = 29;

    public static final int XATTRIBUTE_BATTERY_BACKGROUND_EDGE          = 30;
    public static final int XATTRIBUTE_BATTERY_GAUGE_EDGE               = 31;
    
    public static final int XATTRIBUTE_ARC_WIDTH                        = 32;
    public static final int XATTRIBUTE_ARC_STARTDEGREE                  = 33;
    public static final int XATTRIBUTE_ARC_ENDDEGREE                    = 34;
    
    public static final int XATTRIBUTE_TIME_FORMATE                     = 35;
    public static final int XATTRIBUTE_TIME_GAP                         = 36;
    
    /**
     * Weather attributes fill 37 to 43 contiguously; 44 is not assigned in this class.
     */
    public static final int XATTRIBUTE_WEATHER_TYPE                     = 37;
    public static final int XATTRIBUTE_WEATHER_TEMPSUFFIX               = 38;
    public static final int XATTRIBUTE_WEATHER_SYMBOLINDEX              = 39;
    public static final int XATTRIBUTE_WEATHER_DATE                     = 40;
    public static final int XATTRIBUTE_WEATHER_TEMPTYPE                 = 41;
    public static final int XATTRIBUTE_WEATHER_SYMBOLSTATE              = 42;
    public static final int XATTRIBUTE_WEATHER_ICONTYPE                 = 43;
    
    /**
     * Each URL value is its matching pointer-clock ID value plus four, for example HOURID 45 and
     * HOURURL 49, or BEZELID 48 and BEZELURL 52.
     */
    public static final int XATTRIBUTE_POINTERCLOCK_HOURURL             = 49;
    public static final int XATTRIBUTE_POINTERCLOCK_MINUTEURL           = 50;
    public static final int XATTRIBUTE_POINTERCLOCK_INDEXURL            = 51;    
    public static final int XATTRIBUTE_POINTERCLOCK_BEZELURL            = 52;
    
    /**
     * Prefix and suffix take 58 and 59, while TITLE at 57 is declared after them; 53 to 56 are not
     * assigned here.
     */
    public static final int XATTRIBUTE_TEXT_PERFIX                      = 58;
    public static final int XATTRIBUTE_TEXT_SUFFIX                      = 59;
    
    public final static int XATTRIBUTE_TITLE                            = 57;
    
    public static final int XATTRIBUTE_DEGREE                           = 60;
    public static final int XATTRIBUTE_DAY_OFFSET                           = 61;    
    
    /**
     * The action reference IDs take 62 to 65, one each for app, fake, shortcut and folder; 66 is
     * not assigned.
     */
    public static final int XATTRIBUTE_ACTION_REF_APP_ID                = 62;
    public static final int XATTRIBUTE_ACTION_REF_FAKE_ID               = 63;
    public static final int XATTRIBUTE_ACTION_REF_SHORTCUT_ID           = 64;
    public static final int XATTRIBUTE_ACTION_REF_FOLDER_ID             = 65;
      
    public static final int XATTRIBUTE_BATTERY_STROKE_BACKGROUND_RATE  = 67;
    public static final int XATTRIBUTE_BATTERY_STROKE_GAUGE_RATE       = 68;
    public static final int XATTRIBUTE_BEZEL_RATE_OUTSIDE               = 69;
    public static final int XATTRIBUTE_HOUR_RATE_OUTSIDE                = 70;
    public static final int XATTRIBUTE_MINUTE_RATE_OUTSIDE              = 71;   
    
    /**
     * The highest value is MUSIC_URL2 at 76, so the next free value above all existing ones is 77.
     */
    public static final int XATTRIBUTE_TEXT_TYPE              = 72;   
    public static final int XATTRIBUTE_MUSIC_ID1              = 73;
    public static final int XATTRIBUTE_MUSIC_ID2              = 74;
    public static final int XATTRIBUTE_MUSIC_URL1             = 75;
    public static final int XATTRIBUTE_MUSIC_URL2             = 76;

    /**
     * Collects the fill image ID and the four pointer-clock URL IDs, 12 and 49 to 52, so they can
     * be handled as one set. The pointer-clock ID attributes 45 to 48 are not included.
     */
    public static final int[] XATTRIBUTE_ALL_IMAGE_URLS = {XATTRIBUTE_FILL_IMG ,
                                                           XATTRIBUTE_POINTERCLOCK_HOURURL,
                                                           XATTRIBUTE_POINTERCLOCK_MINUTEURL,
                                                           XATTRIBUTE_POINTERCLOCK_INDEXURL,
                                                           XATTRIBUTE_POINTERCLOCK_BEZELURL} ;
                
}
