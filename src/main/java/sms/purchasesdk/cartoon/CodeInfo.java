package sms.purchasesdk.cartoon;

/** A result code's texts: the message shown and its description. */
public class CodeInfo {
	public String message;
	public String description;

	public CodeInfo(String message, String description) {
		this.message = message;
		this.description = description;
	}
}
