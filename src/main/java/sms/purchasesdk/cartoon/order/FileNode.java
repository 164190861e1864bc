package sms.purchasesdk.cartoon.order;

/** One File entry of iap_corp.xml. */
public class FileNode {
	public String name;
	public String size;
	public String value;
}
