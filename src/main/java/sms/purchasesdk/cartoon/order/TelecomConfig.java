package sms.purchasesdk.cartoon.order;

import java.util.ArrayList;

/** The entries of iap_tel.xml. */
public class TelecomConfig {
	public ArrayList<TeleInfo> teleInfos;
}
