/* Stand-in for the Fudan (cn.com.fmsh) audio-reader driver's CubeDriverFactory (not available here): hands out the one
 * DeviceControl. */
package cn.com.fmsh.cube.base;

public class CubeDriverFactory {

	private static final CubeDriverFactory factory = new CubeDriverFactory();
	private final DeviceControl deviceControl = new DeviceControl();

	public static CubeDriverFactory instance() {
		return factory;
	}

	public DeviceControl getDeviceControl() {
		return deviceControl;
	}
}
