package sms.purchasesdk.cartoon.ui;

/**
 * Plain holder with public fields. Only the two colors have defaults.
 */
public class TextStyle
{
  public String fontName;
  public String mValue;
  public String fontStyle;
  public int nameColor = -8289919;
  public int valueColor = -16777216;
}
