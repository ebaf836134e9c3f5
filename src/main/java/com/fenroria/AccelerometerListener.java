/*
 * Declares one callback that receives a three-axis acceleration reading.
 */
package com.fenroria;

public interface AccelerometerListener {

	public void onAccelerationChanged(float x, float y, float z);
}
