/*
 * Integer codes for the display formats a value can be given, from 0 for no format up to 16; two
 * of the names are aliases of other codes.
 */
package com.norlano.eva3.rt.se;

/**
 * Constants of formatting.
 */
public interface FormatterConstants {
  int FORMAT_NONE                       = 0;
  int FORMAT_NUMBER                     = 1;
  int FORMAT_DATE                       = 2;
  int FORMAT_TIME_LONG                  = 3;
  int FORMAT_TIME_24STD                 = 4;
  /**
   * Alias with the same value 4, so a switch can use only one of the two names as a case label.
   */
  int FORMAT_TIME_24H                   = FORMAT_TIME_24STD;
  int FORMAT_CURRENCY                   = 5;
  int FORMAT_EURO                       = 6;
  int FORMAT_INTERVAL_STD               = 7;
  int FORMAT_INTERVAL_HOUR              = FORMAT_INTERVAL_STD;
  int FORMAT_INTERVAL_DAY               = 8;
  int FORMAT_FIXEDPOINTNUMBER           = 9;
  int FORMAT_PERCENT                    = 10;
  int FORMAT_MONTHYEAR                  = 11;
  int FORMAT_STANDARDDATE               = 12;
  int FORMAT_PASSWORD                   = 13;
  int FORMAT_CUSTOMDECIMAL              = 14;
  int FORMAT_DATE_WITH_NULL             = 15;
  int FORMAT_STANDARDDATE_WITHOUT_SECONDS = 16;
}
