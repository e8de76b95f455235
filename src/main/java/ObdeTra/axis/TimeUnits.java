package ObdeTra.axis;

/**
 * Period units and tick step constants used by the chart axes.
 **/
public class TimeUnits {

/** minute units           */
public static final int MINUTE_MODE     	=  1;
/** day units                                          */
public static final int DAY_MODE    		=  2;
/** week units                                                 */
public static final int WEEK_MODE   		=  3;
/** month units                    */
public static final int MONTH_MODE			=  4;
/** quarter year units                                           */
public static final int QUARTER_MODE 		=  5;
/** half day units                                           */
public static final int HALF_DAY_MODE 		=  6;
/** hour units                                             */
public static final int HOUR_MODE  			=  7;
/** half hour units                                             */
public static final int HALF_HOUR_MODE  	=  8;
/** quarter hour units                                    */
public static final int QUARTER_HOUR_MODE  	=  9;

/** ten minute units                                    */
public static final int TEN_MINUTE_MODE  	=  10;
/** five minute units                                    */
public static final int FIVE_MINUTE_MODE  	=  11;
/** three hour units  */
public static final int THREE_HOUR_MODE  		=  12;                                                    

/** six hour units  */
public static final int SIX_HOUR_MODE  		=  13;
/** twelve hour units  */
public static final int TWELVE_HOUR_MODE  		=  14; 
/** year units          */
public static final int YEAR_MODE  			=  15;  
/** decade units          */
public static final int DECADE_MODE  			=  16;                                               
/** century units          */
public static final int CENTURY_MODE  			=  17;  


/**
 * Same value as QUARTER_HOUR_MODE. Mode and step constants share one number range, so a value
 * alone does not say which one it is.
 */
public static final int HALF_HOUR_STEP       =   9;         
/** 6 ticks per time unit    */
public static final int SIX_STEP       =   6;
/** 7 ticks per time unit    */
public static final int SEVEN_STEP     =   7;
/** 8 ticks per time unit    */
public static final int EIGHT_STEP     =   8;                  
/** move a tick for every time unit    */
public static final int SINGLE_STEP    =   1;  
/** move ticks at 2 ticks per time unit    */
public static final int DOUBLE_STEP    =   2;
/** move ticks at 3 ticks per time unit    */
public static final int TRIPLE_STEP    =   3;
/** move ticks at 4 ticks per time unit    */
public static final int QUAD_STEP      =   4;    
/** move ticks at 5 ticks per time unit    */             
public static final int QUINT_STEP     =   5;               
                                            
public static final long MAX_LONG_VALUE    =   Long.MAX_VALUE;
/**
 * Long.MAX_VALUE rounds to 2^63 as a float, so this is not exactly MAX_LONG_VALUE.
 */
public static final float MAX_FLOAT_VALUE  =   MAX_LONG_VALUE;   
/**
 * Zero matches none of the mode constants. FIRST_INDEX and SECOND_INDEX share values with
 * MINUTE_MODE and DAY_MODE.
 */
public static final int NONE = 0;
public static final int FIRST_INDEX = 1;
public static final int SECOND_INDEX = 2;
 
 }
