package sms.purchasesdk.cartoon.order;

import java.util.ArrayList;

/** The File entries of iap_corp.xml. */
public class CorpInfo {
	public ArrayList<FileNode> files = new ArrayList<FileNode>();
}
