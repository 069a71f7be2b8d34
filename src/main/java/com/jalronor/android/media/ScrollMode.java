/*
 * Scroll modes: none, or one of two right-to-left variants.
 */
package com.jalronor.android.media;

public enum ScrollMode
{
  None, 
  ScrollFromRightToLeft, 
  ScrollFromRightToLeft_FromOut
}
