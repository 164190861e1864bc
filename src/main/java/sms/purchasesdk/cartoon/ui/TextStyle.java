/*
 * Holds a name/value text pair with font style and colors.
 */
package sms.purchasesdk.cartoon.ui;

import android.graphics.Color;

public class TextStyle
{
  public String name;
  public String value;
  public String fontStyle;
  public int nameColor = 0xFF818181;
  public int valueColor = Color.BLACK;
}
