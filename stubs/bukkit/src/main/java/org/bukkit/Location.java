// Stand-in for Bukkit's Location, without a world: the stand-in server has one.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location implements Cloneable {

	private final double x, y, z;

	public Location(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Vector toVector() {
		return new Vector(x, y, z);
	}

	@Override
	public Location clone() {
		return new Location(x, y, z);
	}
}
