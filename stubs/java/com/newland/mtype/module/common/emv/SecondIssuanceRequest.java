/* Stand-in for the Newland ME SDK's SecondIssuanceRequest (not available here): the host's answer handed back to the card. */
package com.newland.mtype.module.common.emv;

public class SecondIssuanceRequest {

	private String authorisationResponseCode;
	private byte[] authorisationCode;
	private byte[] issuerAuthenticationData;
	private byte[] issuerScriptTemplate1;
	private byte[] issuerScriptTemplate2;

	public String getAuthorisationResponseCode() {
		return authorisationResponseCode;
	}

	public void setAuthorisationResponseCode(String authorisationResponseCode) {
		this.authorisationResponseCode = authorisationResponseCode;
	}

	public void setAuthorisationCode(byte[] authorisationCode) {
		this.authorisationCode = authorisationCode;
	}

	public void setIssuerAuthenticationData(byte[] issuerAuthenticationData) {
		this.issuerAuthenticationData = issuerAuthenticationData;
	}

	public byte[] getIssuerScriptTemplate1() {
		return issuerScriptTemplate1;
	}

	public void setIssuerScriptTemplate1(byte[] issuerScriptTemplate1) {
		this.issuerScriptTemplate1 = issuerScriptTemplate1;
	}

	public byte[] getIssuerScriptTemplate2() {
		return issuerScriptTemplate2;
	}

	public void setIssuerScriptTemplate2(byte[] issuerScriptTemplate2) {
		this.issuerScriptTemplate2 = issuerScriptTemplate2;
	}
}
