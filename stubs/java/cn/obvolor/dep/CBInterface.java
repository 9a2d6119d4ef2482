package cn.obvolor.dep;

/**
 * STAND-IN for the screen-share host agent's callback interface (native library, not available here): the agent
 * calls it when a sharing PC starts or stops sharing, sends a frame or renames its share.
 */
public interface CBInterface {

	int StopSharing();

	int StartSharing(int height, int width);

	int FrameDateArrive(byte[] fdata);

	void OnNameChanged(String newname);
}
