/*
 * Holds one three-axis sensor reading as mutable x, y, z floats.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

class Sensor3 {
	public float x, y, z;

	public Sensor3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
