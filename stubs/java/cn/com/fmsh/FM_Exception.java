/* Stand-in for the Fudan (cn.com.fmsh) audio-reader driver's FM_Exception (not available here). */
package cn.com.fmsh;

public class FM_Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public FM_Exception(String message) {
		super(message);
	}
}
